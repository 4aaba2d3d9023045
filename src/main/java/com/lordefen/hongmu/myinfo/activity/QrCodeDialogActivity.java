/*
 * Shows the signed-in user's QR code in a dialog-styled activity that closes on an outside touch,
 * with the nickname and avatar read from preferences. onCreate shows a loading dialog and requests
 * the code, and the presenter answers through getQrCode. On success, getQrCode decodes and shows
 * the image. Otherwise it handles the code itself: "403" signs the user out and opens login,
 * "error" shows a network message, "405" opens profile completion, and anything else shows the raw
 * result. onActivityResult passes MainActivity.INFO_BACK back to this activity's own caller and
 * closes.
 */
package com.lordefen.hongmu.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cn.jpush.android.api.JPushInterface;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.ImprovePersonActivity;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.myinfo.presenter.QrcodeImpl;
import com.lordefen.hongmu.myinfo.presenter.QrcodePresenter;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.EMCallBack;

public class QrCodeDialogActivity extends FragmentActivity implements IQrcodeView {
    public static final String TAG = "QrCodeDialogActivity";
    /**
     * Built at field initialisation with this activity as the view, so the presenter can call
     * getQrCode back.
     */
    QrcodePresenter presenter = new QrcodeImpl(this);
    private ImageView img_avatar;
    private TextView nickname;
    private TextView region;
    /**
     * Holds the decoded code image, and here it is only displayed.
     */
    Bitmap bitmap;

    LoadingDialog dialog;

    public static Intent newInstance(Activity activity) {
        Intent intent = new Intent(activity, QrCodeDialogActivity.class);
        return intent;
    }

    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.qrcode_dialog);
        img = (ImageView) findViewById(R.id.qr_image);
        img_avatar = (ImageView) findViewById(R.id.qrcode_avatar);
        nickname = (TextView) findViewById(R.id.qrcode_nickname);
        // Nickname and avatar come from stored preferences rather than from the server response.
        String avatar = PreferenceManager.getInstance().getValueFromPreferences("avatar", null);
        String currentUsernName = PreferenceManager.getInstance().getValueFromPreferences("nickName", null);
        nickname.setText(currentUsernName);
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble()).into(img_avatar);
        }
        // onCreate already runs on the UI thread, so runOnUiThread runs this immediately and the
        // dialog exists before the request below is sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = LoadingDialog.show(QrCodeDialogActivity.this,getString(R.string.loading_message));
            }
        });
        presenter.getProfileQrcode();
    }


    @Override
    public void getQrCode(String code, String result) {
        if (dialog != null)
            LoadingDialog.dismiss(this);
        if (code.equals("1")) {
            if (TextUtils.isEmpty(result)) {
                // A successful but empty result shows the fallback image instead of a code.
                img.setImageResource(R.drawable.qrcode_cry);
            } else {
                bitmap = PushImageUtils.getInstance(this).stringtoBitmap(result);
                img.setImageBitmap(bitmap);
            }


        } else {
            // The code "403" is treated as a forced sign-out. The order below ends the chat
            // session, clears push state and flags, signs off analytics, wipes stored info, and
            // then opens login.
            if (code.equals("403")) {
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                // The callbacks are empty, so the steps below run straight away without waiting
                // for the logout result.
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
                JPushInterface.clearAllNotifications(getApplicationContext());
                JPushInterface.stopPush(getApplicationContext());
                PreferenceManager.getInstance().setValueToBoolean("Jpush_alisa",false);
                PreferenceManager.getInstance().setValueToBoolean("is_logining", false);
                com.umeng.analytics.MobclickAgent.onProfileSignOff();
                PreferenceManager.getInstance().removeInfo();
                startActivity(LoginActivity.newInstance(this));
                finish();
                // Also closes the main screen, when a reference to it is held, so that going back
                // from login does not return into the signed-in app.
                if (MainActivity.main_activity != null)
                    MainActivity.main_activity.finish();
            } else if (code.equals("error")) {
                Log.e(TAG, result);
                // The raw error is logged and the user sees only the generic network message.
                Toast.makeText(this, HttpConstant.NET_EXCEPTION, Toast.LENGTH_SHORT).show();
            } else if (code.equals("405")) {
                Toast.makeText(this, getString(R.string.improve_profile), Toast.LENGTH_SHORT).show();
                // The code "405" sends the user to complete their profile, and this dialog stays
                // open.
                startActivity(new Intent(this, ImprovePersonActivity.class));

            } else {
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                Log.e(TAG, code + " : " + result);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes INFO_BACK on to whichever activity opened this dialog, then closes so the result
        // keeps travelling back.
        if (resultCode == MainActivity.INFO_BACK){
            setResult(MainActivity.INFO_BACK);
            finish();
        }
    }
}
