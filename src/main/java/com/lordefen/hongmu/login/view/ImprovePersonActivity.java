/*
 * Collects a user's avatar, nickname and gender and sends them to the server through the
 * presenter. Picking a photo in the gallery callback uploads it at once, and the presenter answers
 * through getServerId, which keeps the returned server id. The save button needs that id, so an
 * avatar upload must succeed before saving can proceed. Saving calls updateUserInfo, whose answer
 * arrives in getResult and on success opens MainActivity. Switching account clears the local
 * session and returns to LoginActivity.
 */
package com.lordefen.hongmu.login.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.jpush.android.api.JPushInterface;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.ImproveImpl;
import com.lordefen.hongmu.login.presenter.ImprovePersenter;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.EditTextUtils;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.widget.CircleImageView;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.EMCallBack;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class ImprovePersonActivity extends MyBaseActivity implements View.OnClickListener, IImproveView {

    public static final String TAG = "ImprovePersonActivity";
    /**
     * The presenter is built with this activity, and its answers come back through this activity's
     * getServerId and getResult methods.
     */
    private ImprovePersenter persenter = new ImproveImpl(this);
    CircleImageView avatarImageView;
    TextView avatarTextView;
    EditText nickEdit;
    RelativeLayout ll_gender;
    TextView genderTextView, switch_account;
    TextView titleTextView;
    IconTextView titleImage;
    Button btn_save;
    //性别选择dialog
    Dialog genderDialog;
    /**
     * serverId stays null until getServerId receives a success status, and the save button refuses
     * to submit while it is null.
     */
    String accessToken, serverId;

    private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Only the first picked photo is used.
                final String path = resultList.get(0).getPhotoPath();
                avatarImageView.setImageBitmap(PushImageUtils.pathToBitmap(path));
                avatarImageView.postInvalidate();
                // The loading dialog opened here stays up until getServerId dismisses it when the
                // upload answers.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(ImprovePersonActivity.this, getString(R.string.upload_message));
                    }
                });
                // The photo is compressed at quality 30 into a copy in the app's storage. If no
                // file exists at the returned path, the original photo is uploaded instead.
                String compressImageAddr = PushImageUtils.compressImage(path, path, 30);
                File file = new File(compressImageAddr);
                if (!file.exists()) {
                    compressImageAddr = path;
                    file = new File(compressImageAddr);
                }
                persenter.upLoadAvatar(file);
                // The stored path is whichever file was uploaded, the compressed copy or the
                // original, and it is written before the server has confirmed the upload.
                PreferenceManager.getInstance().setCurrentUserAvatar(compressImageAddr);
            } else {
                // A null result list means no photo came back, so nothing is uploaded and serverId
                // keeps its old value.
                showToast(getString(R.string.avatar_size_not_confirm));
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
    protected void initView() {
        Log.e("xtong", "ImprovePersonActivity onCreate");
        accessToken = PreferenceManager.getInstance().getAccessToken();

        // The title back arrow is hidden, so the hardware back key, handled in onKeyUp, is the
        // only back route.
        findViewById(R.id.title_back).setVisibility(View.GONE);
        avatarImageView = (CircleImageView) findViewById(R.id.avatar_perfect);
        avatarImageView.setImageResource(Lordefen.getLordefenTheme().getDefauleImageDrawble());
        avatarTextView = (TextView) findViewById(R.id.tv_avatar_perfect);
        nickEdit = (EditText) findViewById(R.id.edit_nick_perfect);
        genderTextView = (TextView) findViewById(R.id.tv_gender);
        ll_gender = (RelativeLayout) findViewById(R.id.ll_perfect_gender);
        titleTextView = (TextView) findViewById(R.id.title_name);
        titleImage = (IconTextView) findViewById(R.id.title_add);
        btn_save = (Button) findViewById(R.id.btn_save_perfect);
        ViewStates.btnBigStates(btn_save);

        titleTextView.setText(getString(R.string.improve_info));
        titleImage.setVisibility(View.GONE);
        ll_gender.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);
        avatarTextView.setOnClickListener(this);
        nickEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key arrives with a non-null event, and returning true consumes
                // it. Editor actions that arrive with a null event return false and get default
                // handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the index of the character just before the cursor; position 0 is
                // checked too.
                int selectionStart = nickEdit.getSelectionStart() - 1;
                //检测输入的是否是emoji表情并删除
                if (selectionStart >= 0 && !EditTextUtils.isEmojiCharacter(s.charAt(selectionStart))) {
                    nickEdit.getText().delete(selectionStart, selectionStart + 1);
                }
            }
        });
        switch_account = (TextView) findViewById(R.id.tv_switch_account);
        switch_account.setOnClickListener(this);

    }


    /**
     * 页面布局
     *
     * @return 布局id
     */
    @Override
    protected int initLayoutId() {
        return R.layout.perfect_user_info_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar image and its label open the same picker with the same callback.
            case R.id.avatar_perfect:
                //选择图片
                PushImageUtils.getInstance(ImprovePersonActivity.this).configGall(callback);
                break;
            case R.id.tv_avatar_perfect:
                //选择头像
                PushImageUtils.getInstance(ImprovePersonActivity.this).configGall(callback);
                break;
            case R.id.ll_perfect_gender:
                //弹出性别选着
                showgenderDialog();
                break;
            case R.id.btn_save_perfect:
                //上传信息至服务器
                String userNick = nickEdit.getText().toString().trim();//用户Nick

                String gender = genderTextView.getText().toString().trim();
                String genderStr = "";
                // The dialog's third option writes this label, so saving stays blocked until a man
                // or women label is chosen.
                if (gender.equals(getString(R.string.other))) {
                    showToast(getString(R.string.choose_gender));
                    break;
                }

                // The label maps to the value sent to the server: man gives "1" and women gives
                // "0". Any other label leaves genderStr empty, and the empty string is sent as it
                // is.
                if (gender.equals(getString(R.string.man))) {
                    genderStr = "1";
                } else if (gender.equals(getString(R.string.women))) {
                    genderStr = "0";
                }


                if (TextUtils.isEmpty(userNick)) {
                    showToast(getString(R.string.input_nick_prompt));
                    break;
                }
                // This check comes after the nickname check, so an empty nickname is reported
                // first even when no avatar has been uploaded yet.
                if (serverId == null) {
                    showToast(getString(R.string.upload_avatar_failed));
                    break;
                }
                // The loading dialog is closed in getResult once updateUserInfo answers.
                LoadingDialog.show(this, getString(R.string.save_message)).onWindowFocusChanged(true);
                persenter.updateUserInfo(userNick, genderStr, serverId);
                break;
            case R.id.tv_switch_account:
                // The logout callbacks are empty, so the local cleanup below runs right away
                // without waiting for the logout result.
                MyHelper.getInstance().logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
                PreferenceManager.getInstance().removeJPushData();
                PreferenceManager.getInstance().removeInfo();
                //重置极光相关数据
                JPushInterface.clearAllNotifications(getApplicationContext());
                JPushInterface.stopPush(getApplicationContext());
                // The Jpush_alisa flag is reset to false alongside the stopped push service.
                PreferenceManager.getInstance().setValueToBoolean("Jpush_alisa", false);
                //统计账号登出
                MobclickAgent.onProfileSignOff();
                Intent intentSwitchAccount = new Intent(this, LoginActivity.class);
                startActivity(intentSwitchAccount);
                this.finish();
                // MainActivity holds a static reference to its running instance, and it is
                // finished here as well so it does not stay behind the login screen.
                if (MainActivity.main_activity != null) {
                    MainActivity.main_activity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出性别选择框
     */
    private void showgenderDialog() {
        //性别选择dialog
        genderDialog = new Dialog(this, R.style.gender_dialog);
        genderDialog.setContentView(R.layout.improver_gender_dialog);
        genderDialog.setCanceledOnTouchOutside(true);
        genderDialog.setCancelable(true);
        final IconTextView male = (IconTextView) genderDialog.findViewById(R.id.sex_male);
        final IconTextView female = (IconTextView) genderDialog.findViewById(R.id.sex_female);
        final IconTextView none = (IconTextView) genderDialog.findViewById(R.id.sex_none);
        String genderStr = genderTextView.getText().toString();
        if (genderStr.equals(getString(R.string.women))) {
            female.setTextColor(Lordefen.getLordefenTheme().getThemeColor());
            male.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
            none.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
        } else if (genderStr.equals(getString(R.string.man))) {
            male.setTextColor(Lordefen.getLordefenTheme().getThemeColor());
            female.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
            none.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
        } else if (genderStr.equals(getString(R.string.no_choose)) || genderStr.equals(getString(R.string.other))) {
            male.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
            female.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
            none.setTextColor(Lordefen.getLordefenTheme().getThemeColor());
        }

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male.setTextColor(Lordefen.getLordefenTheme().getThemeColor());
                female.setTextColor(ContextCompat.getColor(ImprovePersonActivity.this, R.color.icon_uncheck_color));
                none.setTextColor(ContextCompat.getColor(ImprovePersonActivity.this, R.color.icon_uncheck_color));
                // Each option recolors the three icons and writes its label to genderTextView. The
                // save handler later reads that label and maps it to the gender code.
                genderTextView.setText(getString(R.string.man));
                genderDialog.dismiss();
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                female.setTextColor(Lordefen.getLordefenTheme().getThemeColor());
                male.setTextColor(ContextCompat.getColor(ImprovePersonActivity.this, R.color.icon_uncheck_color));
                none.setTextColor(ContextCompat.getColor(ImprovePersonActivity.this, R.color.icon_uncheck_color));
                genderTextView.setText(getString(R.string.women));
                genderDialog.dismiss();
            }
        });
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                female.setTextColor(ContextCompat.getColor(ImprovePersonActivity.this, R.color.icon_uncheck_color));
                male.setTextColor(ContextCompat.getColor(ImprovePersonActivity.this, R.color.icon_uncheck_color));
                none.setTextColor(Lordefen.getLordefenTheme().getThemeColor());
                genderTextView.setText(getString(R.string.other));
                genderDialog.dismiss();
            }
        });
        genderDialog.show();
    }

    /**
     * A statusCode of "1" means the upload succeeded, and serverId and avatarImageUrl then carry
     * the results. On "error" or "exception", serverId holds an error text that is logged while a
     * generic network message is shown. Any other status shows serverId itself as the message.
     */
    @Override
    public void getServerId(String statusCode, String serverId, String avatarImageUrl) {
        LoadingDialog.dismiss(this);
        if (statusCode.equals("1")) {
            showToast(getString(R.string.upload_avatar_success));
            long updateTime = System.currentTimeMillis();
            // The current time is stored under update_profile so other code can tell when the
            // profile last changed.
            PreferenceManager.getInstance().setValueToLong("update_profile", updateTime);
            this.serverId = serverId;
            PreferenceManager.getInstance().setValueToPrefrences("avatar", avatarImageUrl);
        } else if (statusCode.equals("error") || statusCode.equals("exception")) {
            Log.e(TAG, serverId);
            showToast(HttpConstant.NET_EXCEPTION);
        } else {
            showToast(serverId);
        }
    }

    /**
     * A result of "1" marks the profile as complete with user_perfect, opens MainActivity and
     * finishes this screen. On "error" or "exception", err is logged and a generic network message
     * is shown. Any other result shows err as the message.
     */
    @Override
    public void getResult(String result, String err) {
        LoadingDialog.dismiss(this);
        if (result.equals("1")) {
            long updateTime = System.currentTimeMillis();
            PreferenceManager.getInstance().setValueToLong("update_profile", updateTime);
            PreferenceManager.getInstance().setValueToBoolean("user_perfect", true);
            Intent intentMain = new Intent(this, MainActivity.class);
            startActivity(intentMain);
            this.finish();
        } else if (result.equals("error") || result.equals("exception")) {
            Log.e(TAG, err);
            showToast(HttpConstant.NET_EXCEPTION);
        } else {
            showToast(err);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing this activity, so the page
        // stays in place until the profile is saved or the account is switched.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
