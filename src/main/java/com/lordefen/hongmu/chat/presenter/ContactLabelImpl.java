/*
 * Sends contact-label requests (fetch, delete, update) through NetOKHttp and reports each outcome
 * to IContactLabel as a code plus payload. A network failure reports "error" with the exception
 * text. Otherwise the code parsed by HttpConstant.getHttpResult is forwarded. Optional form fields
 * are added only when non-empty, so blank arguments are left out of the request rather than sent
 * empty.
 */
package com.lordefen.hongmu.chat.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.chat.view.iview.IContactLabel;
import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class ContactLabelImpl implements ContactLabelPresenter {
    private static final String TAG = "ContactLabelImpl";
    private IContactLabel iContactLabel;

    public ContactLabelImpl(IContactLabel iContactLabel) {
        this.iContactLabel = iContactLabel;
    }

    @Override
    public void getContactLabel(String show_members, String label_id) {
        PostFormBuilder postFormBuilder = NetOKHttp.getInstance().connectServer(HttpConstant.GET_CONTACT_LABELS);
        // TextUtils.isEmpty is true for both null and "", so either value omits show_members.
        if (!TextUtils.isEmpty(show_members)) {
            postFormBuilder.addParams("show_members", show_members);
        }
        if (!TextUtils.isEmpty(label_id)) {
            postFormBuilder.addParams("label_id", label_id);
        }
        postFormBuilder.build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "getlabels error= " + e.toString());
                        iContactLabel.getContactLabelResult("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e(TAG, "getlabels = " + response);
                        HttpResult result = HttpConstant.getHttpResult(response);
                        // Only this method branches on code "1".
                        if (result.getCode().equals("1")) {
                            // On success the whole result object is passed, but on failure only
                            // its message string is passed. The view must therefore read the
                            // second argument by code.
                            iContactLabel.getContactLabelResult(result.getCode(), result.getResult());
                        } else {
                            iContactLabel.getContactLabelResult(result.getCode(), result.getResult().getMsg());
                        }
                    }
                });
    }

    @Override
    public void deleteContactLabel(String label_id) {
        // The label id is carried in the URL built by HttpConstant.DELETE_CONTACT_LABEL, not in a
        // form field.
        NetOKHttp.getInstance().connectServer(HttpConstant.DELETE_CONTACT_LABEL(label_id))
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "deletelabels error= " + e.toString());
                        iContactLabel.deleteLabelResult("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e(TAG, "deletelabels = " + response);
                        HttpResult result = HttpConstant.getHttpResult(response);
                        // The code is not checked here, so success and failure both forward the
                        // server's code and message.
                        iContactLabel.deleteLabelResult(result.getCode(), result.getResult().getMsg());
                    }
                });
    }

    @Override
    public void updateContactLabel(String label_id, String usernames, String label) {
        Log.e(TAG, "updateContactLabel  id= " + label_id + " ids = " + usernames + " label = " + label);
        PostFormBuilder postFormBuilder = NetOKHttp.getInstance().connectServer(HttpConstant.UPDATE_LABEL);
        // label_id and label_name are each added only when non-empty.
        if (!TextUtils.isEmpty(label_id)) {
            Log.e(TAG, "传labelId");
            postFormBuilder.addParams("label_id", label_id);
        }
        if (!TextUtils.isEmpty(label)) {
            Log.e(TAG, "传labelName");
            postFormBuilder.addParams("label_name", label);
        }
        // user_ids is added without an emptiness check, unlike the other two fields.
        postFormBuilder.addParams("user_ids", usernames)
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, " error updateContactLabel = " + e.toString());
                        iContactLabel.updateLabelResult("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e(TAG, "updateContactLabel = " + response);
                        HttpResult result = HttpConstant.getHttpResult(response);
                        // As with delete, the code and message are forwarded without branching on
                        // success.
                        iContactLabel.updateLabelResult(result.getCode(), result.getResult().getMsg());
                    }
                });
    }
}
