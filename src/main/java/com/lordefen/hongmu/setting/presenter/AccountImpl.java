/*
 * Presenter that sends account requests through the shared NetOKHttp client and reports each
 * outcome to the IAccountView passed to its constructor. Each method builds a request to one
 * HttpConstant endpoint, adds form parameters, and runs it with a StringCallBack. A transport
 * failure reaches the view with the code "error" and the exception text. Otherwise the body is
 * parsed by HttpConstant.getHttpResult and its code string is passed on, and the code "1" selects
 * a success payload.
 */
package com.lordefen.hongmu.setting.presenter;

import android.util.Log;

import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.setting.view.IAccountView;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class AccountImpl implements AccountPresenter {

    /**
     * Receives every result. It is set once in the constructor and never replaced.
     */
    private IAccountView iView;

    public AccountImpl(IAccountView iView) {
        this.iView = iView;
    }

    /**
     * Fetches the user profile. On code "1" the whole result object goes to the view, which casts
     * it to HttpResult.ResultBean; for any other code the view gets only the message string.
     */
    @Override
    public void accountInfo() {
        NetOKHttp.getInstance().connectServer(HttpConstant.USER_PROFILE)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.accountInfo("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // Logs the raw profile body at error level for every reply that reaches
                // onResponse.
                Log.e("-----", "account : " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    iView.accountInfo("1", httpResult.getResult());
                } else {
                    iView.accountInfo(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    /**
     * Sends the old password for checking. On "1" the view receives the token from the result,
     * which AccountSettingActivity forwards to SettingPasswordActivity for resetPsd.
     */
    @Override
    public void confirmOldPsd(String frist) {
        NetOKHttp.getInstance().connectServer(HttpConstant.INPUT_OLD_PASSWORD)
                .addParams("password", frist).build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.confirmOldPsd("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    iView.confirmOldPsd("1", httpResult.getResult().getToken());
                } else {
                    iView.confirmOldPsd(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    /**
     * Sets a password for an account that has none, sending both entries as password and
     * password_confirm. Unlike the two methods above, the code and message are passed on whatever
     * the code is, so the view decides what counts as success.
     */
    @Override
    public void settingPsd(String frist, String second) {
        NetOKHttp.getInstance().connectServer(HttpConstant.SET_PASSWORD)
                .addParams("password", frist)
                .addParams("password_confirm", second)
                .build().execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        iView.setPassword("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        iView.setPassword(httpResult.getCode(), httpResult.getResult().getMsg());
                    }
                });
    }

    /**
     * Changes the password using the token from confirmOldPsd. Both the failure and the reply go
     * to the view's setPassword, the same callback settingPsd uses, so the view tells the two
     * apart by its own state.
     */
    @Override
    public void resetPsd(String frist, String second, String token) {
        NetOKHttp.getInstance().connectServer(HttpConstant.RESET_PASSWORD)
                .addParams("password", frist)
                .addParams("password_confirm", second)
                .addParams("token", token)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.setPassword("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                iView.setPassword(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });
    }
}
