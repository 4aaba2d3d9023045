/*
 * Sends password changes to the server and reports the outcome to an ISetPsdView. Both methods
 * post form fields through NetOKHttp and handle the reply the same way. A transport failure
 * reaches settingPassword with the code "error" and the exception text. A parsed reply passes on
 * its own code and message. The view is the only shared state and is held for the presenter's
 * whole lifetime.
 */
package com.lordefen.hongmu.login.presenter;

import com.lordefen.hongmu.login.view.ISetPsdView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class SettingPsdImpl implements SettingPsdPresenter {

    private static final String TAG = "SettingPsdImpl";

    private ISetPsdView iSetPsdView;

    public SettingPsdImpl(ISetPsdView iSetPsdView){
        this.iSetPsdView=iSetPsdView;
    }

    @Override
    public void resetPassword(String token, String password, String passwordConfirm) {
        // Unlike setPassword, this request also carries the token, sent under the parameter name
        // "token".
        NetOKHttp.getInstance().connectServer(HttpConstant.RESET_PASSWORD,1)
                .addParams("password",password)
                .addParams("password_confirm",passwordConfirm)
                .addParams("token",token)
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        iSetPsdView.settingPassword("error",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        // When getHttpResult returns null, the view is not called at all for that
                        // reply.
                        if (httpResult!=null){
                            iSetPsdView.settingPassword(httpResult.getCode(),httpResult.getResult().getMsg());
                        }

                    }
                });

    }

    @Override
    public void setPassword(String password, String passwordConfirm) {
        // Same request shape as resetPassword minus the token, sent to the SET_PASSWORD endpoint.
        NetOKHttp.getInstance().connectServer(HttpConstant.SET_PASSWORD,1)
                .addParams("password",password)
                .addParams("password_confirm",passwordConfirm)
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        iSetPsdView.settingPassword("error",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        if (httpResult!=null){
                            iSetPsdView.settingPassword(httpResult.getCode(),httpResult.getResult().getMsg());
                        }

                    }
                });
    }
}
