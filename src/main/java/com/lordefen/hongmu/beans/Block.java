package com.lordefen.hongmu.beans;

/**
 * A group (or user) whose messages are blocked, as kept in the Block table.
 */
public class Block {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
