/*
 * Sets out storage for group notices in the "notice" table: save one, update one, or fetch the
 * notice of a group by its id.
 */
package com.lordefen.hongmu.chat.model;

import com.lordefen.hongmu.beans.Notice;

public interface NoticeDao {
    String NOTICE_ACTION = "notice_action";
    String TABLE_NAME = "notice";
    String NOTICE_GROUP_ID = "groupId";
    String NOTICE_USER_ID = "userId";
    String NOTICE_CONTENT = "content";
    String NOTICE_PUBLISHED_TIME = "publishedTime";

    long saveNotice(Notice notice);

    Notice queryNotice(String groupId);

    long updateNotice(Notice notice);
}
