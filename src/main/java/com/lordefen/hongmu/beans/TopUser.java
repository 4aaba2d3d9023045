package com.lordefen.hongmu.beans;

/**
 * A pinned conversation: the chat id (user or group) and the time it was pinned, as stored in
 * table top_user.
 */
public class TopUser {

    private String userName;
    private long time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
