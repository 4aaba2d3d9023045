/*
 * Signs the user out through MyHelper and reports the result to an ISettingView. Both outcomes are
 * posted to the UI thread through the given Activity before the view is touched, so view updates
 * stay on that thread whichever thread the callback arrives on.
 */
package com.lordefen.hongmu.setting.presenter;

import android.app.Activity;
import android.util.Log;

import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.setting.view.ISettingView;
import com.hyphenate.EMCallBack;

public class SettingPresenterImpl implements SettingPresenter {

    private ISettingView iSettingView;
    private Activity activity;

    public SettingPresenterImpl(ISettingView iSettingView, Activity activity) {
        this.iSettingView = iSettingView;
        this.activity = activity;
    }

    /**
     * 退出账户
     */
    @Override
    public void logout() {
        // Passes false as the first argument to MyHelper.logout. Success gives the view (true,
        // null). Failure gives (false, error text), and the numeric code is dropped. Progress is
        // only logged.
        MyHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("TAG", "out onSuccess");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iSettingView.logout(true, null);
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                Log.e("TAG", "out onError");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iSettingView.logout(false, error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("TAG", "out onProgress");
            }
        });
    }
}
