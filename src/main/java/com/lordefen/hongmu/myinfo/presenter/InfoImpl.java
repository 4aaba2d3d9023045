package com.lordefen.hongmu.myinfo.presenter;

import android.util.Log;

import com.lordefen.hongmu.myinfo.activity.IinfoView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

/**
 * Fetches the unread counts, the menu list, the system message list, the about settings and the
 * chat account. The lists reach the view as the server code plus the raw reply, which the view
 * parses and caches itself; "error" means the request failed.
 */
public class InfoImpl implements InfoPresenter {

    private IinfoView iView;

    public InfoImpl(IinfoView iView) {
        this.iView = iView;
    }

    @Override
    public void getJPushNum() {
        NetOKHttp.getInstance().connectServer(HttpConstant.UNREAD)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getUnread("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("info", "unread = " + response);
                iView.getUnread(HttpConstant.getHttpResult(response).getCode(), response);
            }
        });
    }

    @Override
    public void getInfoList() {
        NetOKHttp.getInstance().connectServer(HttpConstant.MYLIST)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getInfoList("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                iView.getInfoList(HttpConstant.getHttpResult(response).getCode(), response);
            }
        });
    }

    @Override
    public void getSysList() {
        NetOKHttp.getInstance().connectServer(HttpConstant.SYSLIST)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getSysList("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                iView.getSysList(HttpConstant.getHttpResult(response).getCode(), response);
            }
        });
    }

    @Override
    public void getBaseList() {
        NetOKHttp.getInstance().connectServer(HttpConstant.CONFIGINFO)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getBaseList("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                iView.getBaseList(HttpConstant.getHttpResult(response).getCode(), response);
            }
        });
    }

    @Override
    public void getHxInfo() {
        NetOKHttp.getInstance().connectServer(HttpConstant.HXINFO)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.getHx("error", e.toString(), null);
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // On success the view gets the chat id and password; otherwise the message.
                if (httpResult.getCode().equals("1")) {
                    iView.getHx("1", httpResult.getResult().getHuanxin_user(),
                            httpResult.getResult().getHuanxin_pass());
                } else {
                    iView.getHx(httpResult.getCode(), httpResult.getResult().getMsg(), null);
                }
            }
        });
    }
}
