/*
 * Hosts a BridgeWebView page and answers its named bridge calls with native features: navigation,
 * image picking with background upload, sharing, location, QR scanning, payment, sign-out,
 * home-screen shortcuts and downloads. setUrl and setHasTitle must be called before the view is
 * created, because initView loads the URL and sets title visibility straight away. Calls that
 * reply later go through getCallBack, which stores a wrapper around that call's CallBackFunction
 * in the single dataCallBackInterFace field. onActivityResult, the location listener, the upload
 * code and payBack reply through whichever wrapper was stored last. Location access cycles through
 * permission checks, a settings dialog and the isLocation flag.
 */
package com.lordefen.hongmu.web.view.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.common.AlertDialog;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.jsbridge.BridgeHandler;
import com.lordefen.hongmu.jsbridge.BridgeWebView;
import com.lordefen.hongmu.jsbridge.CallBackFunction;
import com.lordefen.hongmu.jsbridge.DefaultHandler;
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
 * Three roles meet here: DownloadListener routes WebView downloads to startDownload,
 * DateBridgeInterFace supplies getCallBack for bridge replies, and WXPayEntryActivity.PayCallBack
 * delivers payment codes to payBack once the "payment" handler has registered this fragment.
 */
public class WebFragment extends Fragment implements DownloadListener, DateBridgeInterFace, WXPayEntryActivity.PayCallBack{
    /**
     * Set from the page's JSON by the share and shareMiniWX handlers; share_page_path is written
     * only by shareMiniWX.
     */
    String share_img;
    String share_title;
    String share_page_path;
    private View rootView;
    /**
     * Public so the host can reach the page; onDestroy sets it to null, so any use after
     * destruction must check for null.
     */
    public BridgeWebView webView;
    /**
     * Read by initView for title bar visibility and by onReceivedTitle; changing it after the view
     * exists has no effect until the view is created again.
     */
    private boolean hasTitle = false;
    ProgressBar progressBar;
    private RelativeLayout rl_title;
    /**
     * The address initView loads with the token header; the ondesk handler also falls back to it
     * when the page gives no shortcut URL.
     */
    private String url;
    /**
     * Becomes true once the user is sent to the app settings screen. While true, onResume and
     * setUserVisibleHint call startLocation again, and startLocation finishes the activity instead
     * of asking for permissions a second time.
     */
    private boolean isLocation;
    boolean isOnPause;
    private FragmentManager manager;
    /**
     * Single reply channel shared by every asynchronous bridge call; each getCallBack call
     * replaces it, so results reach the page call that registered most recently.
     */
    private DataCallBackInterFace dataCallBackInterFace;// 回调
    AlertDialog dialog;
    private static final int SCAN = 10001;// 跳转到扫描二维码
    private static final int ACCESS_LOCATION_PERMISSION = 10002;// 获取定位权限
    private static final int SHARE_SYSTEM = 10003;// 分享操作
    private static final int ACCESS_INSTALL_PERMISSION = 10010;// 获取安装快捷方式权限
    /**
     * Local files downloaded by superShare; onActivityResult deletes those that still exist when
     * the SHARE_SYSTEM request returns, and the list itself is kept across shares.
     */
    private List<String> imgPaths = new ArrayList<>();
    /**
     * Built once per view creation and reused by share and shareMiniWX, so extras put by an
     * earlier call (for example share_page_path) stay on it unless a later call overwrites them.
     */
    Intent shareIntent;

    String data;// h5加载数据
    /**
     * Takes effect only if called before onCreateView, since initView loads the URL immediately.
     */
    public void setUrl(String url) {
        this.url = url;
    }
    public void setLoadData(String data){
        this.data = data;
    }
    /**
     * Android recreates fragments through this public no-argument constructor, so state must come
     * from the setters, not from constructor arguments.
     */
    public WebFragment() {

    }
    /**
     * 获取url
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * 设置有标题栏
     * @param hasTitle 传true : 标题栏会显示
     */
    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }
    /**
     * 判断有无标题栏
     */
    public boolean isHasTitle() {
        return hasTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps rootView across view recreations: it is inflated once, detached from any old
        // parent (a view that still has a parent cannot be added to a new container), and initView
        // runs again each time, which reapplies settings, re-registers handlers and reloads the
        // URL.
        Log.e("xtong", "web onCreateView rootview = " + rootView);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.web_fragment, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
            Log.e("xtong", "web onCreateView parent ");
        }
        initView(rootView);

        // The share intent is rebuilt here, so extras left by share calls are cleared each time
        // the view is created.
        shareIntent = ShareActivity.getIntence(getActivity());
        return rootView;
    }
    /**
     * Holds the last location reply built by locationListener.
     */
    ResponseToJs responseToJs;
    /**
     * Configures the WebView, wires the title bar and progress bar, loads getUrl() with the access
     * token header, then registers every bridge handler and finally the back-key listener.
     */
    private void initView(View view) {


        webView = (BridgeWebView) view.findViewById(R.id.webView);
        rl_title = (RelativeLayout) view.findViewById(R.id.web_title);
        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        //启用支持javascript
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDisplayZoomControls(false);
        ws.setBuiltInZoomControls(true);
        webView.requestFocus();
        // baiduUserAgent is a field initialised at construction, so it is already set here;
        // servers see that fixed string plus this suffix instead of the WebView's own agent.
        ws.setUserAgentString(baiduUserAgent + "; MBCoreApplicationContainer");
        if (webView != null) {
            webView.setDownloadListener(this);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Offline, cached pages are served even when stale, so a page seen before can still open;
        // online the normal cache rules apply.
        if (IntenetUtil.isNetworkAvailable(getActivity())) {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        ws.setSupportMultipleWindows(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "cache/");
        // 1024*1024*20 = 20,971,520 bytes.
        ws.setAppCacheMaxSize(1024*1024*20);//设置缓冲大小，我设的是20M
        ws.setAppCacheEnabled(true);

        //适应Https和Http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needs API 21; compatibility mode lets a secure page load some insecure sub-resources
            // instead of blocking them all.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //web调试在 Chrome上运行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static switch turns on remote debugging for every WebView in the process, not
            // just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }


        // The title bar's back button closes the whole host activity; stepping back through page
        // history is done only by the key listener set up in goBack.
        view.findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Visibility is decided once here from hasTitle; later calls to setHasTitle do not show or
        // hide the bar.
        rl_title.setVisibility(isHasTitle() ? View.VISIBLE : View.GONE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView web, String title) {
                super.onReceivedTitle(web, title);
                Log.e("web", "title = " + title);
                if (isHasTitle()) {
                    // A page without a usable title often reports its URL as the title, so an
                    // empty title or one containing "http" is replaced with the app's fixed name.
                    if (TextUtils.isEmpty(title) || title.contains("http")) {
                        title = "红木e家";
                    }
                    TextView tv = (TextView) view.findViewById(R.id.title_name);
                    tv.setText(title);
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value afterwards (a new navigation) makes it
                // visible again before the progress is set.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.INVISIBLE || progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Handles bridge messages that name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());
        manager = getActivity().getSupportFragmentManager();

        Map<String, String> params = new HashMap<>();
        // The token goes only into this loadUrl request's headers; the value is read from
        // preferences at each view creation.
        params.put("X-AUTH-ACCESS-TOKEN", PreferenceManager.getInstance().getAccessToken());
        webView.loadUrl(getUrl(), params);

        // 关闭当前页面
        webView.registerHandler("back", new BridgeHandler() {

            // getActivity() can be null if the page calls after the fragment has detached, hence
            // the check before finishing.
            @Override
            public void handler(String data, CallBackFunction function) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        webView.registerHandler("getNetworkType", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies at once through this call's own function, without touching the shared
                // callback.
                function.onCallBack(IntenetUtil.getNetworkState(getActivity()));
            }
        });


        // 以下为相册功能所调用的
        // 提供给h5调用（h5调安卓）提供一下图片选择器
        webView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // The page's JSON supplies picker type and count; the picker reports through the
                // callback field, whose upload replies use the wrapper that getCallBack installs
                // right after.
                JsBridgeTools paramers = JSON.parseObject(data, JsBridgeTools.class);
                ChooseImgTool.configGall(getActivity(), paramers.getType(), paramers.getCount(), callback);

                getCallBack(function, dataCallBackInterFace);// 设置回调
            }
        });

        webView.registerHandler("openNew", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the URL in WebOpenNewActivity with the page's title and header flag; when
                // replace is true the current activity is finished right after the new one is
                // started.
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                String title = tools.getPageTitle();
                String url = tools.getUrl();
                boolean replace = tools.isReplace();
                boolean removeHeader = tools.isRemoveHeader();
                if (getActivity() != null) {
                    Log.e("openNew", "header = " + removeHeader);
                    Intent intent = WebOpenNewActivity.getInstance(getActivity());
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("removeHeader", removeHeader);
                    startActivityForResult(intent, 1200);
                    if (replace) { // 如果为true，则该页面点击后在打开完新窗口就可以直接finish掉
                        getActivity().finish();
                    }
                }
            }
        });

        webView.registerHandler("previewImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Passes the URL list, start index and current URL to the image viewer, tagged
                // with type "web".
                JsBridgeTools paramers = JSON.parseObject(data, JsBridgeTools.class);
                int index = paramers.getIndex();
                String current = paramers.getCurrent();
                ArrayList<String> listUrl = paramers.getUrls();
                Intent intent = WebImgActivity.newInstance(getActivity());
                intent.putExtra("index", index);
                intent.putStringArrayListExtra("urls",listUrl);
                intent.putExtra("current", current);
                intent.putExtra("type", "web");
                startActivityForResult(intent, 3001);
            }
        });
        // 显示提示框
        webView.registerHandler("showToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web", "showToast = " + data);
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                // When the JSON has no title (or does not parse into an object), the raw data
                // string itself is shown.
                Toast.makeText(getActivity(), tools != null && !TextUtils.isEmpty(tools.getTitle()) ? tools.getTitle() : data, Toast.LENGTH_SHORT).show();
            }
        });

        // 分享
        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The share screen opens only if title, url, image and description are all
                // non-empty; the callback is installed either way, and the result comes back in
                // onActivityResult under request code 1111.
                Log.e("share","share = " + data);
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                share_title = tools.getTitle();
                share_img = tools.getImage();
                if (!TextUtils.isEmpty(tools.getTitle())
                        && !TextUtils.isEmpty(tools.getUrl())
                        && !TextUtils.isEmpty(tools.getImage())
                        && !TextUtils.isEmpty(tools.getDescription())) {

                    shareIntent.putExtra("type", "web");
                    shareIntent.putExtra("share_title", tools.getTitle());
                    shareIntent.putExtra("share_img", tools.getImage());
                    shareIntent.putExtra("share_url", tools.getUrl());
                    shareIntent.putExtra("share_description", tools.getDescription());
                    startActivityForResult(shareIntent, 1111);
                }
                getCallBack(function, dataCallBackInterFace);// 设置回调
            }
        });

        webView.registerHandler("shareMiniWX", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same as share but also requires a page path and sends type "shareMiniWX";
                // because shareIntent is reused, extras from a previous share remain unless
                // overwritten here.
                Log.e("share","share = " + data);
                JsBridgeTools tools = JSONObject.parseObject(data, JsBridgeTools.class);
                share_page_path = tools.getPagePath();
                share_img = tools.getImage();
                share_title = tools.getTitle();
                if (!TextUtils.isEmpty(tools.getTitle())
                        && !TextUtils.isEmpty(tools.getUrl())
                        && !TextUtils.isEmpty(tools.getImage())
                        && !TextUtils.isEmpty(tools.getDescription())
                        && !TextUtils.isEmpty(tools.getPagePath())) {
                    shareIntent.putExtra("type", "shareMiniWX");
                    shareIntent.putExtra("share_url", tools.getUrl());
                    shareIntent.putExtra("share_page_path", tools.getPagePath());
                    shareIntent.putExtra("share_title", tools.getTitle());
                    shareIntent.putExtra("share_img", tools.getImage());
                    shareIntent.putExtra("share_description", tools.getDescription());
                    startActivityForResult(shareIntent, 1111);
                }
                getCallBack(function, dataCallBackInterFace);// 设置回调
            }
        });
        // 获取定位信息
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // startLocation may first ask for permissions; the fix is delivered later by
                // locationListener through the wrapper installed on the next line.
                startLocation(getActivity());
                getCallBack(function, dataCallBackInterFace);// 设置回调
            }
        });
        // 扫一扫
        webView.registerHandler("scanQRCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The scanner's result returns under SCAN and is sent to the page as resultStr by
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN);
                getCallBack(function, dataCallBackInterFace);// 设置回调
            }
        });
        // 在腾讯地图中打开位置
        webView.registerHandler("openLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the map screen on the page's coordinates, name and address; nothing is
                // sent back to the page.
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                double latitude = tools.getLatitude();
                double longitude = tools.getLongitude();
                String name = tools.getName();
                String address = tools.getAddress();
                Log.e("location", "lat = " + latitude + " lng = " + longitude);
                    startActivity(TencentMapActivity.newInstance(getContext()).putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("name", name).putExtra("address", address)
                            .putExtra("flag", 1).putExtra("type", "surrounding"));
            }
        });

        // 支付 payment
        webView.registerHandler("payment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The channel string picks the payment path; an unrecognised channel starts
                // nothing, though the callback is still installed.
                Log.e("payment", "pay = " + data);
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                String pay_type = tools.getChannel();
                PayUtils payUtils = new PayUtils(getContext());
                if (pay_type.equals("weixin")) {

                    // 微信支付
                    JsBridgeTools.ParamsBean p = tools.getParams();
                    // The prepay fields come from the page's params; the app id is also saved
                    // under "pay_wx_id" in preferences before the request is sent, and registering
                    // this fragment with WXPayEntryActivity routes the result to payBack.
                    PayReq req = new PayReq();
                    req.appId = p.getAppid();
                    PreferenceManager.getInstance().setValueToPrefrences("pay_wx_id", p.getAppid());
                    req.partnerId = p.getPartnerid();
                    req.packageValue = "Sign=WXPay";
                    req.prepayId = p.getPrepayid();
                    req.nonceStr = p.getNoncestr();
                    req.timeStamp = p.getTimestamp();
                    req.sign = p.getSign();
                    payUtils.wxPay(req);

                    // 设置回调
                    WXPayEntryActivity.back(WebFragment.this);

                } else if (pay_type.equals("alipay")) {

                    // 支付宝支付
                    JsBridgeTools.ParamsBean ap = tools.getParams();
                    // The order string is passed through unchanged, and this fragment is handed
                    // over as the object that receives the result.
                    String order = ap.getParams();
                    payUtils.aliPay( order, WebFragment.this );

                } else if (pay_type.equals("jdpay")) {
                    // 进入京东支付界面
                    Intent intent = new Intent(getActivity(), JdPayActivity.class);
                    // The full params object goes to JdPayActivity; its result returns under
                    // request code 4000 and is reported by onActivityResult.
                    intent.putExtra("param", tools.getParams());
                    startActivityForResult(intent, 4000);
                }


                getCallBack(function, dataCallBackInterFace);// 设置回调
            }
        });
        // 跳转首页
        webView.registerHandler("to_shop_index", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // MainActivity.main_activity is a static reference; the old instance is finished
                // so that only the new one, opened on index 2, remains before this activity
                // closes.
                if (MainActivity.main_activity != null) {
                    MainActivity.main_activity.finish();
                }
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("index", 2));
                getActivity().finish();
            }
        });

        // 跳转社区
        webView.registerHandler("to_bbs_index", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same sequence as to_shop_index but opens MainActivity on index 1.
                if (MainActivity.main_activity != null) {
                    MainActivity.main_activity.finish();
                }
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("index", 1));
                getActivity().finish();
            }
        });

        // 设置导航栏分享（右上角）
        webView.registerHandler("setShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stores the page's share details in preferences and sets "title_share" to true;
                // cancelShare clears them. Nothing is sent back to the page.
                Log.e("webs","setShare = " + data);
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                if (tools != null) {
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_title", tools.getTitle());
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_url", tools.getUrl());
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_image", tools.getImage());
                    PreferenceManager.getInstance().setValueToPrefrences("set_share_desc", tools.getDescription());
                    PreferenceManager.getInstance().setValueToBoolean("title_share", true);
                }
            }
        });
        // 获取版本号
        webView.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // JSON.toJSONString wraps the fixed version in quotes, so the page receives the
                // JSON string "\"1.7.5\"", not the bare text.
                function.onCallBack(JSON.toJSONString("1.7.5"));
            }
        });
        // 在h5退出登录清除本地数据（退出登录）
        webView.registerHandler("goLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The logout call's results are ignored, so the push cleanup, flag resets,
                // removeInfo and the switch to the login screen run straight away, whatever the
                // logout outcome.
                Log.e("share","web goLogin");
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

        /**
         * 分享图片和文字到微信，朋友圈
         */
        webView.registerHandler("superShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The loading dialog shown here is closed on the no-app paths below, or by
                // onResume/onStop once the share chooser has taken over.
                LoadingDialog.show(getContext(),getResources().getString(R.string.loading_message));
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                ArrayList<Uri> imageUris = new ArrayList<>();
                String filepath = Environment.getExternalStorageDirectory() + "/" + getContext().getPackageName();
                File shareFile = new File(filepath);
                if (!shareFile.exists()) {
                    shareFile.mkdirs();
                }
                boolean isHasWChat = false;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                PackageManager packageManager = getContext().getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                if (!list.isEmpty()) {
                    Iterator<ResolveInfo> it = list.iterator();
                    while (it.hasNext()) {
                        ResolveInfo info = it.next();
                        // Scans the apps able to receive several images and stops at the first
                        // whose package or activity name matches; only then are text and images
                        // attached and the intent tied to that package.
                        if (info.activityInfo.packageName.toLowerCase().contains("com.tencent.mm") ||
                                info.activityInfo.name.toLowerCase().contains("com.tencent.mm.ui.tools.ShareImgUI") ||
                                info.activityInfo.name.toLowerCase().contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                            isHasWChat = true;
                            intent.putExtra(Intent.EXTRA_TEXT,tools.getText());
                            intent.putExtra("Kdescription", tools.getText());
                            if (tools.getImages() != null && tools.getImages().size() != 0) {
                                List<String> images = tools.getImages();
                                for (String image : images) {
                                    // Each image is stored under external storage with the last
                                    // URL segment as its name, e.g. ".../a/pic.jpg" becomes
                                    // "<external>/pic.jpg"; two URLs ending in the same name share
                                    // one file. Each path is recorded in imgPaths for later
                                    // deletion.
                                    String[] imgNames = image.split("/");
                                    String path = Environment.getExternalStorageDirectory() + "/" + imgNames[imgNames.length - 1];
                                    PushImageUtils.loadImage(image, path, getContext());
                                    imageUris.add(Uri.fromFile(new File(path)));
                                    imgPaths.add(path);
                                }
                                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            }
                            // Puts the list again whether or not images were given, so an empty
                            // list is sent when the page passes none.
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.setPackage(info.activityInfo.packageName);
                            break;
                        }
                    }
                    // The chooser's return comes back under SHARE_SYSTEM, where the downloaded
                    // files are removed.
                    if (isHasWChat) {// 有微信的情况下打开分享选择
                        startActivityForResult(Intent.createChooser(intent, "发送到微信"), SHARE_SYSTEM);
                    } else {// 没有微信的情况
                        LoadingDialog.dismiss(getContext());
                        Toast.makeText(getContext(), "没有安装此应用。", Toast.LENGTH_SHORT).show();
                    }
                } else {// 没有可分享图片的应用
                    LoadingDialog.dismiss(getContext());
                    Toast.makeText(getContext(), "没有安装此应用。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        webView.registerHandler("refresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web", "webFragment refresh");
                // Reloads the current page.
                webView.reload();
            }
        });
        webView.registerHandler("cancelShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("webs","cancelShare = " + data);
                // Clears the preference values written by setShare.
                PreferenceManager.getInstance().removeShareData();
            }
        });

        /**
         * 跳转到客服
         */
        webView.registerHandler("chatToCustomer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web","chatToCustomer  = " + data);
                // Opens the assistant chat with a fixed user id and chatType 1; the page's data is
                // only logged.
                startActivity(new Intent(getActivity(), PlatformAssistantActivity.class).putExtra("userId", "confolhm").putExtra("chatType", 1));
            }
        });

        /**
         * 进入app内部对话（聊天）
         */
        webView.registerHandler("chatToFriend", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("web","chatToFriend  = " + data);
                JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);
                // Without a user id nothing opens; the nickname is passed along as given and may
                // be empty.
                if (!TextUtils.isEmpty(tools.getUserId())) {
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", tools.getUserId()).putExtra("nickname", tools.getNickname()));
                }
            }
        });

        /**
         * 添加桌面快捷方式
         */
        webView.registerHandler("ondesk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only checks the shortcut permission and stops with a toast if it is missing; no
                // permission request is made.
                if (ActivityCompat.checkSelfPermission(getActivity(), "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED) {
                   Toast.makeText(getActivity(), "获取权限失败", Toast.LENGTH_SHORT).show();
                } else {
                    JsBridgeTools tools = JSON.parseObject(data, JsBridgeTools.class);

                    //创建快捷方式的Intent
                    final Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                    //不允许重复创建
                    addShortCut.putExtra("duplicate", false);

                    // Defaults the shortcut label when the page gives no title.
                    String title = "";
                    if (!TextUtils.isEmpty(tools.getTitle())) {
                        title = tools.getTitle();
                    } else {
                        title = "我的店铺";
                    }

                    //快捷图片
                    final Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.about_fire);

                    // The shortcut reopens WebOpenNewActivity, named by class string, with the
                    // page's URL (or this fragment's url) and the header removed; NEW_TASK plus
                    // CLEAR_TASK start it as a fresh task.
                    Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                    //点击快捷图片，运行的程序主入口
                    shortcutIntent.putExtra("title", title);
                    shortcutIntent.putExtra("url", TextUtils.isEmpty(tools.getUrl())?WebFragment.this.url:tools.getUrl());
                    shortcutIntent.putExtra("removeHeader", true);

                    shortcutIntent.setClassName("com.lordefen.hongmu", "com.lordefen.hongmu" + ".web.view.activity.WebOpenNewActivity");
                    shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

                    // Captured before the threads start, since getActivity() could return null by
                    // the time they run.
                    final Activity activity = getActivity();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //快捷图片
                            Bitmap bitmap = PushImageUtils.loadImage(getContext(), tools.getImage());
                            if (bitmap != null) {
                                // A downloaded icon is scaled to 128x128; if loading gives null,
                                // the bundled drawable is used instead.
                                bitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
                            }
                            if (bitmap != null) {
                                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                            } else {
                                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                            }

                            //点击快捷方式的操作
                            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                            //执行Intent
                            activity.sendBroadcast(addShortCut);
                        }
                    }).start();
                    // The success toast is timed: it is posted to mHandler 2000 ms after start,
                    // independently of whether the broadcast thread has finished.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,"创建桌面快捷方式成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
            }
        });

        goBack();// goback
    }
    /**
     * Installs a key listener so the back key steps back through page history while the WebView
     * has focus; on the first page, or for other keys, it returns false and the activity handles
     * the key.
     */
    public void goBack() {

        // goback
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//判断是否按下按键
                    // 覆盖默认的后退事件，使后退按钮可以返回网页上一页，而不是直接退出应用或者关闭当前Activity
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        Log.e("webs","goback");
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
        // Every branch keys on requestCode and whether data is null; resultCode is not checked.
        // Replies go through the wrapper set by the latest getCallBack.
        if (4000 == requestCode) {
            String code = data != null ? data.getStringExtra("data") : PayUtils.UNPAID;
            // The JSON text is built by hand and then serialized again, so the page gets a JSON
            // string literal: code "9000" yields "{\"code\":\"9000\"} " as one quoted string.
            String result = "{\"code\":\"" + code + "\"} ";
            getDataCallBackInterFace().onCall(JSON.toJSONString(result));
        } else if (requestCode == 1111) {
            // Unlike the payment branch, the code is inserted without quotes, so the default "0"
            // gives {"code":0}.
            String codes = data != null ? data.getStringExtra("data") : "0";
            String shareResult = "{\"code\":" + codes + "} ";
            getDataCallBackInterFace().onCall(JSON.toJSONString(shareResult));
        }else if (requestCode == SCAN) {
            // A cancelled scan returns no data, so the page gets no reply in that case.
            if (data != null) {
                String codes = data.getStringExtra("result");
                String scanQRCodeResult = "{\"resultStr\":\"" + codes + "\"} ";
                getDataCallBackInterFace().onCall(JSON.toJSONString(scanQRCodeResult));
            }
        } else if (requestCode == SHARE_SYSTEM) {
            // Removes the images superShare downloaded, whatever the chooser's result.
            if (imgPaths != null) {
                for (String path : imgPaths) {
                    if (new File(path).exists()) {
                        PushImageUtils.getInstance(getContext()).deleteFile(new File(path));
                    }
                }
            }
        } else if (requestCode == 1) {// 请求码为1时重新定位
            startLocation(getActivity());
        }
    }

    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    /**
     * Set on the first location fix or the first status update, and never reset in this class, so
     * the permission request in onStatusUpdate happens at most once per fragment.
     */
    private boolean locationReady;
    /**
     * 获取定位信息（腾讯定位）
     */
    public void startLocation(Context mapContext) {
        Log.e("web", "startLocation ");
        if ( getActivity() != null) {
            Log.e("web", "startLocation getActivity");
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                if (!isLocation) {
                    Log.e("web", "startLocation checkSelfPermission");
                    requestPermissions(
                            new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION},
                            ACCESS_LOCATION_PERMISSION);
                    return;
                }
                Toast.makeText(getActivity(), "获取位置权限失败", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }
        }
        if (mapContext != null) {
            locationManager = TencentLocationManager.getInstance(mapContext);
            locationRequest = TencentLocationRequest.create();
            locationRequest.setRequestLevel(3);
            // locationListener removes itself on its first callback, so each call here yields one
            // reply to the page.
            locationManager.requestLocationUpdates(locationRequest, locationListener);
        }
    }
    /**
     * The upload loop's index lives in this field so the catch block can report the failing
     * position.
     */
    public int uploadIndex = 0;
    // 配置选择图片
    List<String> ids = new ArrayList<>();// 设置成功传递给h5的串号，回调
    /**
     * Every picked photo is appended here across selections; the list is never emptied in this
     * class.
     */
    List<PhotoInfo> resultsImg = new ArrayList<>();
    List<PhotoInfo> serversImg = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; the
     * upload and shortcut threads send or post here so replies and toasts run on that thread.
     * msg.what carries the server's numeric code, and arg1 the running upload count.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    String serverId = (String) msg.obj;
                    List<String> result = new ArrayList<>();
                    result.add(serverId);
                    // Any code but "1" ("0", or "403" for an expired sign-in) is a failure: the page is told the upload failed.
                    getDataCallBackInterFace().onCancel(msg.arg1);
                    ids.clear();
                    break;
                case 1:
                    serverId = (String) msg.obj;
                    result = new ArrayList<>();
                    result.add(serverId);
                    // A success sends a one-item id list, so the page receives one reply per
                    // uploaded image with code "1".
                    getDataCallBackInterFace().onHasComplete(msg.arg1, result);
                    break;
            }
        }
    };
    /**
     * Counts replies within one batch and resets when it reaches the batch size: with three images
     * arg1 runs 1, 2, 3 and the counter returns to 0.
     */
    int uploadCount = 0; // 上传计数器
    private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, final List<PhotoInfo> resultList) {
            for (PhotoInfo photo:resultList) {
                Log.e("webimg","imglist id" + photo.getPhotoId() + " path = " + photo.getPhotoPath());
            }

            if (null != resultList) {
                resultsImg.addAll(resultList);

                getDataCallBackInterFace().onBegin(resultList.size());
                final List<String> paths = new ArrayList<>();
                for (PhotoInfo imagePath: resultList) {
                    paths.add(imagePath.getPhotoPath());
                }
                new Thread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   for (uploadIndex = 0; uploadIndex < paths.size(); uploadIndex++) {
                                                       String path = paths.get(uploadIndex);
                                                       // Compresses each image with quality argument 30
                                                       // before upload; if the returned file does not
                                                       // exist, a toast is posted and the loop stops, so
                                                       // later images in the batch are not uploaded.
                                                       String comprossImage = PushImageUtils.compressImage(path, path, 30);

                                                       Log.e("webimg", "path " + uploadIndex +" comprossImage = " + comprossImage);
                                                       if (!new File(comprossImage).exists()) {
                                                           // 文件不存在
                                                           mHandler.post(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   Toast.makeText(getActivity(), "图片不存在", Toast.LENGTH_LONG).show();
                                                               }
                                                           });
                                                           break;
                                                       }
                                                       try {
                                                           // Posts the compressed file to
                                                           // HttpConstant.FILE_UPLOAD and reads the whole
                                                           // response body on this thread; an empty body sends
                                                           // nothing to the page.
                                                           String response = NetOKHttp.getInstance().postImg(HttpConstant.FILE_UPLOAD, "avatar", new File(comprossImage)).body().string();
                                                           if (!TextUtils.isEmpty(response)) {
                                                               HttpResult result = JSON.parseObject(response, HttpResult.class);
                                                               Message msg = new Message();
                                                               String json = result.getResult().getServerId();
                                                               Log.e("webimg", "serverId "+ uploadIndex +" comprossImage = " + comprossImage);
                                                               if (!TextUtils.isEmpty(json)) {
                                                                   msg.obj = json;
                                                               }
                                              msg.arg1 = ++uploadCount;
                                              if (uploadCount == paths.size()) {
                                                  uploadCount = 0;
                                              }
                                                               // A non-numeric code throws NumberFormatException,
                                                               // which the catch below turns into a cancel reply
                                                               // with code "0".
                                                               msg.what = Integer.valueOf(result.getCode());
                                                               mHandler.sendMessage(msg);
                                                           }

                                                       } catch (IOException | RuntimeException e) {
                                                           e.printStackTrace();
                                                           // onCancel is called directly from this thread, not
                                                           // through mHandler.
                                                           getDataCallBackInterFace().onCancel(uploadIndex);
                                                       }

                                                   }

                                               }
                                           }).start();
                }
            }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The picker reports a cancel or failure with the request code it was opened with.
            getDataCallBackInterFace().onCancel(0);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        Log.e("xtong", "web onResume");
        if (isLocation) {
            startLocation(getActivity());
        }
        LoadingDialog.dismiss(getContext());
        Log.e("xtong","onresum url = " + getUrl() + webView);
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
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        webView = null;
    }

    /**
     * Replaces the shared callback with a wrapper bound to this bridge call's function. Each event
     * becomes a ResponseToJs code: onCall passes its string through unchanged, onCancel sends "0"
     * whatever index it gets, onBegin "3", onUploading "6", and onHasComplete and onFinished "1"
     * with ids. For example, onBegin(2) sends code "3" with the text "正在上传图片！allSize:2".
     */
    @Override
    public void getCallBack(final CallBackFunction function, final DataCallBackInterFace dataCallBackInterFace) {
        setDataCallBackInterFace(new DataCallBackInterFace() {

            @Override
            public void onCall(String result) {
                function.onCallBack(result);
            }

            @Override
            public void onCancel(int index) {
                ResponseToJs cancel = new ResponseToJs();
                cancel.setCode("0");
                function.onCallBack(JSON.toJSONString(cancel));
            }

            @Override
            public void onBegin(int size) {
                ResponseToJs begin = new ResponseToJs();
                begin.setRemainCallbackFunction("正在上传图片！" + "allSize:" + size);
                begin.setCode("3");
                function.onCallBack(JSON.toJSONString(begin));
            }

            @Override
            public void onUploading(int index) {
                ResponseToJs ing = new ResponseToJs();
                ing.setRemainCallbackFunction("正在上传第" + index + "张图片！");
                ing.setCode("6");
                function.onCallBack(JSON.toJSONString(ing));
            }

            @Override
            public void onHasComplete(int index, List<String> ids) {
                ResponseToJs ing = new ResponseToJs();
                ing.setRemainCallbackFunction("已完成" + index+"张图片！");
                ing.setIds(ids);
                ing.setCode("1");
                function.onCallBack(JSON.toJSONString(ing));
            }

            @Override
            public void onFinished(List<String> ids) {
                ResponseToJs finish = new ResponseToJs();
                finish.setCode("1");
                finish.setIds(ids);
                function.onCallBack(JSON.toJSONString(finish));
            }
        });
    }

    public void setDataCallBackInterFace(DataCallBackInterFace dataCallBackInterFace) {
        this.dataCallBackInterFace = dataCallBackInterFace;
    }

    public DataCallBackInterFace getDataCallBackInterFace() {
        return dataCallBackInterFace;
    }

    /**
     * 首次获取定位,首次回调后会自动停止更新
     * */
    private TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {

            Log.e("web", "onLocationChanged  " + error);
            locationReady = true;
            locationManager.removeUpdates(locationListener);
            if (error == TencentLocation.ERROR_OK) {

                Location location = new Location(tencentLocation.getProvider());
                //设置经纬度以及精度
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                location.setAccuracy(tencentLocation.getAccuracy());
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
            if (!locationReady) {
                requestPermissions(
                        new String[]{
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        ACCESS_LOCATION_PERMISSION);
                Log.e("web", "onStatusUpdate  status = " + status);
                locationReady = true;
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("gtx", "" + requestCode);
        if (requestCode == ACCESS_LOCATION_PERMISSION) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {// 可以获取到定位信息
                startLocation(getActivity());
            } else {
                setPermissionsAlert(getActivity(), "该功能需要获取定位权限，若拒绝，该功能无法使用，是否设置权限？");
            }
        }
    }

    /**
     * Fixed agent string sent in place of the WebView default, with a suffix added in initView.
     */
    String baiduUserAgent = "Mozilla/5.0 (Linux; U; Android 2.3.6; zh-cn; GT-S5660 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    @Override
    public void payBack(String code) {
        Log.e("pay", "code = " + code);
        String result = "{\"code\":\"" + code + "\"} ";
        getDataCallBackInterFace().onCall(JSON.toJSONString(result));
    }

    /**
     * 如果没有获取到定位权限，需要去设置-》需要提醒用户
     */
    public void setPermissionsAlert(final Activity activity, String content) {
        dialog = new AlertDialog(activity, null, content, null, new AlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirm, Bundle bundle) {
                if (confirm) {
                    // 需要跳转去设置并且返回的时候拒绝
                    isLocation = true;// 再次获取定位
                    getAppDetailSettingIntent(activity);// 跳转权限设置，选择启动
                } else {
                    activity.finish();// 拒绝获取定位信息，页面关闭
                }
            }
        }, true);
        dialog.show();
    }

    /**
     * 启动授权界面,去设置
     * @param context
     */
    public void getAppDetailSettingIntent(Context context){
        // NEW_TASK is added because context is not assumed to be an activity. Level 9 and up open
        // the app details page for this package; levels up to 8 open the older settings component.
        // The two tests cover every API level.
        Intent localIntent = new Intent();
        isLocation = true;
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 可见时若需要则重新定位
        if (isVisibleToUser) {
            if (isLocation) {
                startLocation(getActivity());
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 启动下载
        startDownload(url, contentDisposition);

    }

    private void startDownload(String url, String contentDisposition) {
        // The file name is the text after the last "=" in Content-Disposition, e.g. "attachment;
        // filename=app.apk" gives "app.apk"; without that header it is guessed from the URL. The
        // package-archive MIME type is set whatever the server sent, the file goes to the app's
        // external Downloads folder, and the notification stays after completion.
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        String[] names = contentDisposition != null ? contentDisposition.split("=") : new String[]{URLUtil.guessFileName(url, null, "application/vnd.android.package-archive")};
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        down.setMimeType("application/vnd.android.package-archive");
        down.setVisibleInDownloadsUi(true);
        down.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, names[names.length-1]);
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //调用 下载
        downloadManager.enqueue(down);
        Toast.makeText(getActivity(),"文件下载中...", Toast.LENGTH_LONG).show();
    }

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
