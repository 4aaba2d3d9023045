/*
 * Holds the local path, type, message id, chat type, thumbnail path and remote path of one file
 * from a conversation. Only path and messageId have getters; the other four fields can only be
 * set.
 */
package com.lordefen.hongmu.beans;

/**
 * One file (an image) of a conversation, collected by ChatFilePImpl.
 */
public class ChatFile {

    /**
     * Local file path, returned by getPath.
     */
    private String path;
    private String fileType;
    private String messageId;
    private String chatType;
    private String thumbPath;
    private String remotePath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
