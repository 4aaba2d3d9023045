package com.lordefen.hongmu.web.presenter;

import java.util.List;

/**
 * Turns the outcome of a page's call (location, pay, share, scan, image upload) into the answer
 * the page gets.
 */
public interface DataCallBackInterFace {

    void onCall(String result);

    void onCancel(int index);

    void onBegin(int size);

    void onUploading(int index);

    void onHasComplete(int index, List<String> ids);

    void onFinished(List<String> ids);
}
