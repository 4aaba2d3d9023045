package com.lordefen.hongmu.beans;

/**
 * A user who is not a contact, cached in the other_user table for names and avatars in chats.
 */
public class OtherUser {
    private String userName;
    private String userNick;
    private String avatar;
    private String groupNick;

    public OtherUser(String userName, String userNick, String avatar, String groupNick) {
        this.userName = userName;
        this.userNick = userNick;
        this.avatar = avatar;
        this.groupNick = groupNick;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGroupNick() {
        return groupNick;
    }
}
