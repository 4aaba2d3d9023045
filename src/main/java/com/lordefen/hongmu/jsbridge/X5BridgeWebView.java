package com.lordefen.hongmu.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * The X5 (com.tencent.smtt) WebView with the JS bridge: the page calls handlers registered here,
 * and Java can call the page's handlers. Installs X5BridgeWebViewClient.
 */
public class X5BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private final BridgeCore bridge = new BridgeCore(new BridgeCore.Host() {
        @Override
        public void runJs(String script) {
            evaluateJavascript(script, null);
        }

        @Override
        public boolean post(Runnable action) {
            return X5BridgeWebView.this.post(action);
        }
    });

    public X5BridgeWebView(Context context) {
        super(context);
        init();
    }

    public X5BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new X5BridgeWebViewClient(this, getContext()));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        bridge.setDefaultHandler(handler);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        bridge.registerHandler(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        bridge.doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        bridge.doSend(null, data, responseCallback);
    }

    public void handlerReturnData(String url) {
        bridge.handlerReturnData(url);
    }

    public void flushMessageQueue() {
        bridge.flushMessageQueue();
    }

    public List<Message> getStartupMessage() {
        return bridge.getStartupMessage();
    }

    public void setStartupMessage(List<Message> startupMessage) {
        bridge.setStartupMessage(startupMessage);
    }

    void dispatchMessage(Message m) {
        bridge.dispatchMessage(m);
    }
}
