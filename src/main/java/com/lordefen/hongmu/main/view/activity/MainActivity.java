package com.lordefen.hongmu.main.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.beans.ActionItem;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.chat.view.activity.AddFriendActivity;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.ContactsListActivity;
import com.lordefen.hongmu.chat.view.activity.GroupSimpleDetailActivity;
import com.lordefen.hongmu.chat.view.activity.GroupsActivity;
import com.lordefen.hongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.hongmu.chat.view.fragment.ConversationListFragment;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.common.TopArrowPopup;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.presenter.LoginPresenter;
import com.lordefen.hongmu.login.view.ILoginView;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.IUpdateView;
import com.lordefen.hongmu.main.view.UpdateImpl;
import com.lordefen.hongmu.main.view.UpdatePresenter;
import com.lordefen.hongmu.main.view.fragment.MyInfoFragment;
import com.lordefen.hongmu.myinfo.activity.IinfoView;
import com.lordefen.hongmu.myinfo.presenter.InfoImpl;
import com.lordefen.hongmu.myinfo.presenter.InfoPresenter;
import com.lordefen.hongmu.qrcode.CaptureActivity;
import com.lordefen.hongmu.qrcode.ScanTxtActivity;
import com.lordefen.hongmu.runtimepermissions.PermissionsManager;
import com.lordefen.hongmu.runtimepermissions.PermissionsResultAction;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.tools.DownLoadUtil;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.NetworkTool;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.lordefen.hongmu.web.view.activity.WebActivity;
import com.lordefen.hongmu.web.view.fragment.WebFragment;
import com.lordefen.hongmu.widget.IconTextView;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能：主页页面
 */
@SuppressLint("NewApi")
public class MainActivity extends MyBaseActivity implements ILoginView, IUpdateView,IinfoView {
    protected static final String TAG = "/MainActivity";
    protected static final int SCAN = 10001;
    public static final int PARAM_BACK = 1001;
    public static final int INFO_BACK = 1002;
    private boolean isLog;
    int yiIndex = 3;
    int shopIndex =2;
    // 未读消息textview
    private TextView unreadLabel;
    // 未读好友
    private TextView unreadAddressLable;
    private Fragment[] fragments;
    private RelativeLayout[] mTabs;
    // 会话列表页面
    ConversationListFragment conversationListFragment;
    private WebFragment findFragment, homeFragment,shoppingFragment;
    private MyInfoFragment myInfoFragment;
    private InviteMessageDao inviteMessageDao;
    private int currentTabIndex;
    private int index;
    //标题按钮
    private IconTextView title_back;
    private TextView title_name;
    private IconTextView title_add;
    private String pageTitle;

    //底部图标控件
    IconTextView icon_find;
    IconTextView icon_home;
    IconTextView icon_my;
    IconTextView icon_shop;

    //加号弹出框
    TopArrowPopup arrowPopup;//加号 popwindow
    PopupWindow popupWindow;

    // 账号在别的设备登录
    public boolean isConflict = false;
    // 账号被移除
    private boolean isCurrentAccountRemoved = false;
    //聊天广播
    private LocalBroadcastManager broadcastManager;
    //接收广播
    private BroadcastReceiver broadcastReceiver;
    //内部广播
    private BroadcastReceiver internalDebugReceiver;
    //冲突提示窗
    private AlertDialog.Builder exceptionBuilder;
    private InfoPresenter infoPresenter;
    public static Activity main_activity;
    private LoginPresenter loginPresenter;
    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }
    public static boolean isForeground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("xtong", "MainActivity onCreate");

        if (savedInstanceState != null
                && savedInstanceState.getBoolean("account_removed", false)) {
            MyHelper.getInstance().logout(false, null);
            Log.e("xtong", "MainActivity logout");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            Log.e("xtong", "MainActivity savedInstanceState");
        } else {
            isLog = PreferenceManager.getInstance().getValueFromBoolean("is_logining", false);
            initView();
            // 版本6.0 动态权限申请
            requestPermissions();
            showExceptionDialogFromIntent(getIntent());
            // 邀请消息dao
            inviteMessageDao = new InviteMessageDao(this);

            // 功能tab
            homeFragment = new WebFragment();
            homeFragment.setUrl(ServiceUrl.COMMUNITY_URL);

            findFragment = new WebFragment();
            findFragment.setUrl(ServiceUrl.FIND_MAIN);

            myInfoFragment = new MyInfoFragment();

            shoppingFragment = new WebFragment();

            conversationListFragment = new ConversationListFragment();

            shoppingFragment.setUrl(ServiceUrl.SHOP_STREETS);

            unreadLabel = (TextView) findViewById(R.id.unread_shopping_number);

            fragments = new Fragment[] {  findFragment, homeFragment,shoppingFragment, conversationListFragment,
                    myInfoFragment };
            // 注册一个接收消息的BroadcastReceiver
            registerBroadcastReceiver();

            EMClient.getInstance().contactManager().setContactListener(new MyContactListener());

            //默认选中 intent 指定的标签
            index = getIntent().getIntExtra("index", 0);
            mTabs[index].setSelected(true);
            initBottom();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragments[index])
                    .commit();
            refresh(index);
            currentTabIndex = index;

            main_activity = MainActivity.this;
            /**
             * 功能：检查更新
             */
            UpdatePresenter presenter = new UpdateImpl(this);
            presenter.updateApp(String.valueOf(10));
            presenter.updateTitle("wholesale");
            infoPresenter = new InfoImpl(this);
            infoPresenter.getInfoList();
            infoPresenter.getSysList();
            infoPresenter.getBaseList();

            arrowPopup = new TopArrowPopup(this);
            switch (index){
                case 0 :
                    icon_find.setText(this.getText(R.string.icon_bottom_selector_bbs));
                    break;
                case 1 :
                    icon_home.setText(this.getText(R.string.icon_bottom_selector_find));
                    break;
                case 3 :
                    icon_shop.setText(this.getText(R.string.icon_bottom_selector_hm_shop));
                    break;
                case 4 :
                    icon_my.setText(this.getText(R.string.icon_bottom_selector_mine));
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * 标题按钮
     */
    @Override
    public void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_add = (IconTextView) findViewById(R.id.title_add);
        title_name.setText(getString(R.string.app_name));
        title_add.setVisibility(View.VISIBLE);
        findViewById(R.id.rightImg).setVisibility(View.GONE);


        title_back = (IconTextView) findViewById(R.id.title_back);
        title_back.setOnClickListener(clickListener);

        unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);


        mTabs = new RelativeLayout[5];
        mTabs[0] = (RelativeLayout) findViewById(R.id.findLayout);
        mTabs[1] = (RelativeLayout) findViewById(R.id.homeLayout);
        mTabs[2] = (RelativeLayout) findViewById(R.id.messageLayout);
        mTabs[3] = (RelativeLayout) findViewById(R.id.shoppingLayout);
        mTabs[4] = (RelativeLayout) findViewById(R.id.myLayout);

    }

    @Override
    protected int initLayoutId() {
        return R.layout.main_activity_layout;
    }

    public void initBottom(){
        ImageView img_message = (ImageView) findViewById(R.id.img_message);

        icon_home = (IconTextView) findViewById(R.id.icontv_home);
        icon_find = (IconTextView) findViewById(R.id.icontv_find);
        icon_shop = (IconTextView) findViewById(R.id.icontv_shopping);
        icon_my = (IconTextView) findViewById(R.id.icontv_my);
        TextView tv_home = (TextView) findViewById(R.id.tv_home);
        TextView tv_find = (TextView) findViewById(R.id.tv_find);
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        TextView tv_shop = (TextView) findViewById(R.id.tv_shopping);
        TextView tv_my = (TextView) findViewById(R.id.tv_my);

        tv_shop.setText(getString(R.string.yimeng));
        tv_message.setText(getString(R.string.purchase));
        icon_shop.setText(this.getText(R.string.icon_bottom_hm_shop));
        TextView [] view = {icon_home,icon_find,icon_shop,icon_my,tv_home,tv_find,tv_message,tv_shop,tv_my};
        for(int i = 0 ; i< view.length ; i++){
            ViewStates.bottomSelect(view[i]);
        }
        img_message.setImageResource(Lordefen.getLordefenTheme().getYimengIcon());
    }

    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.findLayout:
                index = 0;
                icon_home.setText(this.getText(R.string.icon_bottom_find));
                icon_find.setText(this.getText(R.string.icon_bottom_selector_bbs));
                icon_shop.setText(this.getText(R.string.icon_bottom_hm_shop));
                icon_my.setText(this.getText(R.string.icon_bottom_mine));
                break;
            case R.id.homeLayout:
                index = 1;
                icon_home.setText(this.getText(R.string.icon_bottom_selector_find));
                icon_find.setText(this.getText(R.string.icon_bottom_bbs));
                icon_shop.setText(this.getText(R.string.icon_bottom_hm_shop));
                icon_my.setText(this.getText(R.string.icon_bottom_mine));
                break;
            case R.id.messageLayout:
                index = 2;
                icon_home.setText(this.getText(R.string.icon_bottom_find));
                icon_find.setText(this.getText(R.string.icon_bottom_bbs));
                icon_shop.setText(this.getText(R.string.icon_bottom_hm_shop));
                icon_my.setText(this.getText(R.string.icon_bottom_mine));
                break;
            case R.id.shoppingLayout:
                index = 3;
                icon_home.setText(this.getText(R.string.icon_bottom_find));
                icon_find.setText(this.getText(R.string.icon_bottom_bbs));
                icon_shop.setText(this.getText(R.string.icon_bottom_selector_hm_shop));
                icon_my.setText(this.getText(R.string.icon_bottom_mine));
                boolean islogging = PreferenceManager.getInstance().getValueFromBoolean("is_logining",false);
                //登录环信
                if(islogging&&!MyHelper.getInstance().isLoggedIn()) {
                    String hxId = PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", "");
                    String hxPass = PreferenceManager.getInstance().getValueFromPreferences("user_hx_pass", "");
                    if(TextUtils.isEmpty(hxPass)|| TextUtils.isEmpty(hxId)){
                        infoPresenter.getHxInfo();
                    }
                    if(!TextUtils.isEmpty(hxPass)&& !TextUtils.isEmpty(hxId)){
                        loginPresenter = new LoginImpl(this);
                        loginPresenter.loginChat("1");
                    }
                }
                break;
            case R.id.myLayout:
                index = 4;
                icon_home.setText(this.getText(R.string.icon_bottom_find));
                icon_find.setText(this.getText(R.string.icon_bottom_bbs));
                icon_shop.setText(this.getText(R.string.icon_bottom_hm_shop));
                icon_my.setText(this.getText(R.string.icon_bottom_selector_mine));
                break;
            case R.id.title_add:
                if(index != shopIndex){
                    popupWindow = arrowPopup.showTipPopupWindow(title_add, initPopData(),
                            popItemlistener);
                    popupWindow.showAsDropDown(title_add);
                }else {
                    Intent intent = WebActivity.getInstance(this);
                    intent.putExtra("url", ServiceUrl.SHOPPING_CART);
                    intent.putExtra("titleName", getString(R.string.shopping_cart));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.replace(R.id.main_fragment_container, fragments[index]);
            trx.commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        Log.e("icon","index = " + index);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
        refresh(index);
    }

    /**
     * 刷新toolbar
     */
    public void refresh(int index){
        switch (index){
            case 0:
                title_back.setVisibility(View.GONE);
                title_name.setText(getString(R.string.app_name));
                title_add.setText(getString(R.string.reuse_add));
                break;
            case 1:
                title_back.setVisibility(View.GONE);
                title_name.setText(getString(R.string.home));
                title_add.setText(getString(R.string.reuse_add));
                break;
            case 2:
                title_back.setText(getString(R.string.icon_title_shopping_chat));
                title_back.setVisibility(View.VISIBLE);
                title_name.setText(pageTitle);
                title_add.setText(getString(R.string.icon_title_shopping_cart));
                break;
            case 3:
                title_back.setVisibility(View.VISIBLE);
                title_back.setText(getString(R.string.icon_contact));
                title_name.setText(getString(R.string.yimeng));
                title_add.setText(getString(R.string.reuse_add));
                break;
            case 4:
                title_back.setVisibility(View.GONE);
                title_name.setText(getString(R.string.my_info));
                title_add.setText(getString(R.string.reuse_add));
                break;
        }
    }

    /**
     * 功能：刷新页面
     */
    private void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                // 刷新bottom bar消息未读数
                updateUnreadLabel();
                updateUnreadAddressLable();
                if (currentTabIndex == yiIndex) {
                    // 当前页面如果为聊天历史页面，刷新此页面
                    if (conversationListFragment != null) {
                        conversationListFragment.refresh();
                    }
                } else if (currentTabIndex == 4) {
                    if (myInfoFragment != null) {
                        myInfoFragment.refresh();
                    }
                }
            }
        });
    }

    /**
     * 功能：注册广播
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        intentFilter.setPriority(1000);
        intentFilter.addAction(Constant.JPUSH_RECEIVER);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 更新未读label
                updateUnreadLabel();
                updateUnreadAddressLable();
                // 更新页面
                if (currentTabIndex == yiIndex) {
                    // 当前页面如果为聊天历史页面，刷新此页面
                    if (conversationListFragment != null) {
                        conversationListFragment.refresh();
                    }
                } else if (currentTabIndex == 4) {
                    if (myInfoFragment != null) {
                        myInfoFragment.refresh();
                    }
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(index == yiIndex){
                if (isLog) {
                    startActivity(new Intent(MainActivity.this, ContactsListActivity.class));
                } else {
                    showToast("您还未登录，请先登录");
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }else if(index==shopIndex){
                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                intent.putExtra("url", ServiceUrl.MESSAGE_SYSTEM("deal"));
                intent.putExtra("titleName", getString(R.string.message_deal));
                startActivity(intent);
            }
        }
    };

    /****************************************************
     * 用户相关
     ****************************************************/

    @Override
    public void updateResult(String update_type,Object model) {
        m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
        m_progressDlg.setIndeterminate(false);// 设置进度条是否为不明确
        m_progressDlg.setCanceledOnTouchOutside(false);

        if(update_type.equals("0")) {
            final HttpResult.ResultBean resultBean = (HttpResult.ResultBean) model;
            new AlertDialog.Builder(this).setMessage(resultBean.getNote()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_progressDlg.setTitle(getString(R.string.loading));
                    m_progressDlg.setMessage(getString(R.string.waiting));
                    m_progressDlg.show();
                    DownLoadUtil.get().download(resultBean.getDownload_url(), "download", downListener);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        }else if(update_type.equals("1")){
            final HttpResult.ResultBean resultBean = (HttpResult.ResultBean) model;
            new AlertDialog.Builder(this).setMessage(resultBean.getNote()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_progressDlg.setTitle(getString(R.string.loading));
                    m_progressDlg.setMessage(getString(R.string.waiting));
                    m_progressDlg.show();
                    DownLoadUtil.get().download(resultBean.getDownload_url(), "download", downListener);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    public void updateTitle(String update_type, Object model) {
        if(update_type.equals("cancel")){
            pageTitle = (String) model;
            Log.e("updateTitle", "updateTitle: "+model);
        }else if(update_type.equals("1")) {
            HttpResult.ResultBean resultBean = (HttpResult.ResultBean) model;
            pageTitle = resultBean.getPageTitleData();
            PreferenceManager.getInstance().setValueToPrefrences("page_title", pageTitle);
            String startTime = resultBean.getUpdateTime();
            PreferenceManager.getInstance().setValueToPrefrences("update_title_time", startTime);
        }
    }

    @Override
    public void getInfoList(String getinfo_type, String json) {
        if(getinfo_type.equals("1")) {
            HttpResult mhttpResult = HttpConstant.getHttpResult(json);
            if(mhttpResult.getCode().equals("1")){
                String old_time = PreferenceManager.getInstance().getValueFromPreferences("info_time","1");
                if(!TextUtils.isEmpty(mhttpResult.getResult().getUpdateTime())&&!mhttpResult.getResult().getUpdateTime().equals(old_time)){
                    PreferenceManager.getInstance().setValueToPrefrences("info_list", json);
                    PreferenceManager.getInstance().setValueToPrefrences("info_time",mhttpResult.getResult().getUpdateTime());
                }
            }
        }
    }

    @Override
    public void getSysList(String getsys_type, String json) {
        Log.e("sys", "res = " + json);
        if(getsys_type.equals("1")) {
            HttpResult mhttpResult = HttpConstant.getHttpResult(json);
            if(mhttpResult.getCode().equals("1")){
                String old_time = PreferenceManager.getInstance().getValueFromPreferences("msg_time","1");
                if(!TextUtils.isEmpty(mhttpResult.getResult().getUpdateTime())&&!mhttpResult.getResult().getUpdateTime().equals(old_time)){
                    PreferenceManager.getInstance().setValueToPrefrences("msg_list", json);
                    PreferenceManager.getInstance().setValueToPrefrences("msg_time",mhttpResult.getResult().getUpdateTime());
                }
            }
        }
    }

    @Override
    public void getBaseList(String getbase_type, String json) {
        if(getbase_type.equals("1")) {
            HttpResult mhttpResult = HttpConstant.getHttpResult(json);
            if(mhttpResult.getCode().equals("1")){
                String old_time = PreferenceManager.getInstance().getValueFromPreferences("base_time","1");
                if(!TextUtils.isEmpty(mhttpResult.getResult().getUpdateTime())&&!mhttpResult.getResult().getUpdateTime().equals(old_time)){
                    PreferenceManager.getInstance().setValueToPrefrences("base_version", mhttpResult.getResult().getAboutData().getVersion());
                    PreferenceManager.getInstance().setValueToPrefrences("about_qrcode",mhttpResult.getResult().getAboutData().getQrCodeUrl());
                    PreferenceManager.getInstance().setValueToPrefrences("about_copyright",mhttpResult.getResult().getAboutData().getCopyright());
                    PreferenceManager.getInstance().setValueToPrefrences("about_phone",mhttpResult.getResult().getAboutData().getTel());
                    PreferenceManager.getInstance().setValueToPrefrences("about_title",mhttpResult.getResult().getAboutData().getTitle());
                    PreferenceManager.getInstance().setValueToPrefrences("base_time",mhttpResult.getResult().getUpdateTime());
                }
            }
        }
    }

    @Override
    public void getUnread(String getunread_type, String json) {
        if(getunread_type.equals("1")) {
            HttpResult mhttpResult = HttpConstant.getHttpResult(json);
            if(mhttpResult.getCode().equals("1")){
                String old_time = PreferenceManager.getInstance().getValueFromPreferences("unread_time","");
                if(!mhttpResult.getResult().getUpdateTime().equals(old_time)){
                    List<HttpResult.UnReadMessagesBean> unReadMessages = mhttpResult.getResult().getUnReadMessages();
                    if(unReadMessages!= null){
                        for (HttpResult.UnReadMessagesBean o : unReadMessages) {
                            PreferenceManager.getInstance().setValueToInt(o.getName(),o.getCount());
                        }
                    }
                    PreferenceManager.getInstance().setValueToPrefrences("unread_time",mhttpResult.getResult().getUpdateTime());
                }
            }
        }
    }

    @Override
    public void getHx(String type,String hx_id,String hx_pass) {
        if(type.equals("1")) {
            if(!TextUtils.isEmpty(hx_pass)&&!TextUtils.isEmpty(hx_id)) {
                PreferenceManager.getInstance().setValueToPrefrences("user_hx_id", hx_id);
                PreferenceManager.getInstance().setValueToPrefrences("user_hx_pass", hx_pass);

                loginPresenter = new LoginImpl(this);
                loginPresenter.loginChat("1");
            }else{
                Toast.makeText(this, getString(R.string.hx_login_error), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, getString(R.string.hx_login_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void login(String password_type, String flag) {
    }

    @Override
    public void getCode(String status, String msg) {

    }

    @Override
    public void loginChat(String loginChat_type, String flag) {
        if(loginChat_type.equals("1")){
            updateUnreadLabel();
            updateUnreadAddressLable();
        }else{
            Toast.makeText(this, getString(R.string.hx_login_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginByOther(String loginByOther_type, Object model, String flag) {

    }

    /**
     * 取消注册广播
     */
    private void unregisterBroadcastReceiver() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("xtong", "main onDestroy");
        super.onDestroy();
        if (exceptionBuilder != null) {
            exceptionBuilder.create().dismiss();
            exceptionBuilder = null;
            isExceptionDialogShow = false;
        }
        unregisterBroadcastReceiver();

        try {
            unregisterReceiver(internalDebugReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        if (count > 0) {
            unreadLabel.setText(String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新申请与通知消息数
     */
    public void updateUnreadAddressLable() {
        runOnUiThread(new Runnable() {
            public void run() {
                int count = getUnreadAddressCountTotal();
                if (count > 0) {
                    unreadAddressLable.setVisibility(View.VISIBLE);
                    unreadAddressLable.setText(String.valueOf(count));
                } else {
                    unreadAddressLable.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * 获取未读申请与通知消息
     */
    public int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        unreadAddressCountTotal = PreferenceManager.getInstance().getValueFromInt("new_focus_user_topic_notification");
        unreadAddressCountTotal = unreadAddressCountTotal + inviteMessageDao.getUnreadMessagesCount();
        return unreadAddressCountTotal;
    }

    /**
     * 获取未读消息数
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMessageCount();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        //这里减去聊天室的消息
        unreadMsgCountTotal = unreadMsgCountTotal - chatroomUnreadMsgCount;
        int unreadShopMsgCount = PreferenceManager.getInstance().getValueFromInt("all");
        unreadMsgCountTotal = unreadMsgCountTotal + unreadShopMsgCount;
        return unreadMsgCountTotal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("xtong", "main onresume");
        MyHelper sdkHelper = MyHelper.getInstance();
        sdkHelper.pushActivity(this);
        isLog = sdkHelper.isLoggedIn();
        boolean login = PreferenceManager.getInstance().getValueFromBoolean("is_logining", false);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // 未登录选择首页
        if (!login) {

            if (index == yiIndex||index == 4) {
                onTabClicked(mTabs[0]);
            }
        } else {
            boolean jpush_alisa = PreferenceManager.getInstance().getValueFromBoolean("Jpush_alisa",false);
            if(JPushInterface.isPushStopped(getApplicationContext())){
                JPushInterface.resumePush(getApplicationContext());
            }
            if(!jpush_alisa){
                setJPushAlias();
            }
            //再次设定标签
            setJPushTag();
            infoPresenter.getJPushNum();
        }
        if (isLog && !isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel();
            updateUnreadAddressLable();
        }
        //定时更新用户信息
        boolean is_show_nick = PreferenceManager.getInstance().getValueFromBoolean("is_show_nick", false);
        if(!is_show_nick){
            Log.e("friend", "mainActivity flag = " + is_show_nick);
            NetOKHttp.getInstance().saveInfoToDB();
        }else{
            boolean is_time_keeper = PreferenceManager.getInstance().getValueFromBoolean("is_time_keeper", false);
            if(!is_time_keeper){
                Date dateTime = new Date(System.currentTimeMillis());
                PreferenceManager.getInstance().setValueToLong("start_time", dateTime.getTime());
                PreferenceManager.getInstance().setValueToBoolean("is_time_keeper", true);
            }else{
                Date dateTime = new Date();
                long start_time =  PreferenceManager.getInstance().getValueFromLong("start_time", 0);
                //系统时间差
                long interval = dateTime.getTime() - start_time;
                if (interval /1000/60>= 60) {
                    PreferenceManager.getInstance().setValueToLong("start_time", dateTime.getTime());
                    Log.e("friend", "mainActivity 60 flag = " + is_show_nick);
                    NetOKHttp.getInstance().saveInfoToDB();
                }
            }
        }
    }

    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // 提示新消息
            for (EMMessage message : messages) {
                MyHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshUIWithMessage();

            Log.e("unread", "MainActivity messageListener onMessageReceived");
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {

            }
            refreshUIWithMessage();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onStop() {
        Log.e("xtong", "onStop MainActivity");
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        MyHelper sdkHelper = MyHelper.getInstance();
        sdkHelper.popActivity(this);

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e("xtong", "main onSaveInstanceState");
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * 实现后退键退出
     */
    private long clickTime = 0; // 第一次点击的时间
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 功能：连续点击退出程序
     */
    private void exit() {
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this.getApplicationContext(), getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
                }
            });

            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 显示帐号在别处登录dialog
     */
    private boolean isExceptionDialogShow =  false;

    private int getExceptionMessageId(String exceptionType) {
        if (exceptionType.equals("conflict")) {
            return R.string.connect_conflict;
        } else if (exceptionType.equals("account_removed")) {
            return R.string.connect_conflict;
        } else if (exceptionType.equals("user_forbidden")) {
            return R.string.main_user_forbidden;
        }
        return R.string.Network_error;
    }

    private void showExceptionDialog(String exceptionType) {
        Log.e("/MainActivity", "showEXception");
        isExceptionDialogShow = true;
        MyHelper.getInstance().logout(false, null);
        String title = getResources().getString(R.string.Logoff_notification);
        if (!MainActivity.this.isFinishing()) {
            try {
                if (exceptionBuilder == null)
                    exceptionBuilder = new AlertDialog.Builder(MainActivity.this);
                exceptionBuilder.setTitle(title);
                exceptionBuilder.setMessage(getExceptionMessageId(exceptionType));
                exceptionBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exceptionBuilder = null;
                        isExceptionDialogShow = false;
                        //清除缓存的极光通知
                        PreferenceManager.getInstance().removeJPushData();
                        PreferenceManager.getInstance().removeInfo();
                        JPushInterface.clearAllNotifications(getApplicationContext());
                        JPushInterface.stopPush(getApplicationContext());
                        PreferenceManager.getInstance().setValueToBoolean("Jpush_alisa", false);
                        Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                        intent.putExtra("type","connect_conflict");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                exceptionBuilder.setCancelable(false);
                exceptionBuilder.create().show();
                isConflict = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
            }
        }
    }

    private void showExceptionDialogFromIntent(Intent intent) {
        EMLog.e(TAG, "showExceptionDialogFromIntent");
        if (!isExceptionDialogShow && intent.getBooleanExtra("conflict", false)) {
            showExceptionDialog("conflict");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("account_removed", false)) {
            showExceptionDialog("account_removed");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("user_forbidden", false)) {
            showExceptionDialog("user_forbidden");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showExceptionDialogFromIntent(intent);
    }

    /*
   * 6.0动态获取权限申请
   * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    /*
     * 添加或者群组
     * */
    // 弹出 item 列表:
    AdapterView.OnItemClickListener popItemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {// 发起群聊
                if (isLog) {
                    startActivity(new Intent(MainActivity.this, GroupsActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            } else if (position == 1) {
                if (isLog) {
                    startActivity(new Intent(MainActivity.this, AddFriendActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            } else if (position == 2) {
                //扫一扫
                startActivityForResult(new Intent(MainActivity.this, CaptureActivity.class), SCAN);
            }else if(position == 3) {
                Intent sendIntent = ShareActivity.getIntence(MainActivity.this);
                sendIntent.putExtra("type","app");
                //从缓存中获取
                String sharetitle = PreferenceManager.getInstance().getValueFromPreferences("set_share_title", null);
                String shareurl = PreferenceManager.getInstance().getValueFromPreferences("set_share_url", null);
                String shareimage = PreferenceManager.getInstance().getValueFromPreferences("set_share_image", null);
                String sharedesc = PreferenceManager.getInstance().getValueFromPreferences("set_share_desc", null);
                if(sharetitle!=null&&shareurl!=null&&shareimage!=null&&sharedesc!=null) {
                    sendIntent.putExtra("share_title", sharetitle);
                    sendIntent.putExtra("share_img", shareimage);
                    sendIntent.putExtra("share_url", shareurl);
                    sendIntent.putExtra("share_description", sharedesc);
                    //非登陆状态下也可以分享app
                    startActivity(sendIntent);
                }else {
                    showToast(getString(R.string.share_content_wrong));
                }
            }
        }
    };
    /**
     * 设置添加项
     */
    public List<ActionItem> initPopData() {
        Log.e("TAG", "title pop 初始化数据");
        List<ActionItem> list = new ArrayList<ActionItem>();
        if (list != null) {
            list.clear();
        }
        list.add(new ActionItem(getResources().getString(R.string.icon_add_group_chat), getString(R.string.group_chat)));
        list.add(new ActionItem(getResources().getString(R.string.icon_add_friend), getString(R.string.add_contacts)));
        list.add(new ActionItem(getResources().getString(R.string.icon_add_scan), getString(R.string.scan_qr_code)));
        boolean iseShare = PreferenceManager.getInstance().getValueFromBoolean("title_share", false);
        if(iseShare) {
            list.add(new ActionItem(getResources().getString(R.string.icon_add_share), getString(R.string.share)));
        }
        return list;

    }

    /**
     * 处理扫码结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN:
                    if (data != null) {
                        String result = data.getExtras().getString("result");
                        Log.e(TAG, "result " + result);
                        String parts[] = result.split("/");
                        if (result.contains("qr.app.example")) {
                            if (parts.length > 3 && parts[3].equals("user")) {
                                if (isLog) {
                                    startActivity(new Intent(MainActivity.this, UserInfoActivity.class).putExtra("userId", parts[parts.length - 1]).putExtra("scene", "qrcode"));
                                } else {
                                    showToast("您还未登录，请先登录");
                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                }
                            } else if (parts.length > 3 && parts[3].equals("group")) {
                                if (isLog) {
                                    startActivity(new Intent(MainActivity.this, GroupSimpleDetailActivity.class).putExtra("groupId", parts[parts.length - 1]));
                                } else {
                                    showToast("您还未登录，请先登录");
                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                }
                            }
                        } else {
                            if (parts[0].equals("https:")||parts[0].equals("http:")) {
                                Intent intent = WebActivity.getInstance(MainActivity.this);
                                intent.putExtra("url", result);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(MainActivity.this, ScanTxtActivity.class).putExtra("txt", result));
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 设置jpush的别名和标签
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    public void setJPushAlias() {
            String id = PreferenceManager.getInstance().getValueFromPreferences("user_id", "0");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, id));
            Log.d(TAG, "uid = " + id);
    }

    private void setJPushTag() {
            String gender = PreferenceManager.getInstance().getValueFromPreferences("user_gender", null);
            String themeKey = Lordefen.getLordefenTheme().getThemeKeyWord();
            if (gender !=null){
                if (gender.equals("1")){
                    gender = getString(R.string.man);
                }else if(gender.equals("0")){
                    gender = getString(R.string.women);
                }
            }
            String str = gender + ",android," + themeKey;
            String[] tags = str.split(",");

            Set<String> set = new LinkedHashSet<>();
            for (String tag : tags) {
                set.add(tag);
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, set));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    PreferenceManager.getInstance().setValueToBoolean("Jpush_alisa",true);
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }

    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // 有网络时延迟 60 秒来调用 Handler 设置标签
                    String isNet = NetworkTool.getNetworkState(getApplicationContext());
                    if (!isNet.equals("0")) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }

    };

    @Override
    protected void onPause() {
        Log.e("xtong", "main onpause");
        super.onPause();
    }

    /**
     * 联系人变化监听器
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(String username) {}
        @Override
        public void onContactDeleted(final String username) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null &&
                            username.equals(ChatActivity.activityInstance.toChatUsername)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.have_you_removed), Toast.LENGTH_LONG).show();
                        ChatActivity.activityInstance.finish();
                    }
                }
            });
            updateUnreadAddressLable();
        }
        @Override
        public void onContactInvited(String username, String reason) {}
        @Override
        public void onFriendRequestAccepted(String username) {}
        @Override
        public void onFriendRequestDeclined(String username) {}
    }

    ProgressDialog m_progressDlg;
    DownLoadUtil.OnDownloadListener downListener = new DownLoadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess() {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.finish_load), Toast.LENGTH_SHORT).show();
                }
            });
            m_progressDlg.dismiss();
            DownLoadUtil.get().install(MainActivity.this, "download");
        }

        @Override
        public void onDownloading(int progress) {
            m_progressDlg.setProgress(progress);
        }

        @Override
        public void onDownloadFailed() {
            m_progressDlg.dismiss();
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_load), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
}
