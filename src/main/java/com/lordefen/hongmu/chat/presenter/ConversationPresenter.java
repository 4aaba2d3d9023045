/*
 * Contract for pinning and unpinning conversations, and for deleting a conversation, optionally
 * together with its messages.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.beans.TopUser;

public interface ConversationPresenter {
    /**
     * @param topUser 置顶会话
     */
    void saveTopConversation(TopUser topUser);

    void delTopConversation(String conversationId);

    void delConversation(String conversationId, boolean delChatMsg);
}
