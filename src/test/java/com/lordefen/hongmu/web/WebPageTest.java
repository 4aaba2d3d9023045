/*
 * Tests the web page screen by playing the page's side of the JS bridge against a
 * WebOpenNewActivity opened on one fixed local address. open builds the activity, takes the
 * fragment's WebView and its WebViewClient, and reports the page as loaded. call then hands that
 * client the two URLs the bridge script loads, the queue signal and then the fetched queue, and
 * idles the main looper so the named handler runs. Answers are read back through PageBridge from
 * the last script the WebView evaluated. Each test covers one group of handlers: it checks what
 * they start, store or show, and feeds the results of started screens back with receiveResult.
 */
package com.lordefen.hongmu.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.pay.JdPayActivity;
import com.lordefen.hongmu.platform.view.PlatformAssistantActivity;
import com.lordefen.hongmu.qrcode.CaptureActivity;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.tencentmap.TencentMapActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.web.view.activity.WebImgActivity;
import com.lordefen.hongmu.web.view.activity.WebOpenNewActivity;
import com.lordefen.hongmu.web.view.fragment.WebFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page in WebOpenNewActivity (WebFragment on BridgeWebView) calling the app's handlers through
 * the JS bridge as the page's bridge script does, and the answers it gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The page is never fetched in these tests, because the WebView is a Robolectric shadow; open
     * marks the load as done by calling onPageFinished itself.
     */
    private static final String PAGE = "http://127.0.0.1:1/page";

    /**
     * These fields are set on each open and replaced when a test opens a second page, so later
     * calls and checks act on the newest activity.
     */
    private ActivityController<WebOpenNewActivity> controller;
    private WebOpenNewActivity activity;
    private WebFragment fragment;
    private WebView webView;
    private WebViewClient client;

    /**
     * Backend.start runs once for the class, before any test.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Opens PAGE as a page's openNew or a chat link does, and lets it finish loading. */
    private void open(Intent extras) {
        // The extras are added after the url, so an extras intent carrying its own "url" key would
        // override PAGE.
        Intent intent = WebOpenNewActivity.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .putExtra("url", PAGE).putExtras(extras);
        controller = Robolectric.buildActivity(WebOpenNewActivity.class, intent).setup();
        activity = controller.get();
        fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_container);
        // The fragment exposes its WebView as a field. The client is taken from that view's
        // shadow, so calls go through the very client the fragment installed.
        webView = fragment.webView;
        client = shadowOf(webView).getWebViewClient();
        // Calling onPageFinished here stands for the end of the page load, which the shadow
        // WebView never reports on its own.
        client.onPageFinished(webView, PAGE);
    }

    private void call(String handler, String data, String callbackId) throws Exception {
        // Both URLs must be taken over by the client. The first signals that a queue is waiting,
        // the second carries the queue itself as the page's fetch returns it, and the named
        // handler runs from there.
        assertTrue(client.shouldOverrideUrlLoading(webView, PageBridge.QUEUE_SIGNAL));
        assertTrue(client.shouldOverrideUrlLoading(webView, PageBridge.queueWithCall(handler, data, callbackId)));
        // Idling the main looper runs the work the handler posted, including its answer script,
        // before the test looks at the result.
        ShadowLooper.idleMainLooper();
    }

    /** The answer's data, unwrapped from the JSON string the handlers send it as. */
    private JSONObject answerObject(String callbackId) throws Exception {
        String data = PageBridge.lastAnswer(webView, callbackId);
        assertNotNull("no answer to " + callbackId, data);
        // The handlers send their data as a JSON-encoded string, so it is parsed twice: JSON.parse
        // yields the inner text, and parseObject turns that text into the object.
        return JSON.parseObject((String) JSON.parse(data));
    }

    @Test
    public void pageOpensWithTokenAndGetsTheAppVersion() throws Exception {
        PreferenceManager.getInstance().setAccessToken("token-open-1");
        open(new Intent().putExtra("title", "拍卖"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The stored token rides on the page load as the X-AUTH-ACCESS-TOKEN header, and the title
        // extra fills the activity's title bar.
        assertEquals("token-open-1", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-AUTH-ACCESS-TOKEN"));
        assertEquals("plain-http scripts stay out of https pages", WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        assertEquals("拍卖", ((TextView) activity.findViewById(R.id.web_activity_title)).getText().toString());

        call("getAppVersion", null, "cb_version");
        // lastAnswer returns the raw responseData, so the version arrives JSON-encoded with its
        // quotes included.
        assertEquals("\"1.7.5\"", PageBridge.lastAnswer(webView, "cb_version"));
    }

    @Test
    public void titleBarsFollowTheExtrasAndBackClosesThePage() throws Exception {
        open(new Intent());
        // With no extras the activity's own title bar is hidden and the page's title row shows.
        assertEquals(View.GONE, activity.findViewById(R.id.web_activity_title_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_title).getVisibility());
        TextView pageTitle = activity.findViewById(R.id.title_name);
        // A received title that is just the page address is replaced by a fixed default name,
        // while a real title is shown as it is.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "http://127.0.0.1:1/page");
        assertEquals("红木e家", pageTitle.getText().toString());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "我的店铺");
        assertEquals("我的店铺", pageTitle.getText().toString());

        // A second open replaces every field. With removeHeader set, both title rows are hidden
        // even though a title is given.
        open(new Intent().putExtra("title", "店铺").putExtra("removeHeader", true));
        assertEquals(View.GONE, activity.findViewById(R.id.web_activity_title_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_title).getVisibility());
        // The back handler closes the activity. A null callback id leaves callbackId out of the
        // queued call.
        call("back", null, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goLoginSignsOutAndOpensLogin() throws Exception {
        SignIn.withPassword("13800000003", "123456");
        open(new Intent());
        // goLogin clears both the stored token and the chat client's current user, then opens the
        // login screen and finishes this page.
        call("goLogin", null, null);
        assertNull(PreferenceManager.getInstance().getAccessToken());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOpensTheShareScreenAndAnswersItsResult() throws Exception {
        open(new Intent());
        // The share handler needs a description; with only a title, url and image it starts no
        // screen.
        call("share", "{\"title\":\"圈椅\",\"url\":\"http://127.0.0.1:1/g/101\",\"image\":\"http://127.0.0.1:1/g.png\"}", "cb_none");
        assertNull("a share without description opens nothing", shadowOf(activity).getNextStartedActivity());

        call("share", "{\"title\":\"圈椅\",\"url\":\"http://127.0.0.1:1/g/101\",\"image\":\"http://127.0.0.1:1/g.png\",\"description\":\"红酸枝\"}", "cb_share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the page's url and description under share_ keys, with type "web"
        // for an ordinary page share.
        assertEquals("web", share.getStringExtra("type"));
        assertEquals("http://127.0.0.1:1/g/101", share.getStringExtra("share_url"));
        assertEquals("红酸枝", share.getStringExtra("share_description"));
        // A RESULT_OK result carrying data "1" is answered to the page as code 1.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("data", "1"));
        assertEquals(1, answerObject("cb_share").getIntValue("code"));

        call("shareMiniWX", "{\"title\":\"圈椅\",\"url\":\"http://127.0.0.1:1/g/101\",\"image\":\"http://127.0.0.1:1/g.png\",\"description\":\"红酸枝\",\"pagePath\":\"pages/goods?id=101\"}", "cb_mini");
        Intent mini = shadowOf(activity).getNextStartedActivity();
        assertEquals("shareMiniWX", mini.getStringExtra("type"));
        assertEquals("pages/goods?id=101", mini.getStringExtra("share_page_path"));
        // A cancelled result with no intent is answered as code 0.
        shadowOf(activity).receiveResult(mini, Activity.RESULT_CANCELED, null);
        assertEquals(0, answerObject("cb_mini").getIntValue("code"));

        // setShare stores the share url and sets the title_share flag in preferences; cancelShare
        // removes the url and clears the flag.
        call("setShare", "{\"title\":\"圈椅\",\"url\":\"http://127.0.0.1:1/g/101\",\"image\":\"http://127.0.0.1:1/g.png\",\"description\":\"红酸枝\"}", null);
        assertEquals("http://127.0.0.1:1/g/101", PreferenceManager.getInstance().getValueFromPreferences("set_share_url", null));
        assertTrue(PreferenceManager.getInstance().getValueFromBoolean("title_share", false));
        call("cancelShare", null, null);
        assertNull(PreferenceManager.getInstance().getValueFromPreferences("set_share_url", null));
        assertFalse(PreferenceManager.getInstance().getValueFromBoolean("title_share", false));
    }

    @Test
    public void chatHandlersOpenCustomerServiceAndTheFriendsChat() throws Exception {
        open(new Intent());
        // Customer service opens a chat with a fixed user id and chatType 1, with no data needed
        // from the page.
        call("chatToCustomer", null, null);
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlatformAssistantActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("confolhm", service.getStringExtra("userId"));
        assertEquals(1, service.getIntExtra("chatType", 0));

        // An empty userId makes chatToFriend start nothing, so the check is on an empty value, not
        // merely on whether the key is present.
        call("chatToFriend", "{\"userId\":\"\",\"nickname\":\"李\"}", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("chatToFriend", "{\"userId\":\"hm10002\",\"nickname\":\"李\"}", null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hm10002", chat.getStringExtra("userId"));
        assertEquals("李", chat.getStringExtra("nickname"));
    }

    @Test
    public void openNewStartsAPageAndReplaceClosesThisOne() throws Exception {
        open(new Intent());
        // openNew maps the page's pageTitle to the title extra and passes url and removeHeader on.
        // Without replace, this page stays open.
        call("openNew", "{\"pageTitle\":\"详情\",\"url\":\"http://127.0.0.1:1/detail\",\"removeHeader\":true}", null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebOpenNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("详情", next.getStringExtra("title"));
        assertEquals("http://127.0.0.1:1/detail", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("removeHeader", false));
        assertFalse(activity.isFinishing());

        // With replace set to true the new page starts and this one finishes.
        call("openNew", "{\"pageTitle\":\"详情\",\"url\":\"http://127.0.0.1:1/detail\",\"replace\":true}", null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // A fresh page is opened because the previous one is already finishing.
        open(new Intent());
        // to_shop_index opens the main screen with index 2 and closes the page.
        call("to_shop_index", null, null);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("index", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapAndImageViewerOpenWithThePagesData() throws Exception {
        open(new Intent());
        // openLocation passes the page's coordinates and address on, and adds type "surrounding"
        // and flag 1 itself. These are the extras TencentMapActivityTest uses for a place from a
        // web page.
        call("openLocation", "{\"latitude\":22.54,\"longitude\":113.93,\"name\":\"红木馆\",\"address\":\"深圳南山\"}", null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(TencentMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(22.54, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(113.93, map.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("深圳南山", map.getStringExtra("address"));
        assertEquals("surrounding", map.getStringExtra("type"));
        assertEquals(1, map.getIntExtra("flag", 0));

        // previewImage passes the index and the full url list. The viewer built from that intent
        // derives its counter from them: with index 1 of two urls, the counter reads
        // chat_img_count formatted with 2 and 2, so the count is one-based.
        call("previewImage", "{\"index\":1,\"current\":\"http://127.0.0.1:1/b.png\",\"urls\":[\"http://127.0.0.1:1/a.png\",\"http://127.0.0.1:1/b.png\"]}", null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebImgActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", 0));
        assertEquals(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"), viewer.getStringArrayListExtra("urls"));
        WebImgActivity images = Robolectric.buildActivity(WebImgActivity.class, viewer).setup().get();
        assertEquals(images.getString(R.string.chat_img_count, 2, 2), ((TextView) images.findViewById(R.id.img_index)).getText().toString());
    }

    @Test
    public void downloadGoesToTheAppsDownloadsFolderUnderItsGivenName() throws Exception {
        open(new Intent());
        // The file name comes from the content-disposition header, so the request's destination
        // ends in the Downloads folder plus hongmu-1.7.6.apk, and a toast reports that the
        // download started.
        fragment.onDownloadStart("http://127.0.0.1:1/app/latest", "UA", "attachment; filename=hongmu-1.7.6.apk",
                "application/octet-stream", 1024);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://127.0.0.1:1/app/latest", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/hongmu-1.7.6.apk"));
        assertEquals("文件下载中...", ShadowToast.getTextOfLatestToast());

        // With no content-disposition header the name falls back to the url's last segment, here
        // latest; startsWith still holds if an extension is added.
        fragment.onDownloadStart("http://127.0.0.1:1/app/latest", "UA", null, "application/octet-stream", 1024);
        assertEquals("a server sending no content-disposition still starts the download", 2, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().getLastPathSegment().startsWith("latest"));
    }

    @Test
    public void ondeskAddsAShortcutToThisPageOnlyWithPermission() throws Exception {
        open(new Intent());
        // Without the launcher's shortcut permission, ondesk only shows a failure toast.
        call("ondesk", "{\"title\":\"\"}", null);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted the same call goes ahead.
        shadowOf(activity.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        call("ondesk", "{\"title\":\"\"}", null);
        // The result is awaited only after the activity is destroyed, so the broadcast and the
        // success toast must not depend on the page staying open.
        controller.pause().stop().destroy();
        Backend.await(() -> shortcutBroadcast() != null && "创建桌面快捷方式成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent add = shortcutBroadcast();
        // The page gave an empty title, so the shortcut takes a fixed name. It reopens this page's
        // url with removeHeader set.
        assertEquals("我的店铺", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WebOpenNewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(PAGE, target.getStringExtra("url"));
        assertTrue(target.getBooleanExtra("removeHeader", false));
    }

    /**
     * Returns the first install-shortcut broadcast the application has sent, or null when there is
     * none; all other broadcasts are skipped.
     */
    private Intent shortcutBroadcast() {
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void getLocationWithoutPermissionAsksThenSendsToSettingsThenCloses() throws Exception {
        open(new Intent());
        // getLocation asks for both location permissions in a single request.
        call("getLocation", null, "cb_where");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        // Both denials are delivered straight to the fragment under request code 10002, which
        // leads to the dialog explaining the need for the permission.
        fragment.onRequestPermissionsResult(10002, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("该功能需要获取定位权限，若拒绝，该功能无法使用，是否设置权限？",
                ((TextView) refused.findViewById(R.id.alert_message)).getText().toString());
        // Confirming the dialog opens this app's own details page in system settings, named by a
        // package: URI.
        refused.findViewById(R.id.btn_ok).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Returning from settings with the permission still missing shows a failure toast and
        // closes the page.
        controller.pause().resume();
        assertEquals("获取位置权限失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorsShowTheLocalErrorPages() throws Exception {
        open(new Intent());
        // A host lookup error loads the bundled no-network page and a timeout loads the time-out
        // page. After the bad-url error for another address, the last loaded URL is still the
        // time-out page.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        assertEquals("file:///android_asset/no_net.html", shadowOf(webView).getLastLoadedUrl());
        client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timeout", PAGE);
        assertEquals("file:///android_asset/time_out.html", shadowOf(webView).getLastLoadedUrl());
        client.onReceivedError(webView, WebViewClient.ERROR_BAD_URL, "bad url", "http://127.0.0.1:1/x");
        assertEquals("file:///android_asset/time_out.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void chooseImageUploadsThePickedPhotos() throws Exception {
        SignIn.withPassword("13800000001", "123456");
        // Two PNGs of different widths are written to the public Pictures folder and their bytes
        // are kept, so the test can later check that uploading left the files as they were.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File[] photos = {new File(pictures, "web-upload-1.png"), new File(pictures, "web-upload-2.png")};
        byte[][] before = new byte[2][];
        for (int i = 0; i < 2; i++) {
            Bitmap photo = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF8E3B2E);
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            before[i] = Files.readAllBytes(photos[i].toPath());
        }
        open(new Intent());

        // type 0 with count 2 brings up a multi-choice list. Checking its first two items and
        // confirming picks both photos.
        call("chooseImage", "{\"type\":0,\"count\":2}", "cb_pick");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) shadowOf(picker).getView()).setItemChecked(0, true);
        ((ListView) shadowOf(picker).getView()).setItemChecked(1, true);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each upload answers on its own, so the answers are read one main-thread task at a time.
        Set<String> ids = new LinkedHashSet<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs the main looper one task at a time, sleeping while it is idle, for at most ten
        // seconds. Reading the last evaluated script after every task catches each upload's answer
        // before the next answer replaces it.
        for (long end = System.currentTimeMillis() + 10000; ids.size() < 2 && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
            String data = PageBridge.lastAnswer(webView, "cb_pick");
            // Only answers carrying ids are counted. Each holds code "1" and the server id of one
            // upload, and the set drops a repeated reading of the same answer.
            if (data != null && data.contains("ids")) {
                assertEquals("1", JSON.parseObject(data).getString("code"));
                ids.add(JSON.parseObject(data).getJSONArray("ids").getString(0));
            }
        }
        assertEquals(2, ids.size());
        for (String serverId : ids) {
            // Each id must name a stored, non-empty file on the server under the base URL given by
            // the hongmu.base_url system property.
            HttpURLConnection stored = (HttpURLConnection) new URL(System.getProperty("hongmu.base_url") + "files/" + serverId).openConnection();
            assertEquals(200, stored.getResponseCode());
            assertTrue(stored.getContentLength() > 0);
        }
        for (int i = 0; i < 2; i++) {
            assertArrayEquals("the picked photo stays as it was", before[i], Files.readAllBytes(photos[i].toPath()));
        }

        call("chooseImage", "{\"type\":0,\"count\":1}", "cb_cancel");
        // Cancelling the picker answers code "0" without any upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", JSON.parseObject(PageBridge.lastAnswer(webView, "cb_cancel")).getString("code"));

        // With the token set to "token-expired", the upload is expected to answer code "0".
        PreferenceManager.getInstance().setAccessToken("token-expired");
        call("chooseImage", "{\"type\":0,\"count\":1}", "cb_expired");
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setItemChecked(0, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing answer into the text "null", so the wait keeps polling
        // instead of failing on null.
        Backend.await(() -> String.valueOf(PageBridge.lastAnswer(webView, "cb_expired")).contains("\"code\":\"0\""));
    }

    @Test
    public void paymentChannelsAnswerUnpaid() throws Exception {
        open(new Intent());
        // A "weixin" payment answers -1, unpaid, within the call, and stores the params' appid
        // under pay_wx_id.
        call("payment", "{\"channel\":\"weixin\",\"params\":{\"appid\":\"wx_pay_test\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}", "cb_wx");
        assertEquals("-1", answerObject("cb_wx").getString("code"));
        assertEquals("wx_pay_test", PreferenceManager.getInstance().getValueFromPreferences("pay_wx_id", null));

        // An "alipay" payment answers -1 in the same way.
        call("payment", "{\"channel\":\"alipay\",\"params\":{\"params\":\"order_id=7\"}}", "cb_ali");
        assertEquals("-1", answerObject("cb_ali").getString("code"));

        // jdpay opens JdPayActivity. The result that screen sets when it starts is handed back,
        // and the page is told -1.
        call("payment", "{\"channel\":\"jdpay\",\"params\":{\"params\":\"order_id=8\"}}", "cb_jd");
        Intent jd = shadowOf(activity).getNextStartedActivity();
        assertEquals(JdPayActivity.class.getName(), jd.getComponent().getClassName());
        ActivityController<JdPayActivity> jdPay = Robolectric.buildActivity(JdPayActivity.class, jd).setup();
        shadowOf(activity).receiveResult(jd, shadowOf(jdPay.get()).getResultCode(), shadowOf(jdPay.get()).getResultIntent());
        assertEquals("-1", answerObject("cb_jd").getString("code"));

        // A cancelled pay screen with no result intent also answers -1.
        call("payment", "{\"channel\":\"jdpay\",\"params\":{\"params\":\"order_id=9\"}}", "cb_jd_back");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("backing out of the pay screen answers unpaid", "-1", answerObject("cb_jd_back").getString("code"));
    }

    @Test
    public void telLinkAsksBeforeCalling() throws Exception {
        open(new Intent());
        // The client takes over tel: links and first asks in a dialog that shows the number.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0571-8888"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要拨打电话：0571-8888 吗？", ((TextView) ask.findViewById(R.id.phone_content)).getText().toString());
        // Without CALL_PHONE, OK starts the system permission request, which Robolectric records
        // as a started activity, and the dialog stays open.
        ask.findViewById(R.id.ok).performClick();
        assertEquals("without the permission it is asked for, and no call is placed",
                "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(ask.isShowing());

        // Once the permission is granted, the same OK places the call with ACTION_CALL on the tel:
        // URI and closes the dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ask.findViewById(R.id.ok).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0571-8888", dial.getDataString());
        assertFalse(ask.isShowing());
    }

    @Test
    public void scanAnswersTheScannedText() throws Exception {
        open(new Intent());
        // scanQRCode opens the capture screen for a result, and that screen's "result" extra comes
        // back to the page as resultStr.
        call("scanQRCode", null, "cb_scan");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "HM-10086"));
        assertEquals("HM-10086", answerObject("cb_scan").getString("resultStr"));
    }
}
