/*
 * Loads one page of push products or auctions, using the hash key stored in preferences. It
 * reports to an IPushProductView, and what the view's third argument holds depends on the outcome.
 */
package com.lordefen.hongmu.chat.presenter;

import android.util.Log;

import com.lordefen.hongmu.chat.view.iview.IPushProductView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;

import okhttp3.Call;

public class PushImpl implements PushPresenter {

    private IPushProductView iView;

    public PushImpl(IPushProductView iView) {
        this.iView = iView;
    }

    @Override
    public void getProducts(String page, String type) {

        // Falls back to the text "null" when no hash key is stored, and the request is still sent
        // with that value.
        String userHashKey = PreferenceManager.getInstance().getValueFromPreferences("user_hashkey", "null");

        String url = HttpConstant.GET_PUSH_PRODUCTS;
        // Any type other than "auctions" keeps the push product URL. A null type throws
        // NullPointerException here.
        if (type.equals("auctions")) {
            url = HttpConstant.GET_AUCTIONS;
        }

        NetOKHttp.getInstance().connectServer(url, 3)
                .addParams("hash_key", userHashKey)
                .addParams("page", page)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("push", "error = " + e.toString());
                // Transport failures put the exception text in the third argument and leave the
                // list null.
                iView.getProducts("error", null, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("push", "products = " + response);

                HttpResult httpResult = HttpConstant.getHttpResult(response);

                if (httpResult.getCode().equals("1")) {

                    // On success the view gets the goods list plus the whole result object. On
                    // failure it gets a null list and the message string, so the third argument's
                    // type varies with the code.
                    iView.getProducts(httpResult.getCode(), httpResult.getResult().getGoods_list(), httpResult.getResult());
                } else {
                    iView.getProducts(httpResult.getCode(), null, httpResult.getResult().getMsg());
                }

            }
        });
    }
}
