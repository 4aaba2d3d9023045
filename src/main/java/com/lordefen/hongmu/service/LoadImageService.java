/*
 * Runnable that downloads one URL through Glide, writes the bitmap as a PNG to the caller-chosen
 * path, and then reports through the callback. On success it calls onDownLoadSuccess(path)
 * followed by complete(true). Otherwise it calls onDownLoadFailed. Because Glide's get() blocks,
 * run() must execute off the main thread.
 */
package com.lordefen.hongmu.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class LoadImageService implements Runnable {
    private ImageDownLoadCallBack callBack;
    private Context context;
    private String path;
    private String url;
    private int quality;

    public LoadImageService(Context context, int quality, String url, String path, ImageDownLoadCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        this.path = path;
        this.url = url;
        this.quality = quality;
    }


    @Override
    public void run() {
        Bitmap bitmap = null;
        // A null or empty url skips the download and leads straight to the failure callback.
        if (!TextUtils.isEmpty(url)) {
            bitmap = getBitMap(url);
        }
        if (bitmap != null) {
            saveImageToGallery(bitmap, path);
        }

        // Success is judged only by the bitmap. A failed file write is printed inside
        // saveImageToGallery and still reported as success.
        if (bitmap != null) {
            Log.e("bitmap", "bitmap = onDownLoadSuccess");
            callBack.onDownLoadSuccess(path);
            callBack.complete(true);
        } else {
            Log.e("bitmap", "bitmap = onDownLoadFailed" + bitmap);
            callBack.onDownLoadFailed();

        }
    }


    public Bitmap getBitMap(String url) {
        Bitmap loadedImage = null;
        try {
            loadedImage = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(500, 500) // Width and height
                    .get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return loadedImage;
    }

    public void saveImageToGallery(Bitmap bmp, String path) {
        FileOutputStream fos = null;
        try {
            // Overwrites any existing file. If the parent folder is missing, the
            // FileNotFoundException is printed and nothing is written.
            fos = new FileOutputStream(path);
            // PNG is lossless, so Android ignores the quality argument of 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
