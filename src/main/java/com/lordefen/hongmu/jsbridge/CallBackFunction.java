package com.lordefen.hongmu.jsbridge;

/**
 * Receives the answer of one bridge call: the page's answer to a message sent from Java, or the
 * answer a Java handler gives back to the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
