package com.lordefen.hongmu.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.okhttp.OkHttpUtil;
import com.lordefen.hongmu.service.DownLoadImageService;
import com.lordefen.hongmu.service.ImageDownLoadCallBack;
import com.lordefen.hongmu.service.LoadImageService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.galleryfinal.GalleryFinal;
import okhttp3.Request;
import okhttp3.Response;


/**
 * Image helpers: the image loaders' set-up, picking a photo, scaling and compressing image files,
 * loading and saving bitmaps, and the start-screen ad download.
 */
public class PushImageUtils {

    private static final String TAG = "PushImageUtils";
    /** Decoded images are scaled down until both sides fit in this many pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int LOAD_SIZE = 500;

    private final Context context;

    private PushImageUtils(Context context) {
        this.context = context;
    }

    public static PushImageUtils getInstance(Context context) {
        return new PushImageUtils(context);
    }

    /** Opens the photo picker for one picture, with the camera offered. */
    public void configGall(GalleryFinal.OnHanlderResultCallback callback) {
        ChooseImgTool.configGall(context, 0, 1, callback);
    }

    public void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Log.w(TAG, "could not delete " + file);
        }
    }

    /** Decodes a base64 picture, with or without a "data:image/...;base64," prefix. */
    public Bitmap stringtoBitmap(String string) {
        try {
            String data = string;
            if (data.startsWith("data:") && data.contains(",")) {
                data = data.substring(data.indexOf(',') + 1);
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "not a base64 picture", e);
            return null;
        }
    }

    /** Sets up Universal Image Loader once, with its default configuration. */
    public static void initImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** The file decoded and scaled down to fit MAX_SIDE, or null if it is not a picture. */
    public static Bitmap pathToBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes srcPath, scaled down to fit MAX_SIDE, as a JPEG of the given quality (0-100) to a
     * file of destPath's name in the app's own storage, and returns that file's path; srcPath is
     * left as it was. When srcPath can't be decoded nothing is written and destPath is returned.
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = pathToBitmap(srcPath);
        if (bitmap == null) {
            Log.e(TAG, "cannot decode " + srcPath);
            return destPath;
        }
        File copy = new File(MyApplication.getContext().getFilesDir(), new File(destPath).getName());
        writeJpeg(bitmap, copy, quality);
        return copy.getPath();
    }

    /** The bitmap as JPEG bytes; the bitmap is recycled afterwards when needRecycle is set. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** Saves the bitmap as a JPEG file at path; true when it was written. */
    public static boolean saveImageToLocal(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        return writeJpeg(bitmap, new File(path), 100);
    }

    /** Loads a picture from a URL or path; blocks, so call it off the main thread. Null on failure. */
    public static Bitmap loadImage(Context context, String url) {
        try {
            return Glide.with(context).load(url).asBitmap().into(LOAD_SIZE, LOAD_SIZE).get();
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + url, e);
            return null;
        }
    }

    /** Downloads a picture to path in the background. */
    public static void loadImage(String url, String path, Context context) {
        new Thread(new LoadImageService(context, 90, url, path, new LogCallBack(url))).start();
    }

    /** Downloads the user's avatar to local storage in the background and records its path. */
    public static void onDownLoad(EaseUser user, Context context) {
        new Thread(new DownLoadImageService(context, user, new LogCallBack(user.getUsername()))).start();
    }

    /**
     * Downloads the start-screen ad image to file in the background. When it is saved, the ad's
     * file, id, seconds and link are stored for the next start.
     */
    public static void loadAd(final String url, final String file, Context context, final int id,
                              final int second, final String adUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).build();
                Response response = null;
                try {
                    response = OkHttpUtil.getInstance().getOkHttpClient().newCall(request).execute();
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "ad download failed: " + response.code());
                        return;
                    }
                    File target = new File(file);
                    File part = new File(file + ".part");
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    if (!part.renameTo(target)) {
                        Log.e(TAG, "cannot save ad to " + file);
                        return;
                    }
                    PreferenceManager manager = PreferenceManager.getInstance();
                    manager.setValueToPrefrences("adPath", file);
                    manager.setValueToInt("adId", id);
                    manager.setValueToInt("adSeconds", second);
                    manager.setValueToPrefrences("adUrl", adUrl);
                } catch (IOException e) {
                    Log.e(TAG, "ad download failed", e);
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }).start();
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Logs the outcome of a background download. */
    private static class LogCallBack implements ImageDownLoadCallBack {
        private final String what;

        LogCallBack(String what) {
            this.what = what;
        }

        @Override
        public void onDownLoadSuccess(Bitmap bitmap, EaseUser user) {
            Log.d(TAG, "saved avatar of " + what);
        }

        @Override
        public void onDownLoadSuccess(String path) {
            Log.d(TAG, "saved " + what + " to " + path);
        }

        @Override
        public void onDownLoadFailed() {
            Log.w(TAG, "download failed: " + what);
        }

        @Override
        public void complete(boolean success) {
        }
    }
}
