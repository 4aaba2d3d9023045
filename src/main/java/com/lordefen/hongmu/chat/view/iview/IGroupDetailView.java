package com.lordefen.hongmu.chat.view.iview;

import android.content.ContentValues;

import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.UserBean;

import java.util.List;

/**
 * Results of the group requests. code "1" is success.
 */
public interface IGroupDetailView {
    /**
     * Members added, or a group created (msg is then the new group's hx id).
     */
    void addResult(String code, String msg);

    /**
     * Group quit or dismissed.
     */
    void exitResult(String code, String msg);

    void changeResult(String code, String msg, ContentValues values);

    void getGroupMembers(String code, String msg, List<UserBean> users);

    void deleteMember(String code, String msg);

    /**
     * On success data is the GroupBean, otherwise the message text.
     */
    void getGroupDetail(String code, Object data);

    /**
     * Join request sent.
     */
    void addGroupResult(String code, String msg);

    /**
     * isShow 1: a notice is stored for the group.
     */
    void getNoticeResult(Notice notice, int isShow);
}
