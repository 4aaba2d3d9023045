/*
 * Completes a user profile in two calls: upLoadAvatar sends an image file and returns the server
 * id and URL, then updateUserInfo submits the name, gender and avatar. Results reach IImproveView
 * as a code string, where "1" means success and "error" means a transport failure.
 */
package com.lordefen.hongmu.login.presenter;

import android.util.Log;

import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.IImproveView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;

import java.io.File;

import okhttp3.Call;

public class ImproveImpl implements ImprovePersenter {

    private IImproveView iImproveView;

    public ImproveImpl(IImproveView iImproveView) {
        this.iImproveView = iImproveView;
    }

    @Override
    public void upLoadAvatar(File file) {
        // Failures and codes other than "1" pass null as the URL, which tells them apart from a
        // successful upload.
        NetOKHttp.getInstance().connectServer(HttpConstant.FILE_UPLOAD,file)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iImproveView.getServerId("error", e.toString(), null);
                Log.e("im", "error = " + e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("improve", "res = " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    iImproveView.getServerId("1", httpResult.getResult().getServerId(),httpResult.getResult().getUrl());
                } else {
                    iImproveView.getServerId(httpResult.getCode(), httpResult.getResult().getMsg(), null);
                }
            }
        });
    }

    @Override
    public void updateUserInfo(final String nick, final String gender, String avatar) {
        NetOKHttp.getInstance().connectServer(HttpConstant.INIT_PERSONALDATA)
                .addParams("name", nick)
                .addParams("gender", gender)
                .addParams("avatar", avatar)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iImproveView.getResult("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // The nickname and gender are written to preferences and to the chat profile
                // manager before the code is looked at. So any parsed response, even a rejected
                // one, changes the cached values; only a transport error leaves them untouched.
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                PreferenceManager.getInstance().setCurrentUserNick(nick);
                PreferenceManager.getInstance().setValueToPrefrences("user_gender",gender);
                PreferenceManager.getInstance().setValueToPrefrences("nickName",nick);
                MyHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nick);
                iImproveView.getResult(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        });


    }


}
