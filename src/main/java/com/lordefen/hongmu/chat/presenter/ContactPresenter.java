package com.lordefen.hongmu.chat.presenter;

/**
 * 联系人的逻辑层
 */
public interface ContactPresenter {
    /**
     * 删除联系人
     *
     * @param userId
     */
    void deleteUser(String userId);
}
