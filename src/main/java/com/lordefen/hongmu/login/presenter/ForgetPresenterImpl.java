/*
 * Drives the SMS verification flows for password recovery and for binding a phone number. Each
 * method posts a form through the NetOKHttp singleton and parses the body with
 * HttpConstant.getHttpResult. It then reports to IForgetView as a code string plus a value, where
 * "1" means success and "error" means a transport failure. Steps share state through
 * PreferenceManager: confirmCode stores the returned token under "pass_token". In login mode,
 * bindPhone needs the "bindPayload" value that LoginImpl.loginByOther saves when a third-party
 * account still has to be bound.
 */
package com.lordefen.hongmu.login.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.login.view.IForgetView;
import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;

import okhttp3.Call;

public class ForgetPresenterImpl implements ForgetPsdPresenter {
    private static final String TAG = "LoginPresenterImpl";
    private IForgetView iForgetView;

    public ForgetPresenterImpl(IForgetView iForgetView) {
        this.iForgetView = iForgetView;
    }

    @Override
    public void getForgetCode(String mobile) {
        // Sends scene "auth", while the login code request in LoginImpl sends "userAuth" to the
        // same endpoint.
        NetOKHttp.getInstance().connectServer(HttpConstant.SENDMESSAGE, 1)
                .addParams("mobile", mobile)
                .addParams("scene", "auth")
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iForgetView.getForgetCode("error", e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    // On success the view gets expireAt as text, so 60 becomes "60". Otherwise it
                    // gets the server's message.
                    int expireAt = httpResult.getResult().getExpireAt();
                    iForgetView.getForgetCode("1", String.valueOf(expireAt));
                } else {
                    iForgetView.getForgetCode(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void confirmCode(String mobile, String captcha) {
        NetOKHttp.getInstance().connectServer(HttpConstant.CONFIRM_CODE, 1)
                .addParams("mobile", mobile)
                .addParams("captcha", captcha)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iForgetView.confirmCode("error", e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    String token = httpResult.getResult().getToken();
                    // The token is saved before the view is notified, so a next step started from
                    // the callback can already read "pass_token".
                    PreferenceManager.getInstance().setValueToPrefrences("pass_token",token);
                    iForgetView.confirmCode(httpResult.getCode(),token);
                } else {
                    iForgetView.confirmCode(httpResult.getCode(),httpResult.getResult().getMsg());
                }
            }
        });

    }

    @Override
    public void bindPhone(String mobile, String captcha, final String type) {
        // The payload is null when nothing was saved. In login mode, a missing or empty payload
        // stops the method before any request: the view hears "403" with the login-expired string,
        // reported through confirmCode.
        String payload = PreferenceManager.getInstance().getValueFromPreferences("bindPayload", null);
        if (TextUtils.isEmpty(payload)&&type.equals("login")){
            iForgetView.confirmCode("403", MyApplication.getInstance().getString(R.string.login_overdue_tip));
            return;
        }
        // type must not be null, since it is compared with equals. "login" posts to BIND_MOBILE
        // with request type 1, and any other value posts to ToBeCommon with type 0.
        String url=HttpConstant.ToBeCommon;
        int requestType=0;
        if (type.equals("login")){
             url=HttpConstant.BIND_MOBILE;
             requestType=1;
        }
        StringCallBack callBack = new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iForgetView.bindMobile("error", e.toString());
                Log.e("weixin", "error = " + e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("weixin", "res received");
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    PreferenceManager preferenceManager = PreferenceManager.getInstance();

                    // Both modes store the access token and the chat user name and password, so
                    // LoginImpl.loginChat can sign in afterwards.
                    preferenceManager.setAccessToken(httpResult.getResult().getAccess_token());
                    preferenceManager.setValueToPrefrences("user_hx_id", httpResult.getResult().getHuanxin_user());

                    preferenceManager.setCurrentUserHXName(httpResult.getResult().getHuanxin_user());
                    preferenceManager.setValueToPrefrences("user_hx_pass", httpResult.getResult().getHuanxin_pass());

                    // Only login mode copies the profile fields; profile data is never read in the
                    // other mode.
                    if (type.equals("login")) {
                        preferenceManager.setValueToPrefrences("nickName", httpResult.getResult().getProfile().getName());
                        preferenceManager.setValueToPrefrences("user_gender", httpResult.getResult().getProfile().getGender());
                        preferenceManager.setValueToPrefrences("avatar", httpResult.getResult().getProfile().getAvatar());
                        preferenceManager.setValueToPrefrences("user_account", httpResult.getResult().getProfile().getAccount());
                        preferenceManager.setValueToPrefrences("user_signature", httpResult.getResult().getProfile().getSignature());
                    }
                    else {
                        // BBS_BackUp becomes true exactly when the response carries no chat user
                        // name.
                        boolean backUp = httpResult.getResult().getHuanxin_user() == null;
                        preferenceManager.setValueToBoolean("BBS_BackUp", backUp);
                    }
                    // On success the second argument is the is_new value rather than a message.
                    iForgetView.bindMobile(httpResult.getCode(), httpResult.getResult().getIs_new());
                } else {
                    iForgetView.bindMobile(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        };
        PostFormBuilder builder = NetOKHttp.getInstance().connectServer(url, requestType)
                .addParams("mobile", mobile)
                .addParams("captcha", captcha);
        // The stored payload is added only in login mode, matching the early check at the top.
        if (type.equals("login")) {
            builder.addParams("payload", payload);
        }
        builder.build().execute(callBack);
    }
}
