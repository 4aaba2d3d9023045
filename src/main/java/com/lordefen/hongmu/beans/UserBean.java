/*
 * Mutable user record with a no-argument constructor and a getter and setter for each field; being
 * Serializable lets it travel in intents. UserDao.searchUser builds one from a stored contact. It
 * puts the nickname in name, and in nickName it puts the remark when there is one, else the
 * nickname.
 */
package com.lordefen.hongmu.beans;

import java.io.Serializable;

/**
 * A user as the server sends it (result.user, result.users), also handed between screens in
 * intents. gender: 0 girl, 1 boy.
 */
public class UserBean implements Serializable {
    private String id;
    /**
     * UserDao.searchUser fills this with the contact's chat user name.
     */
    private String huanxin_user;
    private String name;
    /**
     * The text PickUserAdapter displays; searchUser puts the remark here when it is non-empty,
     * otherwise the nickname.
     */
    private String nickName;
    private String remark;
    private String avatar;
    /**
     * Starts at -1, neither 0 nor 1, so a gender that was never set can be told apart.
     */
    private int gender = -1;
    private String signature;
    private String account;

    public UserBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHuanxin_user() {
        return huanxin_user;
    }

    public void setHuanxin_user(String huanxin_user) {
        this.huanxin_user = huanxin_user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
