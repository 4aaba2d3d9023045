/*
 * Scans the conversation with one user for image messages and passes them to the view as ChatFile
 * entries. Each entry carries the local, thumbnail and remote paths, the message id and the chat
 * type. deleteChatFile has no body.
 */
package com.lordefen.hongmu.chat.presenter;

import android.content.Context;

import com.lordefen.hongmu.beans.ChatFile;
import com.lordefen.hongmu.chat.view.iview.IChatFileView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;

import java.util.ArrayList;
import java.util.List;

public class ChatFilePImpl implements ChatFilePresenter {
    private IChatFileView iFileView;
    private Context context;

    public ChatFilePImpl(IChatFileView fileView) {
        iFileView = fileView;
    }


    @Override
    public void getChatFile(String toChatUsername) {
        List<ChatFile> files = new ArrayList<>(); //临时数据
        // A null conversation yields no files, and so no view call.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            List<EMMessage> msgs = conversation.getAllMessages();
            for (EMMessage message : msgs) {
                EMMessageBody body = message.getBody();
                // Only image bodies are collected; text, voice and other bodies are skipped.
                if (body instanceof EMImageMessageBody) {
                    String imagePath = ((EMImageMessageBody) body).getLocalUrl();
                    ChatFile file = new ChatFile();
                    file.setPath(imagePath);
                    file.setFileType("img_file");
                    file.setMessageId(message.getMsgId());
                    // Stores the chat type as its enum constant name.
                    file.setChatType(message.getChatType().name());
                    file.setThumbPath(((EMImageMessageBody) body).thumbnailLocalPath());
                    file.setRemotePath(((EMImageMessageBody) body).getRemoteUrl());
                    files.add(file);
                }
            }
        }
        // The view is called only when at least one image is found, so an image-free conversation
        // leaves the view's current list untouched.
        if (files.size() > 0) {
            iFileView.getChatFile(files);
        }
    }

    @Override
    public void deleteChatFile(List<ChatFile> files) {

    }
}
