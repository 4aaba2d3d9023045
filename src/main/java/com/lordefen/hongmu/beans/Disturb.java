package com.lordefen.hongmu.beans;

/**
 * A chat (user or group id) with do-not-disturb set, as stored in table disturb.
 */
public class Disturb {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
