package com.lordefen.hongmu.myinfo.presenter;

import com.alibaba.fastjson.JSON;
import com.lordefen.hongmu.myinfo.activity.IQrcodeView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

/**
 * Fetches the QR card image of the user or of a group. On "1" the view gets the image as the
 * base64 string of result.qrcode; otherwise the server's code and message, or "error" when the
 * request failed.
 */
public class QrcodeImpl implements QrcodePresenter {

    private IQrcodeView iView;

    public QrcodeImpl(IQrcodeView iView) {
        this.iView = iView;
    }

    @Override
    public void getProfileQrcode() {
        NetOKHttp.getInstance().connectServer(HttpConstant.GETQRCODE)
                .build().execute(callBack);
    }

    @Override
    public void getGroupQrcode(String groupId) {
        NetOKHttp.getInstance().connectServer(HttpConstant.GETQRCODE_GROUP(groupId))
                .build().execute(callBack);
    }

    private StringCallBack callBack = new StringCallBack() {
        @Override
        public void onError(Call call, Exception e, int id) {
            iView.getQrCode("error", e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            HttpResult httpResult = HttpConstant.getHttpResult(response);
            if (httpResult.getCode().equals("1")) {
                iView.getQrCode("1", JSON.parseObject(response).getJSONObject("result").getString("qrcode"));
            } else {
                iView.getQrCode(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        }
    };
}
