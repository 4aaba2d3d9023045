package com.lordefen.hongmu.myinfo.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lordefen.hongmu.beans.UserBean;

import com.lordefen.hongmu.myinfo.activity.IProfileView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

/**
 * Reads and changes the signed-in user's profile. Results reach IProfileView with "1" for success,
 * the server's code with its message otherwise, and "error" for a transport failure.
 */
public class ProfileImpl implements ProfilePresenter {

    private IProfileView iView;

    public ProfileImpl(IProfileView iView) {
        this.iView = iView;
    }

    @Override
    public void getUserProfile() {
        NetOKHttp.getInstance().connectServer(HttpConstant.USER_PROFILE)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getUserProfile("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("profile", "res = " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // On success the view gets result.user as a UserBean; otherwise the message.
                if (httpResult.getCode().equals("1")) {
                    UserBean bean = JSON.parseObject(response).getJSONObject("result")
                            .getObject("user", UserBean.class);
                    iView.getUserProfile("1", bean);
                } else {
                    iView.getUserProfile(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void updateAvatar(String serverId) {
        NetOKHttp.getInstance().connectServer(HttpConstant.UPDATE_AVATAR)
                .addParams("avatar", serverId)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.updateAvatar("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                iView.updateAvatar(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });
    }

    @Override
    public void updateProfile(String key, String value) {
        // The key names the field that changes, e.g. name=<new nick>.
        NetOKHttp.getInstance().connectServer(HttpConstant.UPDATE_PERSONALDATA)
                .addParams(key, value)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getUpdateResult("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                iView.getUpdateResult(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });
    }

    @Override
    public void setAccount(String account) {
        NetOKHttp.getInstance().connectServer(HttpConstant.SETACCOUNT)
                .addParams("account", account)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getUpdateResult("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                iView.getUpdateResult(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });
    }
}
