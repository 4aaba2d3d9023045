/*
 * Adapts GalleryFinal's image-loader interface to Universal Image Loader, so gallery pictures are
 * decoded from local files through the shared UIL singleton. The bitmap pixel format is fixed when
 * the loader is built.
 */
package com.lordefen.hongmu.listener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * des:UIL的图片加载器
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    private Bitmap.Config mImageConfig;


    /**
     * Defaults to RGB_565, which stores two bytes per pixel instead of four. This halves the
     * memory of each decoded bitmap but drops the alpha channel.
     */
    public UILImageLoader() {
        this(Bitmap.Config.RGB_565);
    }

    /**
     * 构造
     *
     * @param config 设置图片加载的模式  如: Bitmap.Config.ARGB_8888
     */
    public UILImageLoader(Bitmap.Config config) {
        mImageConfig = config;
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView gfImageView, Drawable defaultDrawable, int width, int height) {

        // Disk and memory caching are both off, so every call decodes the file again, using the
        // configured pixel format.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(mImageConfig)
                .build();
        ImageSize size = new ImageSize(width, height);
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(gfImageView), imageOptions, size, null, null);
    }

    /**
     * Does nothing, because displayImage never enables UIL's memory cache.
     */
    @Override
    public void clearMemoryCache() {
    }

}
