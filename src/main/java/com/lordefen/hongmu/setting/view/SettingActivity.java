/*
 * Settings menu screen that routes taps to account security, about, the help center and sign-out.
 * Sign-out shows a loading dialog and asks SettingPresenterImpl to log out. On success it clears
 * stored push and user data, stops JPush, signs the analytics profile off and opens the login
 * screen. It also passes an INFO_BACK result from a child screen up to its own caller.
 */
package com.lordefen.hongmu.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.setting.presenter.SettingPresenter;
import com.lordefen.hongmu.setting.presenter.SettingPresenterImpl;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.lordefen.hongmu.web.view.activity.WebActivity;
import com.lordefen.hongmu.widget.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends MyBaseActivity implements ISettingView {

    private SettingPresenter presenter;
    private TextView tv_about;

    public static Intent newInstance(Activity activity) {
        return new Intent(activity, SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        // The activity is passed twice, as the ISettingView that receives the result and as the
        // Activity used for posting to the UI thread.
        presenter = new SettingPresenterImpl(this,this);
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        titleBack.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.setting));
        tv_about = (TextView) findViewById(R.id.about);
        tv_about.setText("\u5173\u4e8e\u7ea2\u6728e\u5bb6");
    }

    /**
     * 设置项目的点击事件
     *
     * @param v
     */
    public void execute(View v) {
        // One handler serves every row and matches on the view id. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.account_security:
                startActivity(AccountSettingActivity.getInstance(this));
                break;
            case R.id.logout:
                // The loading dialog is shown before the logout call. Both branches of
                // logout(boolean, String) dismiss it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(SettingActivity.this, getString(R.string.quiting));
                    }
                });
                presenter.logout();
                break;
            case R.id.about://关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.set_help_center://帮助
                Intent intent = WebActivity.getInstance(this);
                intent.putExtra("url", ServiceUrl.HELP_CENTER);
                intent.putExtra("titleName", getString(R.string.help_center));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void logout(boolean isSuccess, String errormsg) {
        // On success this dismisses the dialog, clears push and login data, turns JPush off, sets
        // the Jpush_alisa and is_logining flags to false, ends the analytics profile session and
        // then starts LoginActivity.
        if (isSuccess) {
            LoadingDialog.dismiss(this);
            finish();
            PreferenceManager.getInstance().removeJPushData();
            PreferenceManager.getInstance().removeInfo();
            JPushInterface.clearAllNotifications(getApplicationContext());
            JPushInterface.stopPush(getApplicationContext());
            PreferenceManager.getInstance().setValueToBoolean("Jpush_alisa", false);
            PreferenceManager.getInstance().setValueToBoolean("is_logining", false);
            MobclickAgent.onProfileSignOff();
            Intent loginIntent = LoginActivity.newInstance(this);
            startActivity(loginIntent);
            finish();
        } else {
            // On failure the screen stays open and shows the error text from the callback.
            LoadingDialog.dismiss(this);
            showToast(errormsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == MainActivity.INFO_BACK) {
            setResult(MainActivity.INFO_BACK);
            finish();
        }
    }
}
