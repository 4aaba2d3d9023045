/*
 * Immutable group notice: group id, publishing user, text and published time, all set in the
 * constructor. publishedTime is kept as a String and is never parsed here.
 */
package com.lordefen.hongmu.beans;

/**
 * A group notice as kept in the local notice table.
 */
public class Notice {
    private String groupId;
    private String userId;
    private String content;
    private String publishedTime;

    public Notice(String groupId, String userId, String content, String publishedTime) {
        this.groupId = groupId;
        this.userId = userId;
        this.content = content;
        this.publishedTime = publishedTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getPublishedTime() {
        return publishedTime;
    }
}
