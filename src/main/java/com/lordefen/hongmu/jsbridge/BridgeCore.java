package com.lordefen.hongmu.jsbridge;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Java side of the bridge, shared by BridgeWebView and X5BridgeWebView: handlers by name,
 * callbacks waiting for the page's answers, and the messages held back until the page has loaded
 * the bridge script.
 */
class BridgeCore {

    /**
     * The web view the bridge talks through.
     */
    interface Host {
        void runJs(String script);

        boolean post(Runnable action);
    }

    private final Host host;
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    BridgeCore(Host host) {
        this.host = host;
    }

    List<Message> getStartupMessage() {
        return startupMessage;
    }

    void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler handlerName (or its default handler when null) with data.
     */
    void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.setData(data);
        m.setHandlerName(handlerName);
        if (responseCallback != null) {
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * Hands a message to the page. Answers may come from worker threads (uploads, location), so
     * the script always runs on the main thread.
     */
    void dispatchMessage(Message m) {
        final String script = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, JSONObject.quote(m.toJson()));
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            host.runJs(script);
        } else {
            host.post(new Runnable() {
                @Override
                public void run() {
                    host.runJs(script);
                }
            });
        }
    }

    /**
     * Data returned by the page through a "yy://return/" URL goes to the callback waiting under
     * its function name.
     */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    /**
     * Asks the page for its queued messages; each is either an answer to a call from Java or a
     * call of a Java handler.
     */
    void flushMessageQueue() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            host.post(new Runnable() {
                @Override
                public void run() {
                    flushMessageQueue();
                }
            });
            return;
        }
        responseCallbacks.put(BridgeUtil.FETCH_QUEUE_FUNCTION, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (!TextUtils.isEmpty(data)) {
                    for (Message m : Message.toArrayList(data)) {
                        handleMessage(m);
                    }
                }
            }
        });
        host.runJs(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    private void handleMessage(Message m) {
        String responseId = m.getResponseId();
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        final String callbackId = m.getCallbackId();
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // A call the page made without a callback gets no answer.
                if (!TextUtils.isEmpty(callbackId)) {
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(data);
                    queueMessage(response);
                }
            }
        };
        BridgeHandler handler = TextUtils.isEmpty(m.getHandlerName())
                ? defaultHandler : messageHandlers.get(m.getHandlerName());
        if (handler != null) {
            handler.handler(m.getData(), responseFunction);
        } else {
            Log.e("bridge", "no handler named " + m.getHandlerName());
        }
    }
}
