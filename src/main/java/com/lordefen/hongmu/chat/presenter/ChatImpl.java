/*
 * Tells the chat view whether a user is muted, by checking whether MyHelper's disturb map has that
 * username as a key.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.chat.view.iview.IChatView;
import com.lordefen.hongmu.common.MyHelper;

public class ChatImpl implements ChatPresenter {
    private IChatView iChatView;
    private boolean flag;

    public ChatImpl(IChatView chatView) {
        this.iChatView = chatView;
    }

    @Override
    public void isShowDisturb(String username) {
        // The field only keeps the last answer; each call checks the map again.
        flag = MyHelper.getInstance().getDisturbList().containsKey(username);
        iChatView.isShowDisturb(flag);
    }
}
