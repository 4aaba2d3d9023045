package com.lordefen.hongmu.chat.presenter;

/**
 * In UserRemarkImpl both saves are asynchronous; outcomes reach the view, not the caller.
 */
public interface UserRemarkPresenter {
    /**
     * 保存备注
     * @param userId 用户id
     * @param remark 备注
     */
    void saveUserRemark(String userId, String remark);

    /**
     * 保存标签
     * @param userId 用户id
     * @param userLabel 标签
     */
    void saveUserLabel(String userId, String userLabel);
}
