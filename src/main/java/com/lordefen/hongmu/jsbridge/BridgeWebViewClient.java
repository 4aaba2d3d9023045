package com.lordefen.hongmu.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The client of BridgeWebView, doing for android.webkit what X5BridgeWebViewClient does for X5:
 * web links load with the access token, "yy://" URLs carry the bridge, "tel:" asks before calling,
 * and each finished page gets the bridge script.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;
    private final Context context;
    private AlertDialog alertDialog;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (ServiceUrl.openWithWebView(url)) {
            String token = PreferenceManager.getInstance().getAccessToken();
            Map<String, String> extraHeaders = new HashMap<>();
            if (!TextUtils.isEmpty(token)) {
                extraHeaders.put("X-AUTH-ACCESS-TOKEN", token);
            }
            view.loadUrl(url, extraHeaders);
            return true;
        }
        String decode = url;
        try {
            decode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (decode.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            webView.handlerReturnData(decode);
            return true;
        } else if (decode.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        } else if (decode.startsWith("tel:")) {
            showCallDialog(decode.substring(4).trim());
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void showCallDialog(final String phone) {
        View content = LayoutInflater.from(context).inflate(R.layout.web_phone_dialog, null);
        ((TextView) content.findViewById(R.id.phone_content)).setText("你确定要拨打电话：" + phone + " 吗？");
        content.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (context instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else {
                    context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    alertDialog.dismiss();
                }
            }
        });
        content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(context).setView(content).create();
        alertDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
        if (url != null) MobclickAgent.onPageStart(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT) {
            view.loadUrl("about:blank");
            view.loadUrl("file:///android_asset/no_net.html");
        } else if (errorCode == ERROR_TIMEOUT) {
            view.loadUrl("about:blank");
            view.loadUrl("file:///android_asset/time_out.html");
        }
    }
}
