package com.lordefen.hongmu.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lordefen.hongmu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts the payments a web page asks for. WeChat pay goes through the WeChat SDK and its answer
 * comes back through WXPayEntryActivity. Answers are posted, so they reach the page after the
 * caller has bound its callback.
 */
public class PayUtils {
    /**
     * The result code of a payment that did not take place.
     */
    public static final String UNPAID = "-1";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayUtils(Context context) {
        this.context = context;
    }

    public void wxPay(PayReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId, false);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            Toast.makeText(context, "未安装微信，无法支付", Toast.LENGTH_SHORT).show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WXPayEntryActivity.answer(UNPAID);
                }
            });
        }
    }

    /**
     * Stand-in for Alipay: no Alipay SDK ships with the app, so the order is not paid and the
     * caller is told so.
     */
    public void aliPay(String orderInfo, final WXPayEntryActivity.PayCallBack callBack) {
        Log.e("pay", "alipay is not available, order = " + orderInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.payBack(UNPAID);
            }
        });
    }
}
