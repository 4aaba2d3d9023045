package com.lordefen.hongmu.jsbridge;

import android.util.Log;

/**
 * Takes the messages the page sends without a handler name (WebViewJavascriptBridge.send). No
 * page job is bound to them, so the message is logged and answered with an empty string.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d("bridge", "message without handler: " + data);
        if (function != null) {
            function.onCallBack("");
        }
    }
}
