package com.lordefen.hongmu.web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: what a page's copy of WebViewJavascriptBridge.js sends and receives. A page call
 * reaches the app as "yy://__QUEUE_MESSAGE__/" followed by the queue it hands over; the app
 * answers by running WebViewJavascriptBridge._handleMessageFromNative("<message JSON>").
 */
final class PageBridge {
    static final String QUEUE_SIGNAL = "yy://__QUEUE_MESSAGE__/";
    private static final String ANSWER_PREFIX = "WebViewJavascriptBridge._handleMessageFromNative(";

    private PageBridge() {
    }

    /** The URL that hands the app the page's queue holding one call of handlerName. */
    static String queueWithCall(String handlerName, String dataJson, String callbackId) throws Exception {
        JSONObject call = new JSONObject().put("handlerName", handlerName);
        call.put("data", dataJson == null ? "" : new JSONObject(dataJson));
        if (callbackId != null) {
            call.put("callbackId", callbackId);
        }
        String queue = new JSONArray().put(call).toString();
        return "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20");
    }

    /** The data of the latest answer the app gave to callbackId, or null when its latest script is no such answer. */
    static String lastAnswer(android.webkit.WebView view, String callbackId) throws Exception {
        String script = shadowOf(view).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith(ANSWER_PREFIX)) {
            return null;
        }
        String quoted = script.substring(ANSWER_PREFIX.length(), script.lastIndexOf(')'));
        JSONObject message = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        return callbackId.equals(message.optString("responseId")) ? message.optString("responseData", null) : null;
    }
}
