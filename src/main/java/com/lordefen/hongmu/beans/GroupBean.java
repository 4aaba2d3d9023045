/*
 * Carries one group's data as plain strings, with a getter and setter for each field. The field
 * names keep the snake_case spelling of the server's keys. Implementing Serializable lets a whole
 * GroupBean be put into an intent or bundle and read back on another screen. Every value, counts
 * and flags included, stays text, so nothing here is parsed or checked.
 */
package com.lordefen.hongmu.beans;

import java.io.Serializable;

/**
 * A group as the server sends it (result.group, result.groups) and as the groups table keeps it.
 * The flags is_public, allow_invite and allow_be_friend are "1" or "0"; role is "owner" or
 * "normal".
 */
public class GroupBean implements Serializable {
    /**
     * Group id; hxid below is a separate identifier with its own field.
     */
    private String id;
    private String hxid;
    private String name;
    private String avatar;
    private String description;
    /**
     * The counts are strings such as "12"; parse them before comparing them or doing arithmetic.
     */
    private String members_count;
    private String members_total_limit;
    /**
     * These flags are text, so test them with "1".equals(...), which also copes with a field that
     * was never set.
     */
    private String is_public;
    private String allow_invite;
    private String allow_be_friend;
    /**
     * A string such as "owner", compared as text.
     */
    private String role;
    private String has_been_exited;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHxid() {
        return hxid;
    }

    public void setHxid(String hxid) {
        this.hxid = hxid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMembers_count() {
        return members_count;
    }

    public void setMembers_count(String members_count) {
        this.members_count = members_count;
    }

    public String getMembers_total_limit() {
        return members_total_limit;
    }

    public void setMembers_total_limit(String members_total_limit) {
        this.members_total_limit = members_total_limit;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getAllow_invite() {
        return allow_invite;
    }

    public void setAllow_invite(String allow_invite) {
        this.allow_invite = allow_invite;
    }

    public String getAllow_be_friend() {
        return allow_be_friend;
    }

    public void setAllow_be_friend(String allow_be_friend) {
        this.allow_be_friend = allow_be_friend;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getHas_been_exited() {
        return has_been_exited;
    }

    public void setHas_been_exited(String has_been_exited) {
        this.has_been_exited = has_been_exited;
    }
}
