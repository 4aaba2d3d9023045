/*
 * Implements the sign-in flows: requesting an SMS code, logging in by code, by password or by a
 * third-party account, then signing in to the Hyphenate chat client. The three login methods post
 * to the same LOGINURLBYCODE endpoint and differ only in their platform, openid and authparam
 * fields. On success they copy the access token, chat credentials and profile into
 * PreferenceManager. loginChat later reads "user_hx_id" and "user_hx_pass" from there, so it only
 * works after one of them has succeeded. Every result reaches ILoginView as a code string, where
 * "1" means success and "error" means a transport failure.
 */
package com.lordefen.hongmu.login.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.common.DBManager;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.ILoginView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import okhttp3.Call;

public class LoginImpl implements LoginPresenter {
    private static final String TAG = "/LoginPresenterImpl";
    private ILoginView iloginView;

    public LoginImpl(ILoginView iloginView) {
        this.iloginView = iloginView;
    }

    @Override
    public void getCode(String mobile) {
        // Uses scene "userAuth", while ForgetPresenterImpl sends "auth" to the same endpoint for
        // recovery codes.
        NetOKHttp.getInstance().connectServer(HttpConstant.SENDMESSAGE, 1)
                .addParams("scene", "userAuth")
                .addParams("mobile", mobile)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iloginView.getCode("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("log", "response = " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    // The expiry number is turned into text for the view, so 60 becomes "60".
                    // Failures pass the server message instead.
                    int expireAt = httpResult.getResult().getExpireAt();
                    iloginView.getCode("1", String.valueOf(expireAt));
                } else {
                    iloginView.getCode(httpResult.getCode(), httpResult.getResult().getMsg());
                }

            }
        });
    }

    @Override
    public void loginByCode(String mobile, String captcha) {

        // Code login sends platform "mobile", with the phone number as openid and the SMS code as
        // authparam.
        NetOKHttp.getInstance().connectServer(HttpConstant.LOGINURLBYCODE,1)
                .addParams("platform", "mobile")
                .addParams("openid", mobile)
                .addParams("authparam", captcha)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iloginView.login("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("login", "login response received");
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    PreferenceManager preferenceManager = PreferenceManager.getInstance();

                    preferenceManager.setAccessToken(httpResult.getResult().getAccess_token());
                    preferenceManager.setValueToPrefrences("user_id", httpResult.getResult().getProfile().getId());
                    // Of the three login flows, only this one also hands the chat user name to
                    // MyHelper.setCurrentUserName.
                    MyHelper.getInstance().setCurrentUserName(httpResult.getResult().getHuanxin_user());
                    preferenceManager.setValueToPrefrences("user_hx_id", httpResult.getResult().getHuanxin_user());
                    preferenceManager.setValueToPrefrences("user_id", httpResult.getResult().getProfile().getId());

                    preferenceManager.setCurrentUserHXName(httpResult.getResult().getHuanxin_user());
                    preferenceManager.setValueToPrefrences("user_hx_pass", httpResult.getResult().getHuanxin_pass());

                    preferenceManager.setValueToPrefrences("nickName", httpResult.getResult().getProfile().getName());
                    preferenceManager.setValueToPrefrences("user_gender", httpResult.getResult().getProfile().getGender());
                    preferenceManager.setValueToPrefrences("avatar", httpResult.getResult().getProfile().getAvatar());
                    preferenceManager.setValueToPrefrences("user_account", httpResult.getResult().getProfile().getAccount());

                    // BBS_BackUp becomes true exactly when the response has no chat user name.
                    boolean backUp = httpResult.getResult().getHuanxin_user() == null;
                    preferenceManager.setValueToBoolean("BBS_BackUp", backUp);

                    preferenceManager.setValueToPrefrences("user_signature", httpResult.getResult().getProfile().getSignature());
                    preferenceManager.setValueToPrefrences("user_hashkey", httpResult.getResult().getProfile().getHashkey());
                    // On success the second argument is the is_new value, not a message.
                    iloginView.login(httpResult.getCode(), httpResult.getResult().getIs_new());
                } else {
                    iloginView.login(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void loginByPsd(String mobile, String psd) {
        // Password login reuses the same endpoint with platform "account" and the password as
        // authparam. Its response is stored with the same keys as code login.
        NetOKHttp.getInstance().connectServer(HttpConstant.LOGINURLBYCODE,1)
                .addParams("platform", "account")
                .addParams("openid", mobile)
                .addParams("authparam", psd)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iloginView.login("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("log", "response received");
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    PreferenceManager preferenceManager = PreferenceManager.getInstance();

                    preferenceManager.setAccessToken(httpResult.getResult().getAccess_token());
                    preferenceManager.setValueToPrefrences("user_id", httpResult.getResult().getProfile().getId());
                    preferenceManager.setValueToPrefrences("user_hx_id", httpResult.getResult().getHuanxin_user());

                    preferenceManager.setCurrentUserHXName(httpResult.getResult().getHuanxin_user());
                    preferenceManager.setValueToPrefrences("user_id", httpResult.getResult().getProfile().getId());
                    preferenceManager.setValueToPrefrences("user_hx_pass", httpResult.getResult().getHuanxin_pass());

                    preferenceManager.setValueToPrefrences("nickName", httpResult.getResult().getProfile().getName());
                    preferenceManager.setValueToPrefrences("user_gender", httpResult.getResult().getProfile().getGender());
                    preferenceManager.setValueToPrefrences("avatar", httpResult.getResult().getProfile().getAvatar());
                    preferenceManager.setValueToPrefrences("user_account", httpResult.getResult().getProfile().getAccount());

                    preferenceManager.setValueToPrefrences("user_signature", httpResult.getResult().getProfile().getSignature());
                    preferenceManager.setValueToPrefrences("user_hashkey", httpResult.getResult().getProfile().getHashkey());
                    boolean backUp = httpResult.getResult().getHuanxin_user() == null;
                    preferenceManager.setValueToBoolean("BBS_BackUp", backUp);
                    iloginView.login(httpResult.getCode(), httpResult.getResult().getIs_new());
                } else {
                    iloginView.login(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }


    @Override
    public void loginChat(final String is_new) {
        // The local database is closed first, so this also happens when the chat login is skipped
        // below.
        DBManager.getInstance().closeDB();

        String currentHX = PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", null);
        final String hxPass = PreferenceManager.getInstance().getValueFromPreferences("user_hx_pass", null);

        // If either credential is missing or empty, for example when nothing has been stored yet,
        // the view gets "0" with is_new and the chat server is never contacted.
        if (TextUtils.isEmpty(currentHX) || TextUtils.isEmpty(hxPass)) {
            iloginView.loginChat("0", is_new);
        } else {
            // On success the view is told first, and only then are local groups and conversations
            // loaded and groups synced from the server. The result of that sync is ignored.
            EMClient.getInstance().login(currentHX, hxPass, new EMCallBack() {
                @Override
                public void onSuccess() {
                    iloginView.loginChat("1", is_new);
                    // 加载所有本地群和会话
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // 从服务器同步群组
                    MyHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {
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
                }

                @Override
                public void onError(int code, String error) {
                    // On failure the view gets the SDK error code as text and the error message in
                    // place of is_new.
                    iloginView.loginChat(String.valueOf(code), error);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    @Override
    public void loginByOther(String type, String code) {
        Log.e("log", "response = " + type);
        // Third-party login passes the provider type as platform, the provider code as openid and
        // the literal string "null" as authparam.
        NetOKHttp.getInstance().connectServer(HttpConstant.LOGINURLBYCODE,1)
                .addParams("platform", type)
                .addParams("openid", code)
                .addParams("authparam", "null")
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("log", "error = " + e.toString());
                iloginView.loginByOther("error", e.toString(),null);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("log", "response received");
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    PreferenceManager preferenceManager = PreferenceManager.getInstance();
                    // When the account still needs a phone number, only the server payload is
                    // saved, under "bindPayload", for ForgetPresenterImpl.bindPhone. No token,
                    // chat credentials or profile are stored in that case.
                    if (httpResult.getResult().isNeedBind()) {
                        String payload = httpResult.getResult().getPayload();
                        preferenceManager.setValueToPrefrences("bindPayload", payload);
                    } else {
                        preferenceManager.setValueToPrefrences("user_id", httpResult.getResult().getProfile().getId());

                        preferenceManager.setAccessToken(httpResult.getResult().getAccess_token());
                        preferenceManager.setValueToPrefrences("user_hx_id", httpResult.getResult().getHuanxin_user());

                        preferenceManager.setCurrentUserHXName(httpResult.getResult().getHuanxin_user());
                        preferenceManager.setValueToPrefrences("user_hx_pass", httpResult.getResult().getHuanxin_pass());

                        preferenceManager.setValueToPrefrences("nickName", httpResult.getResult().getProfile().getName());
                        preferenceManager.setValueToPrefrences("user_gender", httpResult.getResult().getProfile().getGender());
                        preferenceManager.setValueToPrefrences("avatar", httpResult.getResult().getProfile().getAvatar());
                        preferenceManager.setValueToPrefrences("user_account", httpResult.getResult().getProfile().getAccount());

                        preferenceManager.setValueToPrefrences("user_hashkey", httpResult.getResult().getProfile().getHashkey());
                        preferenceManager.setValueToPrefrences("user_signature", httpResult.getResult().getProfile().getSignature());
                    }
                    // Success sends both the need-bind flag and is_new. Failure sends the message
                    // with null as the third argument.
                    iloginView.loginByOther(httpResult.getCode(), httpResult.getResult().isNeedBind(), httpResult.getResult().getIs_new());
                } else {
                    iloginView.loginByOther(httpResult.getCode(), httpResult.getResult().getMsg(),null);
                }
            }
        });
    }
}
