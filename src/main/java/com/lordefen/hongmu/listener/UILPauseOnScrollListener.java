/*
 * Passes GalleryFinal's scroll hooks to the global Universal Image Loader instance. Image loading
 * then pauses and resumes while the gallery scrolls or flings, depending on the two flags passed
 * to the superclass.
 */
package com.lordefen.hongmu.listener;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * des:UIL的OnScrollListener
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {
    /**
     * 构造
     *
     * @param enableScroll 是否在滚动的时候暂停
     * @param enableFling  是否在滑动的时候暂停
     */
    public UILPauseOnScrollListener(boolean enableScroll, boolean enableFling) {
        super(enableScroll, enableFling);
    }

    @Override
    public void resume() {
        ImageLoader.getInstance().resume();
    }

    @Override
    public void pause() {
        ImageLoader.getInstance().pause();
    }

}
