// Stand-in for the chat UI kit's EaseImageUtils (the kit is not served): thumbnail paths and
// down-sampled decoding of image files.
package com.hyphenate.easeui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class EaseImageUtils {

    /**
     * Where the thumbnail of an image file is kept: "th" + its file name in the app's thumbnail
     * cache (beside the image when the chat client has no context). "" for no image.
     */
    public static String getThumbnailImagePath(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return "";
        }
        File image = new File(imagePath);
        File dir = EMClient.getInstance().getContext() != null
                ? new File(EMClient.getInstance().getContext().getCacheDir(), "thumbnail") : image.getParentFile();
        return new File(dir, "th" + image.getName()).getAbsolutePath();
    }

    /** Decodes the file, sampled down by powers of two while it stays at least width x height. */
    public static Bitmap decodeScaleImage(String imagePath, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(imagePath, opts);
    }
}
