/*
 * Fetches a group's member list over HTTP and reports it to an IPickUserView. It follows the same
 * request and reply handling as GroupsImpl.getGroupMembers, without the logging.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.view.iview.IPickUserView;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import java.util.List;

import okhttp3.Call;

public class PickUserPresenterImpl implements PickUserPresenter {

    /**
     * Package-private and set once by the constructor.
     */
    IPickUserView userView;

    public PickUserPresenterImpl(IPickUserView userView) {
        this.userView = userView;
    }

    @Override
    public void getGroupMembers(String chatId) {

        NetOKHttp.getInstance().connectServer(HttpConstant.GET_GROUP_MEMBERS(chatId))
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                userView.getGroupMembers("error", e.toString(), null);
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // Code "1" yields the user list with a null message. Any other code yields the
                // server message with a null list, and a transport failure yields "error" with the
                // exception text.
                if (httpResult.getCode().equals("1")) {
                    List<UserBean> users = httpResult.getResult().getUsers();
                    userView.getGroupMembers("1", null, users);
                } else {
                    userView.getGroupMembers(httpResult.getCode(), httpResult.getResult().getMsg(), null);
                }
            }
        });
    }
}
