/*
 * Accepts a friend request over HTTP. On success it stores the requester as a local contact
 * through MyHelper before telling the view the outcome.
 */
package com.lordefen.hongmu.chat.presenter;

import android.util.Log;

import com.lordefen.hongmu.beans.InviteMessage;
import com.lordefen.hongmu.chat.view.iview.INewFriendMsg;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.hyphenate.easeui.domain.EaseUser;

import okhttp3.Call;

public class NewFriendMsgImpl implements NewFriendMagPresenter {

    private INewFriendMsg iNewFriendMsg;

    public NewFriendMsgImpl(INewFriendMsg iNewFriendMsg) {
        this.iNewFriendMsg = iNewFriendMsg;
    }

    @Override
    public void inviteResult(String payload, final InviteMessage inviteMessage) {

        // The operation field is always "accept"; no path in this class sends any other operation.
        NetOKHttp.getInstance().connectServer(HttpConstant.DEAL_FRIEND_RESQUEST)
                .addParams("operation", "accept")
                .addParams("payload", payload)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iNewFriendMsg.inviteResult("error", e.toString(), inviteMessage);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    // This runs before the view is notified. The invite's from value becomes the
                    // user name, its group inviter the avatar, its group name the nickname and its
                    // sys_id the id.
                    EaseUser easeUser = new EaseUser(inviteMessage.getFrom());
                    easeUser.setAvatar(inviteMessage.getGroupInviter());
                    easeUser.setNickname(inviteMessage.getGroupName());
                    easeUser.setId(inviteMessage.getSys_id());
                    Log.e("red", "new msg impl = " + inviteMessage.getSys_id() + inviteMessage.getFrom());
                    MyHelper.getInstance().saveContact(easeUser);
                }
                // Called for every response, successful or not, with the server code and message
                // and the same inviteMessage that was passed in.
                iNewFriendMsg.inviteResult(httpResult.getCode(), httpResult.getResult().getMsg(), inviteMessage);
            }
        });
    }
}
