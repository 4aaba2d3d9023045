/*
 * Callback for the image download runnables: success with a bitmap and user or with a file path,
 * failure, and completion.
 */
package com.lordefen.hongmu.service;

import android.graphics.Bitmap;

import com.hyphenate.easeui.domain.EaseUser;

public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(Bitmap bitmap, EaseUser user);

    void onDownLoadSuccess(String path);

    void onDownLoadFailed();

    void complete(boolean success);
}
