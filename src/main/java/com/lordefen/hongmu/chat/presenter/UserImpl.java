/*
 * Sends user-profile, friend-request and favorite requests over HTTP and reports each reply to one
 * IUserInfoView. getUserInfo and addFriend both report through the view's getUserInfo callback and
 * differ in what its second argument holds. setFavorite and cancelFavorite both report through
 * favoriteResult, and a boolean flag tells them apart. A transport failure always reports "error"
 * with the exception text.
 */
package com.lordefen.hongmu.chat.presenter;

import android.util.Log;

import com.lordefen.hongmu.chat.view.iview.IUserInfoView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class UserImpl implements UserPersenter {

    /**
     * The only view; it receives the results of all four requests.
     */
    private IUserInfoView iView;

    public UserImpl(IUserInfoView iView) {
        this.iView = iView;
    }

    /**
     * key is used as the form field name itself, and value as its value.
     */
    @Override
    public void getUserInfo(String key, String value) {
        Log.e("TAG", "user = " + key + " value = " + value);

        NetOKHttp.getInstance().connectServer(HttpConstant.USER_DETAIL)
                .addParams(key, value)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

                iView.getUserInfo("error", e.toString(),null);

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "user = " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {

                    // Success passes the user object and its status. Failure passes the message
                    // with a null status, so the second argument is an object or a string
                    // depending on the code.
                    iView.getUserInfo("1", httpResult.getResult().getUser(),httpResult.getResult().getStatus());

                } else {
                    iView.getUserInfo(httpResult.getCode(), httpResult.getResult().getMsg(), null);
                }

            }
        });
    }

    @Override
    public void addFriend(String chatId, String message) {
        // The outcome arrives at the view's getUserInfo, the same callback used for profile
        // lookups. It carries a message and a null status even on success, so a message-only call
        // there can be a friend-request result.
        NetOKHttp.getInstance().connectServer(HttpConstant.ADDFRIEND(chatId))
                .addParams("text", message)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

                iView.getUserInfo("error",e.toString(),null);
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // The code is forwarded without checking for "1".
                iView.getUserInfo(httpResult.getCode(), httpResult.getResult().getMsg(), null);
            }
        });
    }

    @Override
    public void setFavorite(String userId) {


        NetOKHttp.getInstance().connectServer(HttpConstant.SET_FRIEND_FAVORITE(userId))
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("favorite","setFavorite error " + e.toString());
                // The third argument true marks a setFavorite result on both the error and the
                // response path.
                iView.favoriteResult("error",e.toString(),true);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("favorite","setFavorite  " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);

                iView.favoriteResult(httpResult.getCode(),httpResult.getResult().getMsg(),true);
            }
        });
    }

    @Override
    public void cancelFavorite(String userId) {

        NetOKHttp.getInstance().connectServer(HttpConstant.SET_FRIEND_UNFAVORITE(userId))
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("favorite","cancelFavorite error " + e.toString());
                // The third argument false marks a cancelFavorite result, so the view can tell it
                // apart from setFavorite.
                iView.favoriteResult("error",e.toString(),false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("favorite","cancelFavorite  " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                iView.favoriteResult(httpResult.getCode(),httpResult.getResult().getMsg(),false);
            }
        });
    }
}
