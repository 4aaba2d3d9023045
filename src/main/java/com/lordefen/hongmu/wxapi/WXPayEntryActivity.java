package com.lordefen.hongmu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lordefen.hongmu.BuildConfig;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the answer to a pay request; the answer's errCode ("0" paid, "-1"
 * failed, "-2" cancelled) goes to the web page that asked for the payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Takes the result code of a payment.
     */
    public interface PayCallBack {
        void payBack(String code);
    }

    private static PayCallBack payCallBack;
    private IWXAPI api;

    /**
     * Registers who gets the answer of the payment just requested.
     */
    public static void back(PayCallBack callBack) {
        payCallBack = callBack;
    }

    /**
     * Hands a payment's result code to the registered PayCallBack, if any.
     */
    public static void answer(String code) {
        if (payCallBack != null) {
            payCallBack.payBack(code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = PreferenceManager.getInstance().getValueFromPreferences(Constant.PAY_WX_ID, BuildConfig.wx_appId);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("pay", "wx pay errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            answer(String.valueOf(resp.errCode));
        }
        finish();
    }
}
