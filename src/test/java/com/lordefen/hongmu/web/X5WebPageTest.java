/*
 * Builds WebActivity through Robolectric with a URL extra and reaches the X5 view inside the
 * fragment in web_container. It then checks what the shadowed android WebView was asked to load
 * and with which headers. Bridge calls reach the client as URLs built by PageBridge, and each
 * answer is read back after idling the main looper. The @BeforeClass backend is started once, and
 * both tests share it.
 */
package com.lordefen.hongmu.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.jsbridge.X5BridgeWebViewClient;
import com.lordefen.hongmu.tools.NetworkTool;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.web.view.activity.WebActivity;
import com.lordefen.hongmu.web.view.fragment.X5WebViewFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebActivity hosting a page in X5WebViewFragment (X5BridgeWebView), as the help, message and
 * setting rows open it, and the page calling the app over the X5 bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebPageTest {
    private static final String PAGE = "http://127.0.0.1:1/help";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void webActivityShowsThePageAndAnswersTheNetworkType() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, so the getNetworkType call below must
        // answer NET_WORK_WIFI.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The token is set before the activity is built because the first page load is expected to
        // carry it as a header.
        PreferenceManager.getInstance().setAccessToken("token-x5-1");
        Intent intent = WebActivity.getInstance(RuntimeEnvironment.getApplication()).putExtra("url", PAGE).putExtra("titleName", "帮助中心");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and the page has been loaded before the asserts run.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("帮助中心", ((TextView) activity.findViewById(R.id.web_activity_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.web_title).getVisibility());

        WebView x5 = ((X5WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_container)).webView;
        // The cast only works if getView hands back an android.webkit.WebView under this test
        // setup; its shadow records loads and headers.
        android.webkit.WebView shown = (android.webkit.WebView) x5.getView();
        assertEquals(PAGE, shadowOf(shown).getLastLoadedUrl());
        // The access token travels in the X-AUTH-ACCESS-TOKEN header of the load.
        assertEquals("token-x5-1", shadowOf(shown).getLastAdditionalHttpHeaders().get("X-AUTH-ACCESS-TOKEN"));

        X5BridgeWebViewClient client = (X5BridgeWebViewClient) x5.getWebViewClient();
        // The page is marked finished before any bridge URL, as a loaded page would be.
        client.onPageFinished(x5, PAGE);
        assertTrue(client.shouldOverrideUrlLoading(x5, PageBridge.QUEUE_SIGNAL));
        // The call names handler getNetworkType, sends no data and asks for the reply under
        // callback id cb_net; true means the client took the URL rather than the view.
        assertTrue(client.shouldOverrideUrlLoading(x5, PageBridge.queueWithCall("getNetworkType", null, "cb_net")));
        // Posted work has to run before the answer can be read.
        ShadowLooper.idleMainLooper();
        assertEquals(NetworkTool.NET_WORK_WIFI, PageBridge.lastAnswer(shown, "cb_net"));
    }

    @Test
    public void linksPayBackOutAndNamelessDownloadsKeepThePageWorking() throws Exception {
        // This token differs from the first test's, so the header check below cannot pass on
        // leftover state.
        PreferenceManager.getInstance().setAccessToken("token-x5-2");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                WebActivity.getInstance(RuntimeEnvironment.getApplication()).putExtra("url", PAGE)).setup().get();
        X5WebViewFragment fragment = (X5WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_container);
        android.webkit.WebView shown = (android.webkit.WebView) fragment.webView.getView();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, shown.getSettings().getMixedContentMode());
        X5BridgeWebViewClient client = (X5BridgeWebViewClient) fragment.webView.getWebViewClient();
        client.onPageFinished(fragment.webView, PAGE);

        // Returning true while the shadow records the new URL with the header shows the client
        // loaded the link itself.
        assertTrue("a link the client loads with the token is not loaded again by the view",
                client.shouldOverrideUrlLoading(fragment.webView, PAGE + "/next"));
        assertEquals(PAGE + "/next", shadowOf(shown).getLastLoadedUrl());
        assertEquals("token-x5-2", shadowOf(shown).getLastAdditionalHttpHeaders().get("X-AUTH-ACCESS-TOKEN"));

        client.shouldOverrideUrlLoading(fragment.webView, PageBridge.QUEUE_SIGNAL);
        // The payment call uses channel jdpay with a nested params string.
        client.shouldOverrideUrlLoading(fragment.webView, PageBridge.queueWithCall("payment", "{\"channel\":\"jdpay\",\"params\":{\"params\":\"order_id=10\"}}", "cb_jd"));
        ShadowLooper.idleMainLooper();
        // The payment started an activity, and feeding RESULT_CANCELED back to it is expected to
        // produce code "-1".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The answer is JSON text wrapped in a JSON string, so it is parsed twice.
        assertEquals("-1", JSON.parseObject((String) JSON.parse(PageBridge.lastAnswer(shown, "cb_jd"))).getString("code"));

        // With a null content disposition, the file name can only come from the URL, whose last
        // segment is "latest".
        fragment.onDownloadStart("http://127.0.0.1:1/app/latest", "UA", null, "application/octet-stream", 1024);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first one queued on the shadow DownloadManager.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getLastPathSegment().startsWith("latest"));
    }
}
