/*
 * Edits one text field of a group, either its name (flag 0) or its notice (flag 1), with the
 * title, group id and starting values taken from intent extras. For names, the text box is
 * prefilled and the right button is enabled only when the text differs from the original. execute
 * then asks the presenter to change the "name" field. For notices, showNotice loads the current
 * notice into getNoticeResult. Publishing goes through a confirm dialog, then
 * sendTextNoticeMessage, then sendNoticeResult, which stores the text as the "notice" field.
 * changeResult hands the new value back to the caller and closes. With "is_show_nick" set, the
 * name box shows a nickname and execute saves nothing.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.presenter.GroupTextPImpl;
import com.lordefen.hongmu.chat.presenter.GroupTextPresenter;
import com.lordefen.hongmu.chat.view.iview.IGroupTextView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import java.util.ArrayList;

public class GroupTextActivity extends MyBaseActivity implements IGroupTextView {
    private static final String TAG = "GroupTextActivity";
    private LinearLayout group_name_layout;
    private RelativeLayout who_published;
    private EditText group_name_edit;
    private EditText content_tv;
    /**
     * Notice text loaded by getNoticeResult. It stays null when no notice exists, so any non-empty
     * text then counts as changed in sendNotice.
     */
    private String noticeContent;

    /**
     * Rebuilt from the whole text on every keystroke of the notice box.
     */
    private StringBuffer buffer;

    private TextView name_p;
    private TextView time_p;
    private ImageView img_p;
    private View divider;
    GroupTextPresenter presenter = new GroupTextPImpl(this);
    GroupDao dao = new GroupDaoImpl(this);

    /**
     * Returns an intent with no extras. The caller must add "title_name", "flag", "group_id" and
     * the mode-specific extras this screen reads.
     */
    public static Intent newInstance(Activity activity) {
        return new Intent(activity, GroupTextActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public String getTitleName() {
        return getIntent().getStringExtra("title_name");
    }

    /**
     * 0:修改群名称
     * 1:群公告
     */
    public int getFlag() {
        // Values other than 0 and 1 show neither editor, and execute does nothing for them.
        return getIntent().getIntExtra("flag", 0);
    }

    public String getGroupId() {
        return getIntent().getStringExtra("group_id");
    }

    @Override
    protected void initView() {
        divider = findViewById(R.id.view1);
        group_name_layout = (LinearLayout) findViewById(R.id.group_name_layout);
        who_published = (RelativeLayout) findViewById(R.id.who_published);
        content_tv = (EditText) findViewById(R.id.content_tv);
        group_name_edit = (EditText) findViewById(R.id.group_name_edit);
        titleBack.setVisibility(View.VISIBLE);
        name_p = (TextView) findViewById(R.id.name_p);
        time_p = (TextView) findViewById(R.id.time_p);
        img_p = (ImageView) findViewById(R.id.img_p);
        titleName.setText(getTitleName());
        btnRight.setVisibility(View.VISIBLE);

        if (getFlag() == 0) {
            group_name_layout.setVisibility(View.VISIBLE);
            // Nickname mode shows "groupNick" without moving the cursor. The name mode below
            // places the cursor at the end of the name.
            if(isShowNick()){
                group_name_edit.setText(getIntent().getStringExtra("groupNick"));
            }else{
                // This branch calls nick.length(), so it needs a non-null "group_name" extra.
                String nick = getIntent().getStringExtra("group_name");
                group_name_edit.setText(nick);
                group_name_edit.setSelection(nick.length());
            }

            group_name_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Compares against the original "group_name" extra even in nickname mode.
                    // Typing the original back, or clearing the box, disables saving again.
                    if (!TextUtils.isEmpty(s) && !s.toString().equals(getIntent().getStringExtra("group_name"))) {
                        btnRight.setEnabled(true);
                    } else {
                        btnRight.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if (getFlag() == 1) {
            content_tv.setVisibility(View.VISIBLE);
            // Loads the current notice asynchronously; the text box is filled later in
            // getNoticeResult.
            presenter.showNotice(getGroupId());
            content_tv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    buffer = new StringBuffer(s);
                    // Any edit enables publishing, even one that restores the old text. sendNotice
                    // handles the unchanged case by just closing.
                    btnRight.setEnabled(true);
                    // The tip fires only when the length is exactly 100, for example on typing the
                    // hundredth character.
                    if (buffer.toString().length() == 100) {
                        showToast(getString(R.string.group_notice_max_tip));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public boolean isShowNick(){
        return getIntent().getBooleanExtra("is_show_nick",false);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.group_text_layout;
    }

    /**
     * Dispatches on the same flag that initView used, so the action matches the editor that is
     * shown.
     */
    public void execute(View view) {
        switch (getFlag()) {
            case 0:
                // In nickname mode case 0 falls straight to break, so pressing the button sends
                // nothing.
                if(!isShowNick()){
                    String name = group_name_edit.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        showToast(getString(R.string.group_name_null_tip));
                        // Leaves the switch without a request, so an empty name is never sent.
                        break;
                    }
                    presenter.changeGroupInfo(getGroupId(), "name", name);
                }

                break;
            case 1:
                sendNotice();
                break;
        }
    }

    public void sendNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Trimmed before both checks, so "  hi " compares as "hi" against the loaded notice.
        final String content = content_tv.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.group_content_null_tip));
            return;
        } else if (content.equals(noticeContent)) {
            // Unchanged text closes the screen with no dialog and no result set.
            finish();
        } else {
            builder.setMessage(getString(R.string.group_notice_hint))
                    .setPositiveButton(getString(R.string.publish), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The member list comes from the "members" extra when the user
                            // confirms. The send outcome comes back through sendNoticeResult.
                            ArrayList<String> members = getIntent().getStringArrayListExtra("members");
                            presenter.sendTextNoticeMessage(members, getGroupId(), content);
                        }
                    })
                    .setNegativeButton(getString(R.string.abrogate), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    @Override
    public void changeResult(String msg, String code, String key) {
        // key names the field that changed. For "name" and "notice", only code "1" counts as
        // success; the edited name goes back under "content". Anything else shows msg.
        if (key.equals("name") && code.equals("1")) {
            showToast(getString(R.string.change_success));
            Intent intent = new Intent();
            // The name is read from the edit box when the answer arrives, and goes back to the
            // caller under "content".
            intent.putExtra("content", group_name_edit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (key.equals("notice") && code.equals("1")) {
                // Reuses the starting intent, so the caller gets its original extras back together
                // with "notice_content".
                Intent intent = getIntent();
                intent.putExtra("notice_content", content_tv.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void sendNoticeResult(String content, int flag) {
        // Flag 1 means the notice message went out. The returned content is then stored as the
        // group's notice field.
        if (flag == 1) {
            presenter.changeGroupInfo(getGroupId(), "notice", content);
        } else {
            showToast(content);
        }
    }

    @Override
    public void getNoticeResult(Notice notice) {
        // A null notice or empty content leaves the box empty and the publisher row hidden.
        if (notice != null) {
            String content = notice.getContent();
            if (!TextUtils.isEmpty(content)) {
                noticeContent = content;
                content_tv.setText(content);
                divider.setVisibility(View.VISIBLE);
                who_published.setVisibility(View.VISIBLE);
                // The publisher row shows the current user's avatar and nickname from preferences.
                // Only the published time comes from the notice itself.
                String avatar = PreferenceManager.getInstance().getValueFromPreferences("avatar", "");
                String nickName = PreferenceManager.getInstance().getValueFromPreferences("nickName", "");
                Glide.with(this)
                        .load(avatar)
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(img_p);
                name_p.setText(nickName);
                time_p.setText(notice.getPublishedTime());
            }
        }
    }

}
