package com.lordefen.hongmu.chat.view.iview;

/**
 * A page of recommended groups. On success page is the page served while more follow (null on the
 * last page) and data the List of GroupBean; otherwise page carries the message.
 */
public interface IGroupsView {
    void recommendGroups(String code, String page, Object data);
}
