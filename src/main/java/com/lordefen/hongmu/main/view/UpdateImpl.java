/*
 * Queries the server for an app update and for the page title, and hands each outcome to the
 * IUpdateView given in the constructor. Responses are parsed through HttpConstant.getHttpResult
 * and forwarded as a code plus a result, while failures forward a fixed code instead. The title
 * request is skipped until a time stored in preferences has passed. When it is skipped, the cached
 * title is delivered under the code "cancel".
 */
package com.lordefen.hongmu.main.view;

import android.util.Log;

import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;

import okhttp3.Call;

public class UpdateImpl implements UpdatePresenter{

    private IUpdateView iview;

    public UpdateImpl(IUpdateView iview) {
        this.iview = iview;
    }

    @Override
    public void updateApp(String version) {
        Log.e("update", "version = " + version);
        final StringCallBack callBack = new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures reach the view with the code "update" and the exception text as
                // the payload, so the view can tell them apart from parsed server codes.
                iview.updateResult("update", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("update", "res = " + response);
                HttpResult result = HttpConstant.getHttpResult(response);
                iview.updateResult(result.getCode(), result.getResult());
            }
        };
        NetOKHttp.getInstance().connectServer(HttpConstant.UPDATE_VERSION)
                .addParams("version", version)
                .build()
                .execute(callBack);
    }

    @Override
    public void updateTitle(String title) {
        // The stored value is treated as seconds and compared against milliseconds below. The
        // default "0" means the request is always sent, and a non-numeric stored value makes
        // parseLong throw. E.g. a stored 100 allows the request once the clock reaches 100000 ms.
        long time = Long.parseLong(PreferenceManager.getInstance().getValueFromPreferences("update_title_time", "0"));
        long nowTime = System.currentTimeMillis();
        if (time == 0 || nowTime >= time * 1000) {
            Log.e("updateTitle", "updateTitle: 更新title");
            NetOKHttp.getInstance().connectServer(HttpConstant.UPDATE_PAGE_TITLE, 1)
                    .addParams("pageTitle", title)
                    .build()
                    .execute(new StringCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the view gets the cached "page_title", or the built-in
                            // default, under the same "cancel" code as the skipped case.
                            iview.updateTitle("cancel", PreferenceManager.getInstance().getValueFromPreferences("page_title", "品牌红木企业总汇"));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("update", "res = " + response);
                            HttpResult result = HttpConstant.getHttpResult(response);
                            iview.updateTitle(result.getCode(), result.getResult());
                        }
                    });
        } else {
            iview.updateTitle("cancel", PreferenceManager.getInstance().getValueFromPreferences("page_title", "品牌红木企业总汇"));
            Log.e("updateTitle", "updateTitle: 不更新title");
        }
    }
}
