/*
 * Deletes a friend on the server, and on success removes the contact from the local UserDao before
 * informing the view. IContactView.deleteUser receives a code and a message. On a transport
 * failure these are "error" and the exception text; on success, "1" and a localized string;
 * otherwise, the server's code and message.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.view.iview.IContactView;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

public class ContactImpl implements ContactPresenter {
    private IContactView iContactView;

    public ContactImpl(IContactView contactView) {
        this.iContactView = contactView;
    }

    @Override
    public void deleteUser(final String userId) {
        // The user id goes into the URL built by HttpConstant.Delete_Friend; no form fields are
        // added.
        String url = HttpConstant.Delete_Friend(userId);
        NetOKHttp.getInstance().connectServer(url)
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        iContactView.deleteUser("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        HttpResult result = HttpConstant.getHttpResult(response);
                        // "1" is the success code. The local contact is deleted only in this case,
                        // so a failed server delete leaves the local list unchanged.
                        if (result.getCode().equals("1")) {
                            new UserDao().deleteContact(userId);
                            iContactView.deleteUser("1", MyApplication.getInstance().getString(R.string.delete_success));
                        } else {
                            iContactView.deleteUser(result.getCode(), result.getResult().getMsg());
                        }
                    }
                });
    }
}
