/*
 * Hosts an X5 bridge web view that loads a page with an access-token header and gives the page's
 * JavaScript native features through named bridge handlers: navigation, image picking and upload,
 * sharing, location, QR scanning, payment, chat and logout. Several handlers call getCallBack,
 * which replaces the single dataCallBackInterFace field with a wrapper around that call's JS
 * callback. Results that arrive later from onActivityResult, the location listener, payBack and
 * the upload thread all answer through whichever wrapper was set last. Location passes through a
 * permission check, an optional detour to app settings flagged by isLocation, and retries on
 * resume or when the fragment becomes visible. Downloads started by the page are handed to the
 * system DownloadManager.
 */
package com.lordefen.hongmu.web.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.common.AlertDialog;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.jsbridge.BridgeHandler;
import com.lordefen.hongmu.jsbridge.CallBackFunction;
import com.lordefen.hongmu.jsbridge.DefaultHandler;
import com.lordefen.hongmu.jsbridge.X5BridgeWebView;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.pay.JdPayActivity;
import com.lordefen.hongmu.pay.PayUtils;
import com.lordefen.hongmu.platform.view.PlatformAssistantActivity;
import com.lordefen.hongmu.qrcode.CaptureActivity;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.tencentmap.TencentMapActivity;
import com.lordefen.hongmu.tools.ChooseImgTool;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.IntenetUtil;
import com.lordefen.hongmu.tools.JsBridgeTools;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.lordefen.hongmu.web.model.ResponseToJs;
import com.lordefen.hongmu.web.presenter.DataCallBackInterFace;
import com.lordefen.hongmu.web.presenter.DateBridgeInterFace;
import com.lordefen.hongmu.web.view.activity.WebImgActivity;
import com.lordefen.hongmu.web.view.activity.WebOpenNewActivity;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.lordefen.hongmu.wxapi.WXPayEntryActivity;
import com.hyphenate.EMCallBack;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Besides being the fragment, it is the DateBridgeInterFace (getCallBack), the payment result
 * target (payBack) and the X5 download listener (onDownloadStart).
 */
public class X5WebViewFragment extends Fragment implements DateBridgeInterFace, WXPayEntryActivity.PayCallBack, DownloadListener {
    /**
     * Request codes matched by name: SCAN in onActivityResult, ACCESS_LOCATION_PERMISSION in
     * onRequestPermissionsResult, SHARE_SYSTEM for cleanup after the superShare chooser; other
     * request codes in this class are plain literals.
     */
    private static final int SCAN = 10001;
    private static final int ACCESS_LOCATION_PERMISSION = 10002;
    private static final int SHARE_SYSTEM = 10003;
    /**
     * Assigned in initView on every view creation and set to null in onDestroy.
     */
    public X5BridgeWebView webView;
    ProgressBar progressBar;
    /**
     * Read by initView through getUrl, so setUrl must be called before the view is created; a
     * later change has no effect until the view is rebuilt.
     */
    private String url;
    /**
     * Kept across onDestroyView, so onCreateView reuses the same inflated tree instead of
     * inflating again.
     */
    private View rootView;
    /**
     * Rebuilt on each onCreateView; the share handler keeps putting extras into this one instance,
     * so each share call overwrites the previous values.
     */
    Intent shareIntent;
    private RelativeLayout rl_title;
    String data;
    /**
     * The location-permission alert, kept so onDestroy can dismiss it if it is still showing.
     */
    AlertDialog dialog;
    private FragmentManager manager;
    /**
     * Null until the first handler calls getCallBack; after that it always holds the wrapper for
     * the most recent such bridge call.
     */
    private DataCallBackInterFace dataCallBackInterFace;   //上传图片后的回调的借口
    /**
     * Local paths of images downloaded for superShare, deleted in onActivityResult when the
     * SHARE_SYSTEM chooser returns.
     */
    private List<String> imgPaths = new ArrayList<>();
    /**
     * Set once the user agrees to open app settings from the permission alert; from then on
     * onResume and setUserVisibleHint retry location, and a still-missing permission makes
     * startLocation finish the activity.
     */
    private boolean isLocation;
    boolean isOnPause;
    /**
     * Must be set before the view is created: initView uses it to show or hide the title bar and
     * onReceivedTitle uses it to decide whether to write the title.
     */
    private boolean hasTitle = false;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLoadData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }


    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public boolean isHasTitle() {
        return hasTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceStatem) {
        Log.e("xtong", "web onCreateView rootview = " + rootView);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.x5_web_fragment, container, false);
        }
        // A reused rootView can still be attached to its old container; it is detached first
        // because a view with a parent cannot be added to a new one, and the framework would throw
        // when attaching it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
            Log.e("xtong", "web onCreateView parent ");
        }
        initView(rootView);
        shareIntent = ShareActivity.getIntence(getActivity());
        return rootView;
    }

    /**
     * Configures the web settings and title bar, loads the page with the token header, registers
     * every bridge handler, and finally installs the back-key listener; the view argument is final
     * so the chrome client can look up the title text view.
     */
    private void initView(final View view) {
        webView = (X5BridgeWebView) view.findViewById(R.id.webView);
        rl_title = (RelativeLayout) view.findViewById(R.id.web_title);
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode lays the page out at its declared width and zooms it
        // out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        webSetting.setDisplayZoomControls(false);

        webSetting.setBuiltInZoomControls(true);
        webView.requestFocus();
        // baiduUserAgent is an instance field initialised at construction, so it is already set
        // when this runs; the page sees it followed by "; MBCoreApplicationContainer".
        webSetting.setUserAgentString(baiduUserAgent + "; " + "MBCoreApplicationContainer");

        if (webView != null) {
            webView.setDownloadListener(this);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //判断网络
        if (IntenetUtil.isNetworkAvailable(getActivity())) {
            // Online, the normal cache rules apply; offline, cached copies are used even if
            // expired, and the network is tried only when nothing is cached.
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //开启对多窗口支持
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        // The path is joined without a separator, so a files dir of /data/data/p/files gives
        // /data/data/p/filescache/.
        String cacheDirPath = getContext().getFilesDir().getAbsolutePath() + "cache/";
        webSetting.setAppCachePath(cacheDirPath);
        // 20 * 1024 * 1024 = 20971520 bytes.
        webSetting.setAppCacheMaxSize(20 * 1024 * 1024);
        //开启 Application Caches 功能
        webSetting.setAppCacheEnabled(true);
        //支持http https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources instead of
            // blocking all of them.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //支持远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a static switch, so it enables remote debugging for every X5 web view in the
            // process, not only this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        view.findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        // The title-bar back button closes the hosting activity directly; stepping back through
        // page history is done only by the key listener installed in goBack.
        view.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rl_title.setVisibility(isHasTitle() ? View.VISIBLE : View.GONE);
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                Log.e("web", "title = " + title);
                if (isHasTitle()) {
                    if (TextUtils.isEmpty(title) || title.contains("http")) {
                        title = "红木e家";
                    }
                    TextView textView = (TextView) view.findViewById(R.id.title_name);
                    textView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if it was hidden and
                // sets it, e.g. 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.INVISIBLE || progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
        webView.setDefaultHandler(new DefaultHandler());
        manager = getActivity().getSupportFragmentManager();
        Map<String, String> header = new HashMap<String, String>();
        // The header map is passed only to this loadUrl call; getUrl returns null if setUrl was
        // never called.
        header.put("X-AUTH-ACCESS-TOKEN", PreferenceManager.getInstance().getAccessToken());
        webView.loadUrl(getUrl(), header);
        //返回
        webView.registerHandler("back", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        });
        //判断网络
        webView.registerHandler("getNetworkType", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers at once with the network state from IntenetUtil instead of going through
                // the shared wrapper.
                function.onCallBack(IntenetUtil.getNetworkState(getActivity()));
            }
        });
        //选择图片并上传
        webView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeTools bridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                ChooseImgTool.configGall(getActivity(), bridgeTools.getType(), bridgeTools.getCount(), callback);
                // getCallBack ignores its second argument; only the CallBackFunction of this call
                // matters.
                getCallBack(function, dataCallBackInterFace);
            }
        });
        //开启新的网页 -自己的或外网的
        webView.registerHandler("openNew", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeTools bridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                String title = bridgeTools.getPageTitle();
                String url = bridgeTools.getUrl();
                boolean isReplace = bridgeTools.isReplace();
                boolean header = bridgeTools.isRemoveHeader();
                if (getActivity() != null) {
                    Log.e("openNew", "header = " + header);
                    Intent it = WebOpenNewActivity.getInstance(getActivity());
                    it.putExtra("title", title);
                    it.putExtra("url", url);
                    it.putExtra("removeHeader", header);
                    startActivityForResult(it, 1200);
                    if (isReplace) {
                        getActivity().finish();
                    }
                }
            }
        });
        //放大图片
        webView.registerHandler("previewImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeTools bridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                int index = bridgeTools.getIndex();
                String current = bridgeTools.getCurrent();
                ArrayList<String> urls = bridgeTools.getUrls();
                Intent it = WebImgActivity.newInstance(getActivity());
                it.putExtra("index", index);
                it.putStringArrayListExtra("urls", urls);
                it.putExtra("current", current);
                it.putExtra("type", "web");
                startActivityForResult(it, 3001);
            }
        });
        // Shows the parsed title when there is one, otherwise the raw data, e.g. {"title":"Saved"}
        // shows Saved while {"x":1} shows the whole JSON text.
        webView.registerHandler("showToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web", "showToast = " + data);
                JsBridgeTools bridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                Toast.makeText(getActivity(), bridgeTools != null && !TextUtils.isEmpty(bridgeTools.getTitle()) ? bridgeTools.getTitle() : data, Toast.LENGTH_SHORT).show();
            }
        });
        //分享
        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("share", "share = " + data);
                JsBridgeTools bridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                share_title = bridgeTools.getTitle();
                share_img = bridgeTools.getImage();
                if (!TextUtils.isEmpty(bridgeTools.getTitle()) && !TextUtils.isEmpty(bridgeTools.getUrl()) && !TextUtils.isEmpty(bridgeTools.getImage())
                        && !TextUtils.isEmpty(bridgeTools.getDescription())) {
                    shareIntent.putExtra("type", "web");
                    shareIntent.putExtra("share_title", bridgeTools.getTitle());
                    shareIntent.putExtra("share_img", bridgeTools.getImage());
                    shareIntent.putExtra("share_url", bridgeTools.getUrl());
                    shareIntent.putExtra("share_description", bridgeTools.getDescription());
                    startActivityForResult(shareIntent, 1111);
                }
                getCallBack(function, dataCallBackInterFace);
            }
        });
        //定位
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //开始定位
                startLocation(getActivity());
                getCallBack(function, dataCallBackInterFace);
            }
        });
        //扫二维码
        webView.registerHandler("scanQRCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN);
                getCallBack(function, dataCallBackInterFace);
            }
        });
        //打开地图页面
        webView.registerHandler("openLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeTools jsBridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                double latitude = jsBridgeTools.getLatitude();
                double longitude = jsBridgeTools.getLongitude();
                String name = jsBridgeTools.getName();
                String address = jsBridgeTools.getAddress();
                Log.e("location", "lat = " + latitude + " lng = " + longitude);
                startActivity(TencentMapActivity.newInstance(getContext()).putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("name", name).putExtra("address", address).putExtra("flag", 1).putExtra("type", "surrounding"));
            }
        });
        //支付
        webView.registerHandler("payment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("payment", "pay = " + data);
                JsBridgeTools jsBridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                String channel = jsBridgeTools.getChannel();
                PayUtils payUtils = new PayUtils(getContext());
                if (channel.equals("weixin")) { //微信支付
                    // The "weixin" request is built field by field from params with a fixed
                    // package value, and the app id is also stored under "pay_wx_id" in
                    // preferences.
                    JsBridgeTools.ParamsBean paramsBean = jsBridgeTools.getParams();
                    PayReq payReq = new PayReq();
                    payReq.appId = paramsBean.getAppid();
                    PreferenceManager.getInstance().setValueToPrefrences("pay_wx_id", paramsBean.getAppid());
                    payReq.packageValue = "Sign=WXPay";
                    payReq.nonceStr = paramsBean.getNoncestr();
                    payReq.partnerId = paramsBean.getPartnerid();
                    payReq.prepayId = paramsBean.getPrepayid();
                    payReq.timeStamp = paramsBean.getTimestamp();
                    payReq.sign = paramsBean.getSign();
                    payUtils.wxPay(payReq);
                    // Hands this fragment, as the payment callback, to WXPayEntryActivity.back;
                    // payBack below turns the returned code into the page's answer.
                    WXPayEntryActivity.back(X5WebViewFragment.this);
                } else if (channel.equals("alipay")) {//支付宝支付
                    payUtils.aliPay(jsBridgeTools.getParams().getParams(), X5WebViewFragment.this);
                } else if (channel.equals("jdpay")) {
                    //京东支付
                    Intent it = new Intent(getActivity(), JdPayActivity.class);
                    it.putExtra("param", jsBridgeTools.getParams());
                    // The "jdpay" result returns under request code 4000 and is turned into a code
                    // in onActivityResult.
                    startActivityForResult(it, 4000);
                }
                // Installed after the payment is launched; all three channels report later through
                // getDataCallBackInterFace.
                getCallBack(function, dataCallBackInterFace);
            }
        });
        //回到商城首页
        webView.registerHandler("to_shop_index", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (MainActivity.main_activity != null)
                    MainActivity.main_activity.finish();
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("index", 2));
                getActivity().finish();
            }
        });
        //回到论坛首页
        webView.registerHandler("to_bbs_index", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (MainActivity.main_activity != null)
                    MainActivity.main_activity.finish();
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("index", 1));
                getActivity().finish();
            }
        });
        // Saves title, URL, image and description to preferences and sets "title_share" true;
        // cancelShare clears them again through removeShareData.
        webView.registerHandler("setShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("webs", "setShare = " + data);
                JsBridgeTools jsBridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                if (jsBridgeTools != null) {
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_title", jsBridgeTools.getTitle());
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_url", jsBridgeTools.getUrl());
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_image", jsBridgeTools.getImage());
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_desc", jsBridgeTools.getDescription());
                    PreferenceManager.getInstance().setValueToBoolean("title_share", true);
                }
            }
        });
        // The logout callbacks are empty, so the steps after it run without depending on its
        // outcome: push data, notifications and push service are cleared or stopped, login flags
        // reset, analytics signed off, user info removed, then the login screen opens.
        webView.registerHandler("goLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("share", "web goLogin");
                MyHelper.getInstance().logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
                PreferenceManager.getInstance().removeJPushData();
                JPushInterface.clearAllNotifications(getContext());
                JPushInterface.stopPush(getContext());
                PreferenceManager.getInstance().setValueToBoolean("Jpush_alisa", false);
                PreferenceManager.getInstance().setValueToBoolean("is_logining", false);
                MobclickAgent.onProfileSignOff();
                PreferenceManager.getInstance().removeInfo();
                startActivity(LoginActivity.newInstance(getActivity()));
                getActivity().finish();
            }
        });
        // Looks for a share target for multiple images whose names match the listed strings,
        // downloads the page's images, and opens a chooser limited to that target; the loading
        // dialog shown first is dismissed on a failed lookup, or later in onResume or onStop.
        webView.registerHandler("superShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LoadingDialog.show(getContext(), getResources().getString(R.string.loading_message));
                JsBridgeTools jsBridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                String dir = Environment.getExternalStorageDirectory() + "/" + getContext().getPackageName();
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                final PackageManager packageManager = getContext().getPackageManager();
                final List<ResolveInfo> infoList = packageManager
                        .queryIntentActivities(intent, 0);
                // Both an empty activity list and a list with no match end with the same toast and
                // no chooser.
                if (!infoList.isEmpty()) {
                    boolean hasInstalled = false;
                    //通过循环列表 判断该手机是否安装微信
                    Iterator<ResolveInfo> it = infoList.iterator();
                    while (it.hasNext()) {
                        ResolveInfo info = it.next();
                        // The first matching entry wins; the loop breaks after filling the intent
                        // for it.
                        if (info.activityInfo.packageName.toLowerCase().contains(
                                "com.tencent.mm")
                                || info.activityInfo.name.toLowerCase().contains(
                                "com.tencent.mm.ui.tools.ShareImgUI")
                                || info.activityInfo.name.toLowerCase().contains(
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                            hasInstalled = true;
                            // 分享的内容
                            intent.putExtra(Intent.EXTRA_TEXT, jsBridgeTools.getText());

                            intent.putExtra("Kdescription", jsBridgeTools.getText());

                            if (jsBridgeTools.getImages() != null && jsBridgeTools.getImages().size() != 0) {
                                for (String url : jsBridgeTools.getImages()) {
                                    String[] names = url.split("/");
                                    String path = Environment
                                            .getExternalStorageDirectory() + "/" + names[names.length - 1];
                                    PushImageUtils.loadImage(url, path, getContext());
                                    imageUris.add(Uri.fromFile(new File(path)));
                                    imgPaths.add(path);
                                }
                                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                                        imageUris);
                            }
                            // Set again outside the image branch so the stream extra is always
                            // present, as an empty list when the page sent no images.
                            intent.putParcelableArrayListExtra(
                                    Intent.EXTRA_STREAM,
                                    imageUris);
                            // Restricting the intent to the matched package leaves only that app's
                            // activities in the chooser.
                            intent.setPackage(info.activityInfo.packageName);
                            break;
                        }
                    }

                    if (!hasInstalled) {
                        LoadingDialog.dismiss(getContext());
                        Toast.makeText(getContext(), "没有安装此应用。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivityForResult(
                            Intent.createChooser(intent, "发送到微信"), SHARE_SYSTEM);
                } else {
                    LoadingDialog.dismiss(getContext());
                    Toast.makeText(getContext(), "没有安装此应用。", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Reloads the current page; no callback is sent.
        webView.registerHandler("refresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web", "webFragment refresh");
                webView.reload();
            }
        });
        webView.registerHandler("cancelShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("webs", "cancelShare = " + data);
                PreferenceManager.getInstance().removeShareData();
            }
        });

        //与官方沟通
        webView.registerHandler("chatToCustomer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web", "chatToCustomer  = " + data);
                startActivity(new Intent(getActivity(), PlatformAssistantActivity.class)
                        .putExtra("userId", "support_staff")
                        .putExtra("chatType", 1));
            }
        });
        //与个人沟通
        webView.registerHandler("chatToFriend", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web", "chatToFriend  = " + data);
                JsBridgeTools jsBridgeTools = JSON.parseObject(data, JsBridgeTools.class);
                if (!TextUtils.isEmpty(jsBridgeTools.getUserId())) {
                    startActivity(new Intent(getActivity(), ChatActivity.class)
                            .putExtra("userId", jsBridgeTools.getUserId())
                            .putExtra("nickname", jsBridgeTools.getNickname()));
                }
            }
        });
        // Must run after webView is assigned above, since the listener is attached to it.
        goBack();
    }

    /**
     * Last title and image received by the page's share call.
     */
    String share_title, share_img;

    /**
     * Installs a key listener that steps back through page history before letting the activity
     * handle back.
     */
    public void goBack() {
        //监听返回键
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down of back with history available is consumed; key-up events, other
                // keys, or back with no history return false and reach the activity.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {// 表示按返回键
                    if (webView.canGoBack()) {
                        webView.goBack();
                        Log.e("webs", "goback");
                        return true;
                    }

                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (4000 == requestCode) {
            // Builds {"code":"X"} with X from the "data" extra, or PayUtils.UNPAID when no intent
            // came back; JSON.toJSONString then encodes that whole string as a quoted JSON string
            // literal, trailing space included.
            String datas = "{\"code\":" + "\"" + (data != null ? data.getStringExtra("data") : PayUtils.UNPAID) + "\"} ";
            getDataCallBackInterFace().onCall(JSON.toJSONString(datas));
        } else if (requestCode == 1111) {
            // Here the code is not quoted: an extra of "1" gives {"code":1}, and a missing intent
            // gives {"code":0}, again sent as an encoded string.
            String datas = "{\"code\":" + (data != null ? data.getStringExtra("data") : "0") + "} ";
            getDataCallBackInterFace().onCall(JSON.toJSONString(datas));
        } else if (requestCode == SCAN) {
            if (data != null) {
                // Sent only when an intent came back, e.g. a result of abc gives
                // {"resultStr":"abc"}.
                String datas = "{\"resultStr\":" + "\"" + data.getStringExtra("result") + "\"} ";
                getDataCallBackInterFace().onCall(JSON.toJSONString(datas));
            }
        } else if (requestCode == SHARE_SYSTEM) {
            // Downloaded share images are deleted whatever resultCode the chooser returned.
            if (imgPaths != null) {
                for (String img : imgPaths) {
                    File file = new File(img);
                    if (file.exists())
                        PushImageUtils.getInstance(getContext()).deleteFile(file);
                }
            }
        } else if (requestCode == 1) {
            // Request code 1 restarts location.
            startLocation(getActivity());
        }
    }

    /**
     * Set true by the first location result or the first status update and never set back to
     * false, so onStatusUpdate asks for permission at most once per fragment instance.
     */
    private boolean hasLocated;


    /**
     * With an attached activity, both location permissions must be granted before updates start;
     * with no activity the check is skipped and the null context means nothing starts.
     */
    public void startLocation(Context context) {
        Log.e("web", "startLocation ");
        if (getActivity() != null) {
            Log.e("web", "startLocation getActivity");
            // Missing either the coarse or the fine permission takes this branch.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // isLocation means the user was already sent to settings, so a permission still
                // missing ends in a toast and closing the activity instead of asking again.
                if (isLocation) {
                    Toast.makeText(getActivity(), "获取位置权限失败", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Log.e("web", "startLocation checkSelfPermission");
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, ACCESS_LOCATION_PERMISSION);
                }
                // Returning here means updates start only from onRequestPermissionsResult once
                // both are granted, or from a later retry.
                return;
            }
        }
        if (context != null) {
            locationManager = TencentLocationManager.getInstance(context);
            locationRequest = TencentLocationRequest.create();
            locationRequest.setRequestLevel(3);
            // The listener removes itself on its first result, so each call produces at most one
            // fix for the page.
            locationManager.requestLocationUpdates(locationRequest, locationListener);
        }
    }

    /**
     * Answers the page with one ResponseToJs built from longitude, latitude and province, with "1"
     * or "0" for success, then stops updates.
     */
    private TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            Log.e("web", "onLocationChanged  " + error);
            hasLocated = true;
            // Updates are removed before answering so later fixes cannot send more answers to the
            // page.
            locationManager.removeUpdates(locationListener);
            if (error == TencentLocation.ERROR_OK) {
                Location location = new Location(tencentLocation.getProvider());
                //设置经纬度以及精度
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                location.setAccuracy(tencentLocation.getAccuracy());
                // Longitude comes before latitude in this constructor; the error branch sends the
                // same fields with "0" in place of "1".
                responseToJs = new ResponseToJs(tencentLocation.getLongitude(), tencentLocation.getLatitude(), tencentLocation.getProvince(), "1", "1");
                getDataCallBackInterFace().onCall(JSON.toJSONString(responseToJs));
                Log.e("web", "startLocation onLocationChanged " + responseToJs);
            } else {
                responseToJs = new ResponseToJs(tencentLocation.getLongitude(), tencentLocation.getLatitude(), tencentLocation.getProvince(), "0", "1");
                getDataCallBackInterFace().onCall(JSON.toJSONString(responseToJs));
                Log.e("web", "startLocation no onLocationChanged " + responseToJs);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Log.e("web", "onStatusUpdate  " + name + "  desc = " + desc + "  status = " + status);
            // The first status update seen before any fix triggers a permission request, whose
            // result arrives in onRequestPermissionsResult.
            if (!hasLocated) {
                //gps定位授权请求...
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, ACCESS_LOCATION_PERMISSION);
                Log.e("web", "onStatusUpdate  status = " + status);
                hasLocated = true;
            }
        }
    };

    // 当前上传图片的序号
    public int uploadIndex;
    List<String> ids = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * upload results posted from the worker thread are handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what carries the server code parsed in the upload thread, arg1 the running upload
            // count and obj the server id.
            switch (msg.what) {
                default:// any code but "1" ("0", or "403" for an expired sign-in) is a failure: the page is told the upload failed
                    String id = (String) msg.obj;
                    List<String> failedIds = new ArrayList<String>();
                    failedIds.add(id);
                    // The page gets code "0", and ids is emptied.
                    getDataCallBackInterFace().onCancel(msg.arg1);
                    ids.clear();
                    break;
                // Each success is reported on its own with one id, e.g. the third finished image
                // gives arg1 3 and a one-element id list.
                case 1:
                    String serverId = (String) msg.obj;
                    List<String> imgIds = new ArrayList<String>();
                    imgIds.add(serverId);
                    //每上传完一张图片，回调一次
                    getDataCallBackInterFace().onHasComplete(msg.arg1, imgIds);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.e("xtong", "web onResume");
        //设置定位的监听
        if (isLocation) {
            startLocation(getActivity());
        }
        LoadingDialog.dismiss(getContext());
        Log.e("xtong", "onresum url = " + getUrl() + webView);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("xtong", "web onStop");
        LoadingDialog.dismiss(getContext());
    }

    @Override
    public void onDestroy() {
        Log.e("xtong", "web onDestroy");
        super.onDestroy();
        LoadingDialog.dismiss(getContext());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        webView = null;
    }

    /**
     * Counts successful responses within a batch and resets to 0 when it reaches the batch size,
     * e.g. for 3 images arg1 goes 1, 2, 3 and the next batch starts again at 1.
     */
    int uploadCount = 0;
    /**
     * Last location answer built by the location listener.
     */
    ResponseToJs responseToJs;
    // 图片选择器的回调
    private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            for (PhotoInfo photoInfo : resultList) {
                Log.e("webimg", "imglist id" + photoInfo.getPhotoId() + " path = " + photoInfo.getPhotoPath());
            }
            // Picked items are appended to resultsImg, the page is told the batch size with code
            // "3", and uploads run one after another on a new thread.
            if (resultList != null) {
                resultsImg.addAll(resultList);
                getDataCallBackInterFace().onBegin(resultList.size());
                final List<String> paths = new ArrayList<String>();
                for (PhotoInfo photoInfo : resultList) {
                    paths.add(photoInfo.getPhotoPath());
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path;
                        for (uploadIndex = 0; uploadIndex < paths.size(); uploadIndex++) {
                            path = paths.get(uploadIndex);
                            // Compresses with the same path as source and target and an argument
                            // of 30, then uploads whatever path is returned.
                            path = PushImageUtils.compressImage(path, path, 30);
                            Log.e("webimg", "path " + uploadIndex + " comprossImage = " + path);
                            if (!new File(path).exists()) {
                                // Toast 只能在主线程显示
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "图片不存在", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // A missing file ends the batch, so the images after it are
                                // neither compressed nor uploaded.
                                break;
                            }
                            try {
                                // The file is posted to FILE_UPLOAD under form field "avatar"; an
                                // empty body sends no message at all.
                                String smailImgRespone = NetOKHttp.getInstance().postImg(HttpConstant.FILE_UPLOAD, "avatar", new File(path)).body().string();
                                if (!TextUtils.isEmpty(smailImgRespone)) {
                                    HttpResult httpResult = JSON.parseObject(smailImgRespone, HttpResult.class);
                                    Message message = new Message();
                                    String id = httpResult.getResult().getServerId();
                                    Log.e("webimg", "serverId " + uploadIndex + " comprossImage = " + path);
                                    if (!TextUtils.isEmpty(id))
                                        message.obj = id;
                                    // Pre-increment makes the first success 1; the count resets
                                    // when it equals the number of picked paths.
                                    message.arg1 = ++uploadCount;
                                    if (uploadCount == paths.size())
                                        uploadCount = 0;
                                    // Integer.valueOf of a non-numeric code throws
                                    // NumberFormatException, which the catch below reports through
                                    // onCancel.
                                    message.what = Integer.valueOf(httpResult.getCode());
                                    mHandler.sendMessage(message);
                                }
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                                getDataCallBackInterFace().onCancel(uploadIndex);
                            }
                        }
                    }
                }).start();

            }
        }

        // A failed or cancelled pick sends code "0" to the page; the wrapper's onCancel ignores
        // the number it is given.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A cancel or a failure, reported with the request code the picker was opened with.
            getDataCallBackInterFace().onCancel(0);
        }

    };
    /**
     * Collects every PhotoInfo picked on this fragment, across all chooseImage calls.
     */
    List<PhotoInfo> resultsImg = new ArrayList<>();
    List<PhotoInfo> serversImg = new ArrayList<>();

    @Override
    public void getCallBack(final CallBackFunction function, DataCallBackInterFace dataCallBackInterFace) {
        setDataCallBackInterFace(new DataCallBackInterFace() {
            @Override
            public void onCall(String data) {
                function.onCallBack(data);
            }

            @Override
            public void onCancel(int num) {
                ResponseToJs responseToJs = new ResponseToJs();
                responseToJs.setCode("0");
                function.onCallBack(JSON.toJSONString(responseToJs));
            }

            @Override
            public void onBegin(int num) {
                ResponseToJs responseToJs = new ResponseToJs();
                // For a batch of 4 the message ends with allSize:4.
                responseToJs.setRemainCallbackFunction("正在上传图片！allSize:" + num);
                responseToJs.setCode("3");
                function.onCallBack(JSON.toJSONString(responseToJs));
            }

            @Override
            public void onUploading(int num) {
                ResponseToJs responseToJs = new ResponseToJs();
                responseToJs.setRemainCallbackFunction("正在上传第" + num + "张图片！");
                responseToJs.setCode("6");
                function.onCallBack(JSON.toJSONString(responseToJs));
            }

            @Override
            public void onHasComplete(int now, List<String> imgIds) {
                ResponseToJs responseToJs = new ResponseToJs();
                responseToJs.setRemainCallbackFunction("已完成" + now + "张图片！");
                responseToJs.setIds(imgIds);
                responseToJs.setCode("1");
                function.onCallBack(JSON.toJSONString(responseToJs));
            }

            @Override
            public void onFinished(List<String> ids) {
                ResponseToJs responseToJs = new ResponseToJs();
                responseToJs.setCode("1");
                responseToJs.setIds(ids);
                function.onCallBack(JSON.toJSONString(responseToJs));
            }
        });
    }

    public void setDataCallBackInterFace(DataCallBackInterFace dataCallBackInterFace) {
        this.dataCallBackInterFace = dataCallBackInterFace;
    }

    public DataCallBackInterFace getDataCallBackInterFace() {
        return dataCallBackInterFace;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACCESS_LOCATION_PERMISSION) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startLocation(getActivity());
            } else {
                setPermissionsAlert(getActivity(), "该功能需要获取定位权限，若拒绝，该功能无法使用，是否设置权限？");
            }
        }
    }

    /**
     * @param code 支付的回调
     */
    @Override
    public void payBack(String code) {
        Log.e("pay", "code = " + code);
        String datas = "{\"code\":" + "\"" + code + "\"} ";
        getDataCallBackInterFace().onCall(JSON.toJSONString(datas));
    }

    /**
     * OK sets isLocation and opens app settings, so the next resume retries location; cancel
     * closes the activity.
     */
    public void setPermissionsAlert(final Activity activity, String message) {

        dialog = new AlertDialog(activity, null, message, null, new AlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean isOK, Bundle bundle) {
                if (isOK) {
                    isLocation = true;
                    getAppDetailSettingIntent(activity);
                } else {
                    activity.finish();
                }
            }
        }, true);
        dialog.show();
    }

    /**
     * 启动应用的设置
     */
    public void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        isLocation = true;
        // Needed so the settings screen can be started from a non-activity Context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // API 9 and up open the app details screen with a package: URI such as package:com.x;
            // API 8 and below use the older settings class with the package name as an extra.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isLocation) {
                startLocation(getActivity());
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        startDownload(url, contentDisposition);

    }

    private void startDownload(String url, String contentDisposition) {
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The name is whatever follows the last "=", e.g. attachment; filename=app.apk gives
        // app.apk; a null disposition gives "" and falls back to a name guessed from the URL.
        String[] names = contentDisposition != null ? contentDisposition.split("=") : new String[]{""};
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The MIME type is always set to the Android package type, whatever the server sent.
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        // The file goes into the app's own external Downloads directory, and the notification
        // stays visible after completion.
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, downloadFileName(url, contentDisposition, names[names.length - 1]));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
        Toast.makeText(getActivity(), "文件下载中...", Toast.LENGTH_LONG).show();
    }

    private static String downloadFileName(String url, String contentDisposition, String name) {
        // Keeps only the part after the last slash or backslash, e.g. ../../x.apk becomes x.apk;
        // with neither present max(-1,-1)+1 is 0 and the whole name is kept.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // Blank, "." or ".." names fall back to URLUtil.guessFileName on the URL with the package
        // MIME type.
        if (base.trim().isEmpty() || base.equals(".") || base.equals("..")) {
            base = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        }
        return base;
    }

    /**
     * Base user agent string used in initView.
     */
    String baiduUserAgent = "Mozilla/5.0 (Linux; U; Android 2.3.6; zh-cn; GT-S5660 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    @Override
    public void onDestroyView() {
        Log.e("xtong", "web onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.e("xtong", "web onpause");
        super.onPause();
    }
}
