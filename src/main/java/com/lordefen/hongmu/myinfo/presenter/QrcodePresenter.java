package com.lordefen.hongmu.myinfo.presenter;

/**
 * QR card requests; results arrive on IQrcodeView.
 */
public interface QrcodePresenter {
    /**
     * 获取我的二维码
     */
    void getProfileQrcode();

    /**
     * 获取群二维码
     * @param groupId
     */
    void getGroupQrcode(String groupId);
}
