/*
 * Full-screen splash that shows a cached advert in a WebView or jumps to MainActivity. On start it
 * asks AdPresenter for the current ad and loads the stored ad id, seconds, image path and link
 * from PreferenceManager. adResult then compares the two. A cached image is rendered by filling
 * HTML templates from assets. A newer server ad is handed to PushImageUtils for download into a
 * per-theme cache folder.
 */
package com.lordefen.hongmu.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.jsbridge.BridgeWebView;
import com.lordefen.hongmu.login.presenter.AdImpl;
import com.lordefen.hongmu.login.presenter.AdPresenter;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.tools.Utils;

import java.io.File;

public class AdActivity extends BaseActivity implements IAdView {

    /**
     * Read once when the activity object is built; initWebView fills its <src>, <dd> and <url>
     * placeholders.
     */
    String template = Utils.getFromAssets("ad_data_template.html");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        int layout = initLayout();
        setContentView(layout);
        initView();
        adActivity=this;
    }

    public static Activity adActivity;

    BridgeWebView webView;

    private void initView() {
        ButterKnife.bind(this);
        manager = PreferenceManager.getInstance();
        presenter = new AdImpl(this);
        webView = (BridgeWebView) findViewById(R.id.ad_fragment);
        // The ad request is issued before initData loads the stored fields that adResult compares
        // against.
        presenter.getAd();
        if (Lordefen.getLordefenTheme().getThemeKeyWord().equals("guoshizhijia")) {
            cacheName = "guoshicache";
        } else {
            cacheName = "hongmucache";
        }
        WebSettings webSettings = webView.getSettings();
        //设置默认的编码为utf-8
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webView.addJavascriptInterface(new JavaScriptinterface(AdActivity.this), "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The outer webView field is animated, not the view argument. It stays GONE while
                // loading, then fades from transparent to opaque over 1000 ms once progress
                // reaches 100.
                if (newProgress == 100) {
                    webView.setAlpha(0.0f);
                    webView.setVisibility(View.VISIBLE);
                    webView.animate()
                            .alpha(1.0f)
                            .setDuration(1000)
                            .setListener(null);
                } else {
                    webView.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        initData();
    }

    StringBuilder sbcotent = new StringBuilder();

    private void initWebView(String imgurl, int second, String url) {
        String content = template.replace("<src>", imgurl).replace("<dd>", String.valueOf(second)).replace("<url>", url.trim());
        sbcotent.append(content);
        String data = Utils.getFromAssets("start_ad.html");
        String realData = data.replace("<ad_data>", sbcotent.toString());
        Log.d("realData",realData);
        if (webView != null) {
            webView.loadDataWithBaseURL(null, realData, "text/html", "utf-8", null);
        }
    }

    String adPath;
    String adUrl;
    int adId;
    int adSeconds;

    /**
     * These stored values describe the ad image already on disk, not the one the server just
     * returned.
     */
    private void initData() {
        adId = manager.getValueFromInt("adId");
        adSeconds = manager.getValueFromInt("adSeconds");
        adPath = manager.getValueFromPreferences("adPath", "");
        adUrl = manager.getValueFromPreferences("adUrl", "");
    }

    PreferenceManager manager;

    private int initLayout() {
        return R.layout.layout_ad;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy and the field is cleared, so
        // initWebView's null check skips loading afterwards; nothing is torn down when it has no
        // parent.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setBuiltInZoomControls(true);
                ((ViewGroup) parent).removeView(webView);
                webView.destroy();
                webView = null;
            }

        }
        super.onDestroy();
    }

    private AdPresenter presenter;
    String path;
    int second = 3;
    String cacheName;
    boolean isDelete;

    @Override
    public void adResult(String state, Object data) {
        // Packages containing "zhile" go straight to MainActivity.
        if (getPackageName().contains("zhile")) {
            toIndex();
            return;
        }
        // Only state "1" with at least one ad goes further; every other outcome, including a null
        // ads list, leads straight to toIndex. Only the first ad in the list is used.
        if (state.equals("1")) {
            HttpResult.ResultBean resultBean = (HttpResult.ResultBean) data;
            if (resultBean.getAds() != null) {
                if (resultBean.getAds().size() != 0) {
                    HttpResult.ResultBean.AdsBean ad = resultBean.getAds().get(0);
                    path = ad.getImg();
                    second = ad.getWait_second();
                    String url = ad.getUrl();
                    final int id = ad.getId();
                    File file = new File(adPath);
                    // A cached image is shown with the stored seconds and link, not the new ad's.
                    // Example: with stored adId 5 and server id 7, the old ad displays,
                    // ad_img7.jpg is requested and isDelete is set; with id 5 nothing is
                    // downloaded.
                    if (file.exists()) {
                        initWebView("file://" + adPath, adSeconds, adUrl);
                        if (id != adId) {
                            loadAd(path, id, second, url);
                            isDelete = true;
                        }
                    } else {
                        // No file at the stored path: leave for MainActivity first, then still
                        // pass the new ad to loadAd.
                        toIndex();
                        loadAd(path, id, second, url);
                    }
                } else {
                    toIndex();
                }
            } else {
                toIndex();
            }
        } else {
            toIndex();
        }
    }

    public void loadAd(String path, int id, int second, String url) {
        // The target path is filesDir/cacheName/ad_img<id>.jpg; for example, id 7 under
        // hongmucache gives .../hongmucache/ad_img7.jpg. mkdir creates only that one level below
        // getFilesDir.
        File fileDir = new File(getFilesDir(), cacheName);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        String file = fileDir.getPath() + "/ad_img" + id + ".jpg";
        PushImageUtils.loadAd(path, file, this, id, second, url);
    }

    private void toIndex() {
        // isDelete is set only when a different ad id was seen, so the image at the stored adPath
        // is removed just in that case before moving on.
        if (isDelete) {
            File file = new File(adPath);
            if (file.exists()) {
                file.delete();
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
