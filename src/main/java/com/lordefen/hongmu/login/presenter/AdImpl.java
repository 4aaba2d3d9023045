/*
 * Fetches the splash advertisement from the server and hands the outcome to the view as a code
 * plus a payload. Network failures are reported with the code "error" and the exception text.
 */
package com.lordefen.hongmu.login.presenter;

import android.util.Log;

import com.lordefen.hongmu.login.view.IAdView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class AdImpl implements AdPresenter {

    /**
     * Receives every result, whether the request succeeded or failed.
     */
    private IAdView iAdView;

    public AdImpl(IAdView iAdView) {
        this.iAdView = iAdView;
    }

    @Override
    public void getAd() {
        NetOKHttp.getInstance().connectServer(HttpConstant.START_AD_URL).build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        iAdView.adResult("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("ad", "res = " + response);
                        // The body is parsed into HttpResult, and its code and result object are
                        // passed on unchanged, so the view decides what success means.
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        iAdView.adResult(httpResult.getCode(), httpResult.getResult());

                    }
                });
    }

}
