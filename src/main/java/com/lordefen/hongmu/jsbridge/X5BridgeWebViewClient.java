/*
 * Handles navigation, page-load and error callbacks for an X5 WebView that carries a JavaScript
 * bridge. shouldOverrideUrlLoading has two paths. URLs that ServiceUrl accepts are reloaded with
 * an auth header. Other URLs are URL-decoded and routed by their first matching prefix: bridge
 * return data, a queue flush, a confirm-and-dial phone dialog, logging only, or default handling.
 * onPageFinished injects the bridge script from local assets and then dispatches any queued
 * startup messages once. Network and HTTP errors swap the page for bundled asset pages. The
 * alertDialog field is shared between the tel branch, which creates it, and its button listeners,
 * which dismiss it.
 */
package com.lordefen.hongmu.jsbridge;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class X5BridgeWebViewClient extends WebViewClient {
    /**
     * The bridge view whose return-data handler, message queue and startup messages this client
     * drives; it is distinct from the WebView passed into each callback.
     */
    private X5BridgeWebView webView;
    /**
     * Holds the dialog built most recently; both click listeners read this field only when tapped,
     * so they always act on the latest dialog.
     */
    private AlertDialog alertDialog;
    Context context;

    public X5BridgeWebViewClient(X5BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // URLs that ServiceUrl accepts are reloaded here, checked on the raw URL; the token header
        // is added only when a token is stored, and the view does not load them a second time.
        if (ServiceUrl.openWithWebView(url)) {
            String token = PreferenceManager.getInstance().getAccessToken();
            Map<String, String> extraHeaders = new HashMap<>();
            if (!TextUtils.isEmpty(token)) {
                extraHeaders.put("X-AUTH-ACCESS-TOKEN", token);
            }
            view.loadUrl(url, extraHeaders);
            return true;
        }
        // Enables DOM storage on every navigation that does not take the ServiceUrl path, before
        // the prefix routing.
        webView.getSettings().setDomStorageEnabled(true);
        // Falls back to the raw URL if decoding fails. Prefixes are matched on the decoded form,
        // so "tel%3A123" becomes "tel:123" and reaches the phone branch.
        String decode = url;
        try {
            decode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only the first matching prefix is handled; each handled branch returns true so the view
        // does not navigate.
        if (decode.startsWith(BridgeUtil.YY_RETURN_DATA)) {  //h5返回的数据
            webView.handlerReturnData(decode);
            result = true;
        } else if (decode.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            result = true;
        } else if (decode.startsWith("tel:")) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            // Strips the four-character "tel:" prefix and surrounding spaces, for example "tel:
            // 400123 " gives "400123".
            final String phone = decode.substring(4).trim();
            View dialogView = LayoutInflater.from(context).inflate(R.layout.web_phone_dialog, null);
            TextView phone_content = (TextView) dialogView.findViewById(R.id.phone_content);
            TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
            TextView ok = (TextView) dialogView.findViewById(R.id.ok);
            phone_content.setText("你确定要拨打电话：" + phone + " 吗？");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("tel:" + phone);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    if (context != null) {
                        // Without CALL_PHONE permission the listener only requests it, with
                        // request code 1, and leaves the dialog open. The call starts only on a
                        // later tap once permission is granted.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // A non-Activity context cannot request permissions, so in that case
                            // the tap does nothing.
                            if (context instanceof Activity) {
                                //申请CALL_PHONE权限
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                        } else {
                            context.startActivity(intent);
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
            mBuilder.setView(dialogView);
            // The field is assigned before the dialog is shown, so the listeners find it set by
            // the time either button can be tapped.
            alertDialog = mBuilder.create();
            alertDialog.show();
            result = true;
        } else if (decode.startsWith("cyh")) {
            // URLs starting with "cyh" are only logged and consumed, never loaded.
            Log.e("web", "tog = " + decode);
            result = true;
        } else {
            // The default handler receives the decoded URL, not the original.
            result = super.shouldOverrideUrlLoading(view, decode);
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass callback and logging run only for ServiceUrl-accepted URLs; other page
        // starts are ignored here.
        if (ServiceUrl.openWithWebView(url)) {
            super.onPageStarted(view, url, favicon);
            Log.e("webC", "start = " + url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (ServiceUrl.openWithWebView(url)) {
            super.onPageFinished(view, url);
            Log.e("webC", "finish = " + url);
        }
        // The bridge script is injected after every finished page, whether or not ServiceUrl
        // accepts it, and before the startup messages are sent.
        BridgeUtil.x5WebViewLoadLocalJs(view, "WebViewJavascriptBridge.js");

        // Startup messages are dispatched in list order and the list is then cleared to null, so
        // later page loads skip this step.
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }

        // The page-start analytics event is recorded on page finish for any non-null URL.
        if (url != null) MobclickAgent.onPageStart(url);
    }


    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Log.e("client", "onReceivedError " + errorCode);
        super.onReceivedError(webView, errorCode, description, failingUrl);
        switch (errorCode) {
            case ERROR_HOST_LOOKUP:
            case ERROR_CONNECT:
                //ERROR_HOST_LOOKUP，表示没联网，ERROR_CONNECT，连接服务器错误
                webView.loadUrl("about:blank");
                webView.loadUrl("file:///android_asset/no_net.html");
                break;
            case ERROR_TIMEOUT:
                webView.loadUrl("about:blank");
                webView.loadUrl("file:///android_asset/time_out.html");
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse
            webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // Only status values equal to ERROR_TIMEOUT or ERROR_HOST_LOOKUP lead to the offline page;
        // any other status is only logged.
        int code = webResourceResponse.getStatusCode();
        Log.e("client", "onReceivedHttpError " + code);
        // ERROR_HOST_LOOKUP，表示没联网，ERROR_CONNECT，连接服务器错误,ERROR_TIMEOUT
        if (ERROR_TIMEOUT == code || ERROR_HOST_LOOKUP == code) {
            webView.loadUrl("about:blank");
            webView.loadUrl("file:///android_asset/no_net.html");
        }
    }


}
