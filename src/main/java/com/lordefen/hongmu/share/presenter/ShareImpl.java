/*
 * Asks the server for share content of a given type by posting to the SHARE_OUT endpoint. The
 * answer goes to the view's getShareContent as a status string plus a payload.
 */
package com.lordefen.hongmu.share.presenter;

import android.util.Log;

import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.share.activity.IShareView;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class ShareImpl implements SharePresenter {

    private IShareView iView;

    /**
     * The view is kept and called from the network callbacks below.
     */
    public ShareImpl(IShareView iView){
        this.iView = iView;
    }
    @Override
    public void getShareContent(final String type, String gid) {
        PostFormBuilder builder = NetOKHttp.getInstance().connectServer(HttpConstant.SHARE_OUT).addParams("type",type);
        // type must not be null, and gid is sent only for the group share type, so it is ignored
        // otherwise.
        if(type.equals(HttpConstant.Share_Group)){
            builder.addParams("gid",gid);
        }
        builder.build().execute(
                new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are reported with status "error" and the exception
                        // text.
                        iView.getShareContent("error",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("share","share  "+response + "  type = " + type);
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        // Code "1" passes the whole result object, and any other code passes the
                        // server's message instead.
                        if (httpResult.getCode().equals("1")) {
                            iView.getShareContent("1",httpResult.getResult());
                        } else {
                            iView.getShareContent(httpResult.getCode(),httpResult.getResult().getMsg());
                        }
                    }
                }
        );
    }
}
