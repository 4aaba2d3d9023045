/*
 * Shows a QR code card for either the signed-in user or a group, depending on the "groupid" extra.
 * A value of "0" requests the user's own code and fills the name and avatar from preferences. Any
 * other non-empty id requests that group's code and reads the group's name and avatar from the
 * local group store. initView opens a loading dialog and asks the presenter for the code, and the
 * presenter answers through getQrCode, which dismisses the dialog and decodes the returned string
 * into the shared bitmap field. The long-press save action and onTabClicked both reuse that
 * bitmap, and onTabClicked also uses groupname.
 */
package com.lordefen.hongmu.myinfo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.myinfo.presenter.QrcodeImpl;
import com.lordefen.hongmu.myinfo.presenter.QrcodePresenter;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.widget.LoadingDialog;

/**
 * 用户或群组二维码名片
 */
public class ProfileQrcodeActivity extends MyBaseActivity implements IQrcodeView {
    private final static String TAG = "PerQRCodeActivity";
    ImageView img_qrcode;
    ImageView img_avatar;
    String groupId;
    private QrcodePresenter presenter = new QrcodeImpl(this);

    String currentUsernName;
    TextView nickname;
    TextView region;
    boolean isToast;
    TextView qr_hint;
    private LoadingDialog dialog;
    /**
     * Set only by getQrCode when the result is non-empty, so it stays null until a code has been
     * decoded.
     */
    Bitmap bitmap;
    /**
     * Filled only by getGroupDetail when the group exists locally, and used to build the share
     * title and description.
     */
    String groupname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the ActionSheet style so the save sheet opened on long press picks it up.
        setTheme(R.style.ActionSheetStyleiOS7);
        hideBottomUIMenu();
    }

    @Override
    protected void initView() {
        // A value of "0" selects the user's own card and any other value is treated as a group id.
        // An empty or missing extra leaves the loading dialog up with no request sent.
        groupId = getIntent().getStringExtra("groupid");
        titleBack.setVisibility(View.VISIBLE);
        img_qrcode = (ImageView) findViewById(R.id.per_qr_img);
        img_avatar = (ImageView) findViewById(R.id.per_qr_avatar);
        nickname = (TextView) findViewById(R.id.per_qr_name);
        region = (TextView) findViewById(R.id.per_qr_region);
        qr_hint = (TextView) findViewById(R.id.qr_hint);


        currentUsernName = PreferenceManager.getInstance().getValueFromPreferences("nickName", null);
        img_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionSheets();

                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // Shown before either request starts so that getQrCode, the single response path, can
        // dismiss it.
        dialog = LoadingDialog.show(this, getString(R.string.qr_code_generating));
        if (!TextUtils.isEmpty(groupId)) {
            if (groupId.equals("0")) {
                presenter.getProfileQrcode();
                titleName.setText(getString(R.string.qr_code_card));
                nickname.setText(currentUsernName);
                String avatar = PreferenceManager.getInstance().getValueFromPreferences("avatar", null);
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(this).load(avatar)
                            .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble()).into(img_avatar);
                }
            } else {
                // Only group cards show the share entry in the title bar.
                titleAdd.setVisibility(View.VISIBLE);
                titleAdd.setText(getString(R.string.icon_share_to_more));
                presenter.getGroupQrcode(groupId);
                getGroupDetail(groupId);
                titleName.setText(getString(R.string.group_qr_code_card));
                qr_hint.setText(getString(R.string.group_qr_code_tip));
            }
        }

    }

    @Override
    protected int initLayoutId() {

        return R.layout.profile_qrcode_layout;
    }

    // 保存图片
    private void showActionSheets() {
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.abrogate))
                .setOtherButtonTitles(getString(R.string.save_picture)).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                //获取图片路径 路径+名称


                switch (index) {
                    case 0:
                        // The name is the current time in milliseconds plus ".jpg" under the
                        // external storage root, so each save gets a new file rather than
                        // overwriting an earlier one.
                        String path = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";

                        // The bitmap is still null while the code is loading, after a failed
                        // response, or when the server returned an empty string.
                        if (bitmap == null) {
                            showToast(getString(R.string.loading_failure));
                            return;
                        }
                        boolean saveResult = PushImageUtils.saveImageToLocal(path, bitmap);
                        if (saveResult)
                            showToast(getString(R.string.save_success));
                        else
                            showToast(getString(R.string.save_failure));
                        break;

                    default:
                        break;
                }
            }
        }).show();
    }

    public void onTabClicked(View view) {

        // Hands the share screen the decoded bitmap inside the intent, with a title and
        // description built from string resources, the group name and the user's nickname.
        startActivity(new Intent(this, ShareActivity.class).putExtra("type", "qrcode")
                .putExtra("share_bmp", bitmap).
                        putExtra("share_title", getString(R.string.share_group_title) + groupname)
                .putExtra("share_description", getString(R.string.share_group_desp) + currentUsernName + "," + getString(R.string.share_group_title) + groupname));
    }

    public void back(View view) {
        finish();
    }

    /**
     * Looks the group up by id in the local store. If it is not found, the header keeps its layout
     * defaults and groupname stays null.
     */
    private void getGroupDetail(String hxid) {
        GroupDaoImpl dao = new GroupDaoImpl(this);
        GroupBean bean = dao.getGroupBean(hxid);
        if (bean != null) {
            Glide.with(this).load(bean.getAvatar())
                    .into(img_avatar);
            nickname.setText(bean.getName());
            groupname = bean.getName();
            // Groups have no region, so the region line is removed from the layout.
            findViewById(R.id.per_qr_region).setVisibility(View.GONE);
        }
    }


    @Override
    public void getQrCode(String code, String result) {
        if (dialog != null) LoadingDialog.dismiss(this);
        // The code "1" means success. Every other code goes to the base class's resultCode
        // handling.
        if (code.equals("1")) {
            if (TextUtils.isEmpty(result)) {
                // A successful but empty result shows the fallback image, and the bitmap stays
                // null.
                img_qrcode.setImageResource(R.drawable.qrcode_cry);
            } else {
                bitmap = PushImageUtils.getInstance(this).stringtoBitmap(result);
                img_qrcode.setImageBitmap(bitmap);
            }


        } else {
            resultCode(code, result);
        }

    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
