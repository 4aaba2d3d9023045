package com.lordefen.hongmu.chat.model;

import com.lordefen.hongmu.beans.UserBean;

import java.io.Serializable;

/**
 * One cell of a member grid: type 0 is a member (with its UserBean), 1 the remove tile and 2 the
 * add tile.
 */
public class GroupMember implements Serializable {
    private int type;
    private UserBean userBean;

    public GroupMember(int type) {
        this.type = type;
    }

    public GroupMember(UserBean userBean, int type) {
        this.userBean = userBean;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
