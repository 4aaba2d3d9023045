/*
 * Callback delivering a QR code request's result code and message.
 */
package com.lordefen.hongmu.myinfo.activity;

public interface IQrcodeView {

    //获取二维码
    void getQrCode(String code, String msg);

}
