/*
 * Immutable value that pairs a user's own nickname with the nickname shown for them in one group.
 * All four fields are set once in the constructor, and only getters follow.
 */
package com.lordefen.hongmu.beans;

/**
 * A user's nickname inside one group, as kept in the showNick table.
 */
public class GroupNick {
    private String userId;
    private String groupId;
    private String userNick;
    private String groupNick;

    /**
     * The argument order is userId then groupId.
     */
    public GroupNick(String userId, String groupId, String userNick, String groupNick) {
        this.userId = userId;
        this.groupId = groupId;
        this.userNick = userNick;
        this.groupNick = groupNick;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getGroupNick() {
        return groupNick;
    }
}
