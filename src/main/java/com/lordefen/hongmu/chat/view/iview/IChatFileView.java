package com.lordefen.hongmu.chat.view.iview;

import com.lordefen.hongmu.beans.ChatFile;

import java.util.List;

/**
 * Receives the files of a conversation from ChatFilePImpl.
 */
public interface IChatFileView {
    void getChatFile(List<ChatFile> chatFile);

    void deleteChatFile(boolean delete);
}
