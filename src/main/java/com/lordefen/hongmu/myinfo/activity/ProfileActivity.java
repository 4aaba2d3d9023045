/*
 * Shows and edits the signed-in user's profile: nickname, account, gender, signature and avatar.
 * At start it reads these from PreferenceManager. If no nickname is cached, it asks
 * ProfilePresenter for the profile instead, and the getUserProfile callback fills the views and
 * writes every field back to preferences. Text fields are edited in ProfileTextActivity under
 * request codes 1001 to 1003, and onActivityResult stores what comes back. A new avatar goes
 * through two presenters in turn. ImprovePersenter uploads the picked image, getServerId hands the
 * returned id to ProfilePresenter.updateAvatar, and the updateAvatar callback then caches the
 * avatar url kept in between.
 */
package com.lordefen.hongmu.myinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.view.activity.AddFriendActivity;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.login.presenter.ImproveImpl;
import com.lordefen.hongmu.login.presenter.ImprovePersenter;
import com.lordefen.hongmu.login.view.IImproveView;
import com.lordefen.hongmu.myinfo.presenter.ProfileImpl;
import com.lordefen.hongmu.myinfo.presenter.ProfilePresenter;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.widget.LoadingDialog;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.List;

public class ProfileActivity extends MyBaseActivity implements IImproveView,
        IProfileView {
    @BindView(R.id.tv_profile_nickname)
    TextView tv_nick;
    @BindView(R.id.tv_profile_account)
    TextView tv_account;
    @BindView(R.id.tv_profile_gender)
    TextView tv_gender;
    @BindView(R.id.tv_profile_signature)
    TextView tv_sign;
    @BindView(R.id.img_profile_avatar)
    ImageView img_avatar;
    @BindView(R.id.tv_share)
    ImageView tv_share;

    /**
     * Both presenters are built at field initialisation with this activity as their view, so they
     * exist before onCreate runs.
     */
    ProfilePresenter presenter = new ProfileImpl(this);
    ImprovePersenter improvePersenter = new ImproveImpl(this);

    /**
     * Assigned in initData. onResume, the click handler and onActivityResult all read it, so
     * initData must have run first.
     */
    PreferenceManager manager;
    /**
     * Request codes that onActivityResult matches to decide which field the returned content
     * belongs to.
     */
    private final static int NAME_UPDATE = 1001;
    private final static int SIGN_UPDATE = 1002;
    private final static int ACCOUNT_UPDATE = 1003;
    /**
     * Holds the url from getServerId until the updateAvatar callback reports success and stores it
     * in preferences.
     */
    String avatar_url;

    /**
     * Set on the UI thread when an upload starts. It is only tested for null, and closing goes
     * through the static LoadingDialog.dismiss(this).
     */
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        // Binding must come before initData, which writes to the bound views.
        ButterKnife.bind(this);
        titleName.setText(getString(R.string.self_info));
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.this.finish();
            }
        });
        ViewStates.roundShareView(tv_share);
        initData();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.profile_layout;
    }

    private void initData() {
        manager = PreferenceManager.getInstance();
        // The cached nickname decides the path. When it is empty or null, the whole profile is
        // fetched from the server. Otherwise every field comes from preferences and no request is
        // made.
        nickname = manager.getValueFromPreferences("nickName",
                null);
        if (TextUtils.isEmpty(nickname)) {
            presenter.getUserProfile();
        } else {
            tv_nick.setText(nickname);
            String account = manager.getValueFromPreferences("user_account", null);
            // The account row is clickable only while no account is set, so an account can be
            // filled in once but not changed here.
            if (TextUtils.isEmpty(account)) {
                tv_account.setText(getString(R.string.no_setting));
                findViewById(R.id.rl_profile_account).setClickable(true);
            } else {
                tv_account.setText(account);
                findViewById(R.id.rl_profile_account).setClickable(false);
            }
            // A stored "1" or "0" becomes the man or women string. Any other value is shown as is;
            // a missing key shows the no_choose text.
            String gender = manager.getValueFromPreferences("user_gender",
                    getString(R.string.no_choose));
            if (gender.equals("1")) {
                gender = getString(R.string.man);
            } else if (gender.equals("0")) {
                gender = getString(R.string.women);
            }
            tv_gender.setText(gender);
            tv_sign.setText(manager.getValueFromPreferences(
                    "user_signature", getString(R.string.no_fill)));
            String url = manager.getValueFromPreferences("avatar",
                    null);
            // The avatar is loaded only from a non-empty cached url. Otherwise the image the
            // layout declares stays.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(this.img_avatar);
            }
        }
    }

    @Override
    public void getUserProfile(String code, Object msg) {
        // Code "1" means success, and msg is then a UserBean. On any other code msg is cast to
        // String for resultCode.
        if (code.equals("1")) {
            UserBean bean = (UserBean) msg;
            if (bean != null) {
                nickname = bean.getNickName();
                tv_nick.setText(bean.getNickName());
                tv_sign.setText(bean.getSignature());
                tv_account.setText(bean.getAccount());
                // Any gender other than 1, including 0, is shown as the women string.
                tv_gender.setText(bean.getGender() == 1 ? getString(R.string.man)
                        : getString(R.string.women));
                Glide.with(this)
                        .load(bean.getAvatar())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(img_avatar);
                // Writing every field back lets the next initData take the cached path, since
                // nickName is now set.
                manager.setValueToPrefrences("user_account",
                        bean.getAccount());
                manager.setValueToPrefrences("user_gender",
                        String.valueOf(bean.getGender()));
                manager.setValueToPrefrences("user_signature",
                        bean.getSignature());
                manager.setValueToPrefrences("avatar",
                        bean.getAvatar());
                manager.setValueToPrefrences("nickName",
                        bean.getNickName());
                // The hx id is cached even though this screen never shows it.
                manager.setValueToPrefrences("user_hx_id",
                        bean.getHuanxin_user());

            }
        } else {

            resultCode(code, (String) msg);
        }

    }

    /**
     * Upload results arrive through getServerId, so this callback does nothing.
     */
    @Override
    public void getResult(String result, String msg) {

    }

    @Override
    public void getUpdateResult(String code, String msg) {

    }

    @Override
    public void updateAvatar(String code, String msg) {
        // dialog is non-null only after an upload has started, so this skips dismissing when none
        // was shown.
        if (dialog != null) {
            LoadingDialog.dismiss(this);
        }
        if (code.equals("1")) {
            showToast(getString(R.string.upload_avatar_success));
            // Stores the url that getServerId kept, not one carried in this callback.
            PreferenceManager.getInstance().setValueToPrefrences(
                    "avatar", getAvatar_url());
        } else {
            resultCode(code, msg);
        }


    }

    @Override
    public void getServerId(String result, String msg, String avatar) {
        // Second step of an avatar change, called after ImprovePersenter's upload. On success msg
        // is the server id sent to updateAvatar, and avatar is the url kept for later. On failure
        // updateAvatar is never reached, so the loading dialog is closed here.
        if (result.equals("1")) {
            presenter.updateAvatar(msg);
            setAvatar_url(avatar);
        } else {
            LoadingDialog.dismiss(this);
            resultCode(result, msg);
        }

    }

    @OnClick({R.id.img_profile_avatar, R.id.rl_profile_account,
            R.id.rl_profile_qrcode, R.id.rl_profile_nickname, R.id.tv_share,
            R.id.rl_profile_signature})
    public void execute(View view) {
        // A single handler serves six views and routes on the clicked view's id.
        switch (view.getId()) {
            case R.id.tv_share:
                startActivity(new Intent(this, AddFriendActivity.class));
                break;
            case R.id.img_profile_avatar:
                // Opens the image picker; the chosen photo comes back through avatarCallback.
                PushImageUtils.getInstance(ProfileActivity.this).configGall(
                        avatarCallback);
                break;
            case R.id.rl_profile_nickname:
                // "type" tells ProfileTextActivity which field it edits, and "content" pre-fills
                // the current value.
                startActivityForResult(ProfileTextActivity.getIntent(this)
                        .putExtra("type", "name")
                        .putExtra("content", nickname), NAME_UPDATE);
                break;
            case R.id.rl_profile_account:
                startActivityForResult(
                        ProfileTextActivity.getIntent(this)
                                .putExtra("type", "account")
                                .putExtra(
                                        "content",
                                        manager.getValueFromPreferences(
                                                "user_account", null)),
                        ACCOUNT_UPDATE);
                break;
            case R.id.rl_profile_qrcode:
                // "groupid" is passed as "0" to the QR code screen.
                startActivity(new Intent(this, ProfileQrcodeActivity.class)
                        .putExtra("groupid", "0"));
                break;
            case R.id.rl_profile_signature:
                startActivityForResult(
                        ProfileTextActivity.getIntent(this)
                                .putExtra("type", "signature")
                                .putExtra(
                                        "content",
                                        manager.getValueFromPreferences(
                                                "user_signature", null)),
                        SIGN_UPDATE);
                break;

        }
    }

    /**
     * 图片选择器回调
     */
    private GalleryFinal.OnHanlderResultCallback avatarCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode,
                                     List<PhotoInfo> resultList) {
            // A null list shows the size warning toast. Otherwise only the first photo is used.
            if (resultList != null) {
                String imagePath = resultList.get(0).getPhotoPath();
                // The preview is shown at once, before compressing or uploading.
                img_avatar.setImageBitmap(PushImageUtils.pathToBitmap(imagePath));
                img_avatar.postInvalidate();
                // compressImage returns a path. The upload uses that file if it exists, and
                // otherwise the original photo.
                String filePath = PushImageUtils.compressImage(imagePath,
                        imagePath, 30);
                if (new File(filePath).exists()) {
                    imagePath = filePath;
                }

                // Posting to the UI thread creates the dialog there, whatever thread this callback
                // runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = LoadingDialog.show(ProfileActivity.this,
                                getString(R.string.upload_message));
                    }
                });
                // The upload's result comes back through getServerId.
                improvePersenter.upLoadAvatar(new File(imagePath));
                long time = System.currentTimeMillis();
                // update_profile records when the profile last changed. A nickname edit stamps it
                // too.
                PreferenceManager.getInstance().setValueToLong(
                        "update_profile", time);
                PreferenceManager.getInstance().setCurrentUserAvatar(imagePath);
            } else {
                showToast(getString(R.string.avatar_size_not_confirm));
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Shared by initData, getUserProfile and onActivityResult, and sent as the pre-fill when the
     * nickname editor opens.
     */
    String nickname;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data stores anything. Each branch updates both the view and
        // the preference key initData reads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NAME_UPDATE:
                    if (data != null) {
                        String content = data.getStringExtra("content");
                        nickname = content;
                        tv_nick.setText(content);
                        manager.setValueToPrefrences("nickName",
                                content);

                        // Only nickname changes stamp update_profile. Signature and account
                        // changes do not.
                        long time = System.currentTimeMillis();
                        PreferenceManager.getInstance().setValueToLong(
                                "update_profile", time);
                    }
                    break;
                case SIGN_UPDATE:
                    if (data != null) {
                        String content = data.getStringExtra("content");
                        tv_sign.setText(content);
                        manager.setValueToPrefrences(
                                "user_signature", content);
                    }
                    break;
                case ACCOUNT_UPDATE:
                    if (data != null) {
                        String content = data.getStringExtra("content");
                        tv_account.setText(content);
                        manager.setValueToPrefrences(
                                "user_account", content);
                    }
                    break;
            }
        } else if (resultCode == SIGN_UPDATE) {
            // A child's result code equal to SIGN_UPDATE (1002) is passed on to this activity's
            // caller, and the screen closes.
            setResult(SIGN_UPDATE);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so an account set in the editor locks the account
        // row right away.
        String account = manager.getValueFromPreferences("user_account", null);
        if (TextUtils.isEmpty(account)) {
            findViewById(R.id.rl_profile_account).setClickable(true);
        } else {
            findViewById(R.id.rl_profile_account).setClickable(false);
        }
    }

    private void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

}
