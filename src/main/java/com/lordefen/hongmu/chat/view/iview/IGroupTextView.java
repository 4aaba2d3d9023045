package com.lordefen.hongmu.chat.view.iview;

import com.lordefen.hongmu.beans.Notice;

/**
 * Results of changing a group's name or notice.
 */
public interface IGroupTextView {
    /**
     * key names the changed field ("name" or "notice").
     */
    void changeResult(String msg, String code, String key);

    /**
     * flag 1: the notice message went out; content is the notice text.
     */
    void sendNoticeResult(String content, int flag);

    void getNoticeResult(Notice notice);
}
