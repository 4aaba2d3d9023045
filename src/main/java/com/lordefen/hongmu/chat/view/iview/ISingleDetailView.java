package com.lordefen.hongmu.chat.view.iview;

/**
 * Per-chat settings. The long results are rows changed: 1 or more means stored.
 */
public interface ISingleDetailView {
    void showIsTopChat(boolean isShow);

    void showIsDisturb(boolean isShow);

    void saveTopConversation(long success);

    void delTopConversation(long success);

    void saveDisturb(long success);

    void delDisturb(long success);

    void clearRecord(boolean success);
}
