package com.lordefen.hongmu.chat.view.iview;

/**
 * User detail and friend requests: code "1" is success. For the detail obj is the UserBean and
 * status the relation ("self", "friend", "stranger"); otherwise obj is the message.
 */
public interface IUserInfoView {
    void getUserInfo(String code, Object obj, String status);

    /**
     * isFavorite: true for setting the favorite, false for cancelling it.
     */
    void favoriteResult(String code, String msg, boolean isFavorite);
}
