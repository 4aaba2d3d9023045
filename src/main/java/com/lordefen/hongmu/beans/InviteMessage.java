/*
 * Mutable record with a no-argument constructor and a setter for each field. InviteMessageDao
 * fills one column by column while reading a row and writes the row id back after saving it.
 */
package com.lordefen.hongmu.beans;

/**
 * A friend request, as kept in the new_friends_msgs table. For a friend request groupInviter
 * holds the requester's avatar URL and groupName the requester's nickname.
 */
public class InviteMessage {
    /**
     * Row id from the database. It stays 0 until InviteMessageDao.saveMessage sets it, and that
     * method sets -1 when nothing was inserted.
     */
    private int id;
    private String from;
    private String sys_id;
    private String groupId;
    private String groupName;
    private String reason;
    /**
     * May be null before saving; saveMessage then stores BEINVITEED.
     */
    private InviteMesageStatus status;
    /**
     * Held as a long; saveMessage writes it as text and readMessage reads it back with getLong.
     */
    private long time;
    private String groupInviter;
    private String inviteToken;

    /**
     * Stored as its ordinal, so the order of the values must not change.
     */
    public enum InviteMesageStatus {
        /**
         * Ordinal 0, also the value stored when status is null.
         */
        BEINVITEED,
        /**
         * Ordinal 1; new values appended after it keep old rows readable.
         */
        AGREED
    }

    public InviteMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSys_id() {
        return sys_id;
    }

    public void setSys_id(String sys_id) {
        this.sys_id = sys_id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getGroupInviter() {
        return groupInviter;
    }

    public void setGroupInviter(String groupInviter) {
        this.groupInviter = groupInviter;
    }

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }
}
