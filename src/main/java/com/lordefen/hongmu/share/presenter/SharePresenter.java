/*
 * Contract for requesting share content by share type and group id.
 */
package com.lordefen.hongmu.share.presenter;

public interface SharePresenter {
    void getShareContent(String type,String gid);
}
