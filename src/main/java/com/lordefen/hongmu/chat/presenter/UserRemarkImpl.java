/*
 * Sends a user's remark or label to the server and reports the outcome to the view interface
 * passed to the constructor. Each save builds a form request through the shared HTTP singleton,
 * addressed by the user id, and runs it asynchronously. Network failures reach the view as code
 * "error" with the exception text. Responses are parsed into an HttpResult: code "1" counts as
 * success and echoes back the sent value, and any other code passes the server's message instead.
 */
package com.lordefen.hongmu.chat.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.chat.view.iview.IUserRemark;
import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class UserRemarkImpl implements UserRemarkPresenter {

    private static final String TAG = "UserRemarkImpl";
    /**
     * Receives both remark and label results; it is set once in the constructor and read from the
     * asynchronous callbacks.
     */
    private IUserRemark iUserRemark;

    public UserRemarkImpl(IUserRemark iUserRemark) {
        this.iUserRemark = iUserRemark;
    }

    @Override
    public void saveUserRemark(final String userId, final String remark) {
        Log.e(TAG, "save_remark user_id = " + userId + " remark = " + remark);
        // The remark is sent as the form field "marker" with no emptiness check, unlike the label
        // in saveUserLabel.
        NetOKHttp.getInstance()
                .connectServer(HttpConstant.SAVE_USER_REMARK(userId))
                .addParams("marker",remark)
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        iUserRemark.remarkResult("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "save_remark = " + response);
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        // Success reports the local remark rather than data from the response,
                        // e.g. saving "Bob" yields remarkResult("1", "Bob").
                        if (httpResult.getCode().equals("1")) {
                            iUserRemark.remarkResult("1",remark);
                        }else {
                            // Failure forwards the server's code and message, so the view can tell
                            // it apart from the local "error" code.
                            iUserRemark.remarkResult(httpResult.getCode(), httpResult.getResult().getMsg());
                        }
                    }
                });
    }

    @Override
    public void saveUserLabel(final String userId, final String userLabel) {
        Log.e("user","userLabel = "+ userLabel + " uid = "+ userId);
        PostFormBuilder formBuilder = NetOKHttp.getInstance().connectServer(HttpConstant.SAVE_USER_LABEL(userId));
        // An empty or null label leaves out the label_names field, so the request carries only the
        // user id in its address.
        if (!TextUtils.isEmpty(userLabel)){
            formBuilder.addParams("label_names", userLabel);
        }
         formBuilder.build().execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        iUserRemark.labelResult("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "save_label = " + response);
                        HttpResult httpResult = HttpConstant.getHttpResult(response);
                        if (httpResult.getCode().equals("1")) {
                            // As with remarks, success echoes the label that was sent.
                            iUserRemark.labelResult("1",userLabel);
                        }else {
                            iUserRemark.labelResult(httpResult.getCode(), httpResult.getResult().getMsg());
                        }
                    }
                });
    }
}
