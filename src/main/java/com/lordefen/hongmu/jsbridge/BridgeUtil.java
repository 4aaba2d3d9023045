package com.lordefen.hongmu.jsbridge;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The URL scheme the page uses to reach the app, and loading the page side of the bridge from the
 * assets.
 * The page signals queued messages by loading "yy://__QUEUE_MESSAGE__/"; the app then asks for the
 * queue, which comes back as "yy://return/_fetchQueue/" followed by the queue's JSON.
 */
public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String FETCH_QUEUE_FUNCTION = "_fetchQueue";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + FETCH_QUEUE_FUNCTION + "/";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";

    /**
     * "yy://return/_fetchQueue/[...]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /**
     * "yy://return/_fetchQueue/[...]" gives "[...]"; a URL with no data gives null.
     */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /**
     * Runs an asset script in the page. It is evaluated, like the bridge's messages, so it runs
     * before them.
     */
    public static void webViewLoadLocalJs(android.webkit.WebView view, String path) {
        view.evaluateJavascript(assetFile2Str(view.getContext(), path), null);
    }

    public static void x5WebViewLoadLocalJs(com.tencent.smtt.sdk.WebView view, String path) {
        view.evaluateJavascript(assetFile2Str(view.getContext(), path), null);
    }

    /**
     * Reads a script from the assets, leaving out the lines that are only "//" comments.
     */
    public static String assetFile2Str(Context c, String urlStr) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().startsWith("//")) {
                    sb.append(line).append('\n');
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
