/*
 * Contract for presenters that load the opening-screen advertisement.
 */
package com.lordefen.hongmu.login.presenter;

public interface AdPresenter {
    /**
     * 获取开屏广告
     */
    void getAd();
}
