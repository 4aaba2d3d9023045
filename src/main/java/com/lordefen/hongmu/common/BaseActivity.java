/*
 * Serves as the base for the app's activities: it locks screens to portrait with the app theme,
 * offers two status-bar styling helpers, shows text through one reused Toast, and turns server
 * result codes into user-facing actions in resultCode. A 403 code runs a full sign-out: chat
 * logout, push data and flags cleared, analytics profile signed off and stored info removed. The
 * login screen then replaces both this activity and the main activity.
 */
package com.lordefen.hongmu.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.login.view.ImprovePersonActivity;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.ui.EaseBaseActivity;

import com.umeng.analytics.MobclickAgent;


@SuppressLint("Registered")
public class BaseActivity extends EaseBaseActivity {


    /**
     * Reused for every toast, so a new message replaces the current one instead of queuing
     * another.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Applied after super.onCreate but before subclasses inflate their own layouts.
        setTheme(R.style.AppTheme);
    }

    public void hideStateBar()
    {
        // The flag is set only on API 19 and later; older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * On API 21 and later, lets the layout extend under the status bar and makes the bar
     * transparent so content shows through it.
     */
    public void transparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            getWindow().getDecorView().setSystemUiVisibility(flags);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (mToast == null) {
                // The application context keeps the toast from holding on to this activity.
                mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
            }
            mToast.show();
        }
    }


    /**
     * code must be non-null, since equals is called on it. The codes "error" and "-1" log the
     * server message and show the generic network text instead. 405 opens profile completion, 408
     * opens MainActivity with index 2, and any other code just shows the message.
     */
    protected void resultCode(String code,String message)
    {
        if(code.equals("403")) {
            showToast(message);
            // The logout callbacks are empty, so the sign-out below runs whatever the logout
            // outcome.
            MyHelper.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            PreferenceManager.getInstance().removeJPushData();
            JPushInterface.clearAllNotifications(getApplicationContext());
            JPushInterface.stopPush(getApplicationContext());
            PreferenceManager.getInstance().setValueToBoolean(Constant.JPUSH_ALISA, false);
            PreferenceManager.getInstance().setValueToBoolean(Constant.IS_LOGIN, false);
            MobclickAgent.onProfileSignOff();
            PreferenceManager.getInstance().removeInfo();
            startActivity(LoginActivity.newInstance(this));
            finish();
            // main_activity is a static reference; it is finished too, so back navigation cannot
            // return to a signed-in main screen.
            if(MainActivity.main_activity!=null)
                MainActivity.main_activity.finish();
        }else if(code.equals("error")){
            Log.e("base",message);
            showToast(HttpConstant.NET_EXCEPTION);
        }else if(code.equals("405")){
            showToast(message);
            startActivity(new Intent(this, ImprovePersonActivity.class));
        }else if (code.equals("408")){
            showToast(message);
            startActivity(new Intent(this, MainActivity.class).putExtra("index",2));
        }else if(code.equals("-1")){
            Log.e("-1",message);
            showToast(HttpConstant.NET_EXCEPTION);
        }else {

            showToast(message);
        }
    }

}
