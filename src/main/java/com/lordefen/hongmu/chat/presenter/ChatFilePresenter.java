/*
 * Presenter contract for loading a conversation's image files into a view and for deleting a
 * chosen list of them.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.beans.ChatFile;

import java.util.List;

public interface ChatFilePresenter {
    void getChatFile(String toChatUsername);
    void deleteChatFile(List<ChatFile> files);
}
