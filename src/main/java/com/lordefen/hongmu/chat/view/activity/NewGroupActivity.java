/*
 * Collects the settings for a new group, uploads its avatar and asks the server to create the
 * group. Picking a photo shows it, compresses it and uploads it through ImprovePersenter, and
 * getServerId keeps the returned id in serverId. The description returns from LimitTextActivity
 * into text, and the three toggles set publicInt, invite and addFriend to "1" or "0". execute
 * checks these values before calling createNewGroup; on success addResult fetches the group's
 * details, and getGroupDetail saves them locally and opens ShareGroupActivity.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.presenter.GroupsImpl;
import com.lordefen.hongmu.chat.presenter.GroupsPresenter;
import com.lordefen.hongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.login.presenter.ImproveImpl;
import com.lordefen.hongmu.login.presenter.ImprovePersenter;
import com.lordefen.hongmu.login.view.IImproveView;
import com.lordefen.hongmu.tools.EditTextUtils;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.widget.CircleImageView;
import com.lordefen.hongmu.widget.LoadingDialog;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.List;

/**
 * 新建群组页面
 */
public class NewGroupActivity extends MyBaseActivity implements CompoundButton.OnCheckedChangeListener,IGroupDetailView, IImproveView {
    private static final String TAG = "NewGroupActivity";
    /**
     * Request code for LimitTextActivity; onActivityResult only reads the description when this
     * code comes back.
     */
    private static final int GROUP_DESC = 0;

    private EditText groupNameEditText;
    private EditText introductionEditText;

    private TextView desc_num;
    private RelativeLayout rl_desc;
    private ToggleButton tog_public;
    private ToggleButton tog_invite;
    private ToggleButton tog_addfriend;
    /**
     * These flags go to createNewGroup as the strings "1" or "0"; they stay "0" until
     * onCheckedChanged changes them.
     */
    private String publicInt = "0";
    private String invite = "0";
    private String addFriend = "0";
    private CircleImageView avatar_group;
    /**
     * Stays null until an avatar upload succeeds in getServerId; execute will not submit while it
     * is empty.
     */
    String serverId = null;
    /**
     * Description returned by LimitTextActivity; it is null until that screen returns with
     * RESULT_OK.
     */
    String text = null;
    /**
     * Taken from the "userId" intent extra in initView and passed unchanged to createNewGroup.
     */
    String members;
    /**
     * Both presenters are built with this activity as their view and report back through the
     * interface callbacks below.
     */
    GroupsPresenter groupsPresenter = new GroupsImpl(this);
    ImprovePersenter improvePersenter = new ImproveImpl(this);

    /**
     * Passed to configGall when the avatar is tapped; it receives the photos the user picked.
     */
    private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Only the first picked photo is used.
                PhotoInfo photoInfo = resultList.get(0);
                String photoPath = photoInfo.getPhotoPath();
                // The preview comes from the original file, so it appears before compression
                // finishes.
                avatar_group.setImageBitmap(PushImageUtils.pathToBitmap(photoPath));
                avatar_group.postInvalidate();
                // compressImage gets the same path as source and target; if no file exists at the
                // path it returns, the uncompressed photo is uploaded instead.
                String uploadFilePath = PushImageUtils.compressImage(photoPath, photoPath, 30);// 压缩选中的图片
                if (!new File(uploadFilePath).exists()) {
                    uploadFilePath = photoPath;
                }
                // runOnUiThread runs the dialog at once when already on the UI thread and posts it
                // otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(NewGroupActivity.this, getString(R.string.upload_message));
                    }
                });
                // The outcome arrives in getServerId, which dismisses this dialog.
                improvePersenter.upLoadAvatar(new File(uploadFilePath));
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_group_new_layout;
    }

    @Override
    protected void initView() {
        groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
        introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
        desc_num = (TextView) findViewById(R.id.new_group_desc_num);
        avatar_group = (CircleImageView) findViewById(R.id.new_group_avatar);
        avatar_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushImageUtils.getInstance(NewGroupActivity.this).configGall(callback);
            }
        });

        tog_public = (ToggleButton) findViewById(R.id.tog_public_new_group);
        tog_invite = (ToggleButton) findViewById(R.id.tog_invite_new_group);
        rl_desc = (RelativeLayout) findViewById(R.id.rl_new_group_desc);
        rl_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "group_desc" type is sent to LimitTextActivity, and its reply is read in
                // onActivityResult.
                startActivityForResult(new Intent(NewGroupActivity.this, LimitTextActivity.class).putExtra("type", "group_desc"), GROUP_DESC);
            }
        });
        titleName.setText(getString(R.string.new_group));
        titleBack.setVisibility(View.VISIBLE);
        tog_addfriend = (ToggleButton) findViewById(R.id.tog_addfriend_new_group);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(true);
        tog_addfriend = (ToggleButton) findViewById(R.id.tog_addfriend_new_group);

        tog_addfriend.setOnCheckedChangeListener(this);
        tog_invite.setOnCheckedChangeListener(this);
        tog_public.setOnCheckedChangeListener(this);
        members = getIntent().getStringExtra("userId");
        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position serves as the index just past the last typed character; when
                // a character comes before the cursor and isEmojiCharacter returns false for it,
                // that character is deleted.
                int length = groupNameEditText.getSelectionStart();
                if (length - 1 >= 0) {
                    if (!EditTextUtils.isEmojiCharacter(s.charAt(length - 1))) {
                        groupNameEditText.getText().delete(length - 1, length);
                    }
                }
            }
        });
    }

    public void execute(View v) {
        // Checks run in a fixed order and only the first failure is shown: avatar, empty name,
        // name length, then description.
        String name = groupNameEditText.getText().toString();
        String desc = text;
        if (TextUtils.isEmpty(serverId)) {
            showToast(getString(R.string.upload_avatar_failed));
        } else if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.group_name_null_tip));
        } else if (name.length() < 2) {
            showToast(getString(R.string.group_nick_too_short));
        } else if (name.length() > 10) {
            showToast(getString(R.string.group_nick_too_long));
        } else if (TextUtils.isEmpty(desc)) {
            showToast(getString(R.string.group_desc_null));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(NewGroupActivity.this, getString(R.string.upload_message));
                }
            });
            // The server's reply comes back through addResult.
            groupsPresenter.createNewGroup(name, desc, serverId, publicInt, invite, addFriend, members);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to GROUP_DESC changes anything; a cancelled edit leaves the
        // earlier description in place.
        if (resultCode == RESULT_OK && requestCode == GROUP_DESC) {
            text = data.getStringExtra("text");
            int num = text.length();
            // The counter shows the returned text's char count, e.g. 12 for a 12-char description.
            desc_num.setText(String.valueOf(num));
            introductionEditText.setText(text);
        }
    }


    @Override
    public void getServerId(String result, String serverId,
                            String message) {
        LoadingDialog.dismiss(this);
        // A result of "1" counts as success here; any other value goes to the base class's
        // resultCode with the returned id.
        if (result.equals("1")) {
            showToast(getString(R.string.upload_avatar_success));
            // this.serverId is needed because the parameter has the same name as the field.
            this.serverId = serverId;
        } else {
            resultCode(result, serverId);
        }
    }

    @Override
    public void getResult(String result, String message) {

    }

    @Override
    public void addResult(String result, String groupId) {
        LoadingDialog.dismiss(this);
        // The dialog is dismissed before the detail request, so no dialog shows while the group's
        // details load.
        if (result.equals("1")) {
            showToast(getString(R.string.new_group_success));
            groupsPresenter.getGroupDetail(groupId);
        } else {
            resultCode(result, groupId);
        }
    }

    @Override
    public void exitResult(String result, String message) {

    }

    @Override
    public void changeResult(String result, String message, ContentValues values) {

    }

    @Override
    public void getGroupMembers(String result, String message, List<UserBean> list) {

    }

    @Override
    public void deleteMember(String result, String message) {

    }

    @Override
    public void getGroupDetail(String result, Object message) {
        // On success the payload is a GroupBean; on failure it is cast to String and passed to
        // resultCode.
        if (result.equals("1")) {
            GroupBean group = (GroupBean) message;
            if (group != null) {
                GroupDaoImpl groupDao = new GroupDaoImpl(this);
                groupDao.saveGroupBean(group);
                // The group's hxid is sent as "groupId" with type "new", and finish closes this
                // screen so back does not return to the form.
                startActivity(new Intent(NewGroupActivity.this, ShareGroupActivity.class).putExtra("groupId", group.getHxid()).putExtra("type", "new"));
                finish();
            }
        } else {
            resultCode(result, (String) message);
        }
    }

    @Override
    public void addGroupResult(String result, String message) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle sets only its own flag, "1" when checked and "0" when not.
        switch (buttonView.getId()) {
            case R.id.tog_public_new_group:
                if (isChecked) {
                    publicInt = "1";
                } else {
                    publicInt = "0";
                }
                break;
            case R.id.tog_invite_new_group:
                if (isChecked) {
                    invite = "1";
                } else {
                    invite = "0";
                }
                break;
            case R.id.tog_addfriend_new_group:
                if (isChecked) {
                    addFriend = "1";
                } else {
                    addFriend = "0";
                }
                break;
        }
    }

    @Override
    public void getNoticeResult(Notice notice, int intResult) {

    }
}
