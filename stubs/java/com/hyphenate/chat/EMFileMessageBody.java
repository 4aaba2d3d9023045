// Stand-in for the chat SDK's EMFileMessageBody (the chat SDK is not served): a body that carries a file.
package com.hyphenate.chat;

import java.io.File;

/**
 * Nothing here downloads a file, so downloadStatus stays PENDING until setDownloadStatus is
 * called, where the SDK changes it while downloading.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;
    protected EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    protected EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        if (localUrl != null) {
            fileName = new File(localUrl).getName();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
