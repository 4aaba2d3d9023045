/*
 * Runnable that downloads avatars with Glide and saves each one as a JPEG in an app-private cache
 * folder. Each saved file is then passed through PushImageUtils.compressImage, and the resulting
 * path is stored on the EaseUser. The constructor picks the mode. In single-user mode the path is
 * also written to UserDao's nativePath column. In list mode each user is saved with
 * MyHelper.saveContact. Glide's blocking get() only runs off the main thread, so run() must
 * execute on a background thread. saveImageToGallery sets currentFile, and run() reads it just
 * afterwards to confirm the write.
 */
package com.lordefen.hongmu.service;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DownLoadImageService implements Runnable {
    private ImageDownLoadCallBack callBack;
    private Context context;
    /**
     * Left null by the list constructor, which makes run() take the list branch.
     */
    private EaseUser user = null;
    private List<EaseUser> userList;
    /**
     * File most recently written by saveImageToGallery. Stays null until the first successful
     * download.
     */
    private File currentFile;

    public DownLoadImageService(Context context, EaseUser user, ImageDownLoadCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        this.user = user;
    }

    public DownLoadImageService(Context context, List<EaseUser> userList, ImageDownLoadCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        this.userList = userList;
    }


    @Override
    public void run() {
        Bitmap bitmap = null;
        UserDao dao;
        String path = "";
        if (user != null) {
            String imgUrl = user.getAvatar();
            if (!TextUtils.isEmpty(imgUrl)) {
                bitmap = getBitMap(imgUrl);
            }
            if(bitmap!=null) {
                path = saveImageToGallery(bitmap, user.getUsername());
                // The saved path is given as both source and destination with 80, and the returned
                // value becomes the stored path.
                path = PushImageUtils.compressImage(path, path, 80);
                user.setNativeString(path);
            }
            // The bitmap test must come first, because currentFile is assigned only after a bitmap
            // was obtained. Reversing the operands would dereference a null file whenever the
            // first download fails.
            if (bitmap != null && currentFile.exists()) {
                dao = new UserDao();
                ContentValues values = new ContentValues();
                values.put("nativePath", path);
                dao.updateUser(user.getUsername(), values);
                callBack.onDownLoadSuccess(bitmap, user);
                callBack.complete(true);
            } else {
                // On failure complete() is not called.
                callBack.onDownLoadFailed();
            }
        } else {
            String imgUrl;
            int savedCount = 0;
            for (EaseUser easeUser : userList) {
                imgUrl = easeUser.getAvatar();
                // Only avatars whose URL contains "https:" are tried. Other users are skipped
                // without any callback.
                if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("https:")) {
                    bitmap = getBitMap(imgUrl);
                    if(bitmap!=null) {
                        path = saveImageToGallery(bitmap, easeUser.getUsername());
                        path = PushImageUtils.compressImage(path, path, 80);
                        easeUser.setNativeString(path);

                        if (bitmap != null) {
                            MyHelper.getInstance().saveContact(easeUser);
                            savedCount++;
                        }
                    }else{
                        easeUser = null;
                    }

                    if (bitmap != null && currentFile.exists()) {
                        callBack.onDownLoadSuccess(bitmap, easeUser);
                        // complete(true) fires only once every entry has been saved. With 3 users,
                        // one of them having a non-https avatar, savedCount tops out at 2 and
                        // complete is never called.
                        if (savedCount == userList.size()) {
                            callBack.complete(true);
                        }
                    } else {
                        callBack.onDownLoadFailed();
                    }
                }
            }
        }
    }

    /**
     * Blocks until Glide delivers a bitmap for a 500x500 target. Returns null if interrupted or if
     * loading fails; the exception is only printed.
     */
    public Bitmap getBitMap(String url) {
        Bitmap loadedImage = null;
        try {
            loadedImage = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(500, 500).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return loadedImage;
    }

    public String saveImageToGallery(Bitmap bmp, String username) {
        String imageDir = "";
        // The folder name depends on the theme keyword: "guoshizhijia" gives guoshicache, any
        // other keyword gives hongmucache. Both folders sit under the app's files directory.
        if (Lordefen.getLordefenTheme().getThemeKeyWord().equals("guoshizhijia")) {
            imageDir = "guoshicache";
        } else {
            imageDir = "hongmucache";
        }
        File appDir = new File(context.getFilesDir(), imageDir);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name joins the username and the current millis, so a user u1 gets
        // u1<millis>.jpg. Repeated downloads therefore create new files instead of overwriting.
        currentFile = new File(appDir, username + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            // Write errors are only printed and the path is still returned. The exists() check in
            // run() decides whether the result counts as a success.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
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
        return currentFile.getPath();
    }
}
