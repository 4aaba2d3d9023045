package com.lordefen.hongmu.login.presenter;

import java.io.File;

/**
 * Profile completion: the avatar upload first, then the name, gender and avatar.
 */
public interface ImprovePersenter {
    /**
     * 上传头像
     * @param file
     */
    void upLoadAvatar(File file);
    /**
     * 完善个人资料
     * @param nick
     * @param gender
     * @param avatar
     */
    void updateUserInfo(String nick, String gender, String avatar);
}
