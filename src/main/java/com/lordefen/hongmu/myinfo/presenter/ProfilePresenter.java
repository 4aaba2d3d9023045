package com.lordefen.hongmu.myinfo.presenter;

/**
 * Profile requests of the profile screens; results arrive on IProfileView.
 */
public interface ProfilePresenter {
    /**
     * 获取个人资料
     */
    void getUserProfile();

    /**
     * 更新头像
     * @param serverId id of the uploaded avatar file
     */
    void updateAvatar(String serverId);

    /**
     * 修改个人资料
     * @param key   name or signature
     * @param value the new text
     */
    void updateProfile(String key, String value);

    /**
     * 设置账号
     * @param account
     */
    void setAccount(String account);
}
