/*
 * Shows one text box with a remaining-character counter and a done button, reused for five
 * purposes chosen by the "type" extra. These are a friend request message, a group join message, a
 * read-only group description, the owner's edit of that description, and a new group description.
 * execute sends the text through UserPersenter or GroupsPresenter depending on type, or for
 * "group_desc" returns it to the caller as the "text" result. The presenters answer through the
 * IGroupDetailView and IUserInfoView callbacks below. A successful group join goes on to fetch the
 * group's details, save them locally and open the group chat.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.presenter.GroupsImpl;
import com.lordefen.hongmu.chat.presenter.GroupsPresenter;
import com.lordefen.hongmu.chat.presenter.UserImpl;
import com.lordefen.hongmu.chat.presenter.UserPersenter;
import com.lordefen.hongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.hongmu.chat.view.iview.IUserInfoView;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.widget.LoadingDialog;

import java.util.List;

public class LimitTextActivity extends MyBaseActivity implements IGroupDetailView,IUserInfoView {
    private TextView num_text;
    private EditText num_edit;
    CharSequence currentText; // 当前输入框中的文字
    /**
     * The limit is 100 for the two request types and 200 for the description types. "normal"
     * leaves it 0, but there the counter is hidden and the box cannot take focus.
     */
    private int MAX_LENGTH;
    String type;
    String uid;
    UserPersenter persenter = new UserImpl(this);
    GroupsPresenter groupsPresenter = new GroupsImpl(this);
    GroupDao dao = new GroupDaoImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        titleBack.setVisibility(View.VISIBLE);

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getString(R.string.finished));
        btnRight.setEnabled(true);

        num_edit = (EditText) findViewById(R.id.status_edit_text);
        num_text = (TextView) findViewById(R.id.status_counter);
        initData();

    }

    private void initData() {
        uid = getIntent().getStringExtra("userId");
        type = getIntent().getStringExtra("type");

        // The caller must pass a type extra. Each branch sets the title, hint, counter start and
        // MAX_LENGTH for that type.
        if (type.equals("add_friend")) {
            titleName.setText(getString(R.string.reason_for_application));
            num_text.setText("100");
            num_edit.setHint(getString(R.string.be_friends));
            MAX_LENGTH = 100;
        } else if (type.equals("add_group")) {
            titleName.setText(getString(R.string.reason_for_application));
            num_text.setText("100");
            // The hint also serves as the default message, because execute sends it when the box
            // is left empty.
            num_edit.setHint(getString(R.string.my_name) + PreferenceManager.getInstance().getValueFromPreferences("nickName", null));
            MAX_LENGTH = 100;
        } else if (type.equals("normal")) {
            titleName.setText(getString(R.string.group_desc));
            String desc = getIntent().getStringExtra("desc");
            btnRight.setVisibility(View.GONE);
            num_text.setVisibility(View.GONE);
            num_edit.setText(desc);
            // Read-only view: no done button, no counter.
            num_edit.setFocusable(false);
        } else if (type.equals("owner")) {
            titleName.setText(getString(R.string.group_desc));
            String desc = getIntent().getStringExtra("desc");

            num_text.setVisibility(View.VISIBLE);
            num_edit.setText(desc);

            btnRight.setVisibility(View.VISIBLE);
            MAX_LENGTH = 200;
            // The counter starts at what is left. Example: a 50-character description shows 150.
            // desc must be non-null in this mode.
            num_text.setText(String.valueOf(MAX_LENGTH - desc.length()));
            // The owner's done button stays disabled until the text changes.
            btnRight.setEnabled(false);
            num_edit.setSelection(desc.length());
        }else if (type.equals("group_desc")){
            titleName.setText(getString(R.string.group_desc));
            num_edit.setHint(getString(R.string.group_dexc_hint));
            MAX_LENGTH = 200;
            num_text.setText("200");

            btnRight.setVisibility(View.VISIBLE);
            num_edit.setFocusable(true);
            btnRight.setEnabled(false);
        }

        num_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = num_edit.getText().toString();
                // Counts down from MAX_LENGTH. Example: with a limit of 100 and 30 characters
                // typed, it shows 70.
                num_text.setText(String.valueOf(MAX_LENGTH - content.length()));
                currentText = s;
                // Only the two description editors gate the done button here. Once enabled, this
                // code does not disable it again when the box is cleared.
                if (type.equals("owner") || type.equals("group_desc")){
                    if (!TextUtils.isEmpty(s)) {
                        btnRight.setEnabled(true);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selStartIndex = num_edit.getSelectionStart();
                int selEndIndex = num_edit.getSelectionEnd();
                // Over the limit, this deletes from one before the selection start up to the
                // selection end, which is the character just typed. Example: at 100 of 100, typing
                // at the end gives 101 with the cursor at 101, so delete(100, 101) drops it. The
                // setText below reruns the watcher, so the counter returns to 0.
                if (currentText.length() <= MAX_LENGTH) {
                } else {
                    s.delete(selStartIndex - 1, selEndIndex);
                    num_edit.setText(s);
                }
                // The cursor always moves to the end, even after an edit in the middle.
                num_edit.setSelection(s.length()); // 设置光标为文字新的末尾
                selStartIndex = num_edit.getSelectionStart() - 1;
            }
        });
        num_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for an Enter key event marks the editor action as handled. Every
                // other action returns false and gets the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.limit_text_layout;
    }

    public void execute(View view) {
        // The dialog is shown before dispatch, and each result callback dismisses it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(LimitTextActivity.this, getString(R.string.save_message));
            }
        });
        String inputText = num_edit.getText().toString();
        if (type.equals("add_friend")) {
            // An empty box sends the hint text instead.
            String content = TextUtils.isEmpty(inputText) ? num_edit.getHint().toString() : inputText;
            // The target user id is lowercased before sending.
            persenter.addFriend(uid.toLowerCase(), content);

        } else if (type.equals("add_group")) {
            String content = TextUtils.isEmpty(inputText) ? num_edit.getHint().toString() : inputText;
            groupsPresenter.addGroup(uid, content);
        }else if (type.equals("owner")) {
            // The owner's edit is sent as the "description" field. changeResult then stores the
            // returned values locally.
            groupsPresenter.changeGroupsInfo(uid, "description", inputText);
        }else if (type.equals("group_desc")){
            // "group_desc" makes no request, so the dialog is dismissed at once and the text is
            // checked here.
            LoadingDialog.dismiss(this);
            if (TextUtils.isEmpty(inputText)){
                showToast(getString(R.string.group_content_null_tip));
            }else {
                Intent intent = new Intent();
                intent.putExtra("text",inputText);
                setResult(RESULT_OK,intent);
                finish();
            }

        }
    }

    @Override
    public void getUserInfo(String code, Object response, String type) {
        LoadingDialog.dismiss(this);
        if (code.equals("1")) {
            showToast(getString(R.string.friend_request_send_success));
            finish();
        } else {
            resultCode(code, (String)response);
        }
    }

    @Override
    public void favoriteResult(String code, String type, boolean isFavoriting) {

    }

    @Override
    public void addResult(String code, String type) {

    }

    @Override
    public void exitResult(String code, String msg) {

    }

    @Override
    public void changeResult(String code, String msg,ContentValues values) {
        LoadingDialog.dismiss(this);
        if (code.equals("1")) {
            new GroupDaoImpl(this).updateGroupBean(uid,values);
            showToast(getString(R.string.save_success));
            Intent intent = new Intent();
            intent.putExtra("desc",num_edit.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }  else {
            resultCode(code, msg);
        }
    }

    @Override
    public void getGroupMembers(String code, String msg, List<UserBean> data) {

    }

    @Override
    public void deleteMember(String code, String msg) {

    }

    @Override
    public void getGroupDetail(String code, Object response) {
        LoadingDialog.dismiss(this);
        if (code.equals("1")) {

            GroupBean groupBean = (GroupBean) response;
            if (groupBean != null) {
                dao.saveGroupBean(groupBean);
                // chatType 2 为群聊
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", groupBean.getHxid()).putExtra("chatType", Constant.CHATTYPE_GROUP));
                if (GroupSimpleDetailActivity.mActivity != null) {
                    GroupSimpleDetailActivity.mActivity.finish();
                }
                finish();
            }
        } else {
            resultCode(code, (String)response);
        }
    }

    @Override
    public void addGroupResult(String code, String msg) {
        LoadingDialog.dismiss(this);
        if (code.equals("1")) {
            showToast(getString(R.string.save_success));
            groupsPresenter.getGroupDetail(uid);
        } else {
            resultCode(code, msg);
        }
    }

    @Override
    public void getNoticeResult(Notice notice, int flag) {

    }
}
