/*
 * Shows the user's profile page: avatar, nickname, account, a cached server menu list, and entry
 * rows that open native screens or web pages. The root view is inflated once and reused. Each
 * onCreateView rebinds the widgets, reloads preferences and reattaches click listeners in that
 * order, because listener() needs the widgets found by initView. onResume reloads the same
 * preference data and the unread invitation badge, and refresh posts a deduplicated message so the
 * badge update runs on the handler's thread. When a child screen returns INFO_BACK, the fragment
 * passes that result to its host activity and closes it.
 */
package com.lordefen.hongmu.main.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.chat.view.activity.ContactsListActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.myinfo.InfoAdapter;
import com.lordefen.hongmu.myinfo.activity.ProfileActivity;
import com.lordefen.hongmu.myinfo.activity.QrCodeDialogActivity;
import com.lordefen.hongmu.setting.view.SettingActivity;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.lordefen.hongmu.web.view.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */

public class MyInfoFragment extends Fragment implements View.OnClickListener {


    private LinearLayout contactLayout;
    private LinearLayout circleLayout;
    private TextView contact_dot;
    private TextView circle_dot;
    private LinearLayout moneyLayout;
    private LinearLayout collectionLayout;
    private LinearLayout mallLayout;
    private LinearLayout auctionLayout;
    private LinearLayout communityLayout;
    private LinearLayout settingLayout;
    private ImageView my_avatar;
    private TextView nickname;
    private TextView tv_account;
    private LinearLayout jiLayout;
    private LinearLayout diLayout;
    private int circle_count;
    private LinearLayout img_qrcode;
    private ImageView img_bg;
    private RelativeLayout rl_bg;
    private Button btn_bg;
    private ScrollView slView;
    private InfoAdapter adapter;
    /**
     * Backing list shared with the adapter; initData clears and refills it in place, so the
     * adapter shows the new rows after notifyDataSetChanged.
     */
    private List<HttpResult.MenusBean> menusBeanList;
    private LinearLayout ll_item;
    private ListView info_lv;
    private InviteMessageDao inviteMessageDao;
    /**
     * The only message code the handler acts on; refresh checks for it so that at most one is
     * pending.
     */
    private static final int MSG_REFRESH = 10101;

    /**
     * Kept across view recreation so the layout is inflated only once for this fragment instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only on the first call; later calls reuse the same tree, so initView below
        // binds to the existing widgets again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_fragment_my_info, container, false);
        }

        // a cached root view may still be attached to the previous container
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Order matters: initData and listener use the widgets and adapter that initView assigns.
        initView(rootView);
        initData();
        listener();
        return rootView;
    }

    public void initView(View view) {
        // A new DAO, list and adapter are created on every onCreateView, replacing the previous
        // ones.
        inviteMessageDao = new InviteMessageDao(getActivity());
        contact_dot = (TextView) view.findViewById(R.id.contact_dot);
        circle_dot = (TextView) view.findViewById(R.id.circle_dot);
        contactLayout = (LinearLayout) view.findViewById(R.id.contactLayout);
        circleLayout = (LinearLayout) view.findViewById(R.id.circleLayout);
        slView = (ScrollView) view.findViewById(R.id.my_info_scroll_view);
        moneyLayout = (LinearLayout) view.findViewById(R.id.moneyLayout);
        collectionLayout = (LinearLayout) view.findViewById(R.id.collectionLayout);
        mallLayout = (LinearLayout) view.findViewById(R.id.mallLayout);
        auctionLayout = (LinearLayout) view.findViewById(R.id.auctionLayout);
        communityLayout = (LinearLayout) view.findViewById(R.id.communityLayout);
        settingLayout = (LinearLayout) view.findViewById(R.id.settingLayout);
        my_avatar = (ImageView) view.findViewById(R.id.img_my_avatar);
        nickname = (TextView) view.findViewById(R.id.my_nick_name);
        tv_account = (TextView) view.findViewById(R.id.my_account);
        jiLayout = (LinearLayout) view.findViewById(R.id.integrationLayout);
        diLayout = (LinearLayout) view.findViewById(R.id.mortgageLayout);
        img_qrcode = (LinearLayout) view.findViewById(R.id.head_qr_code);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_my_bg);
        btn_bg = (Button) view.findViewById(R.id.btn_my_go_login);
        img_qrcode.setOnClickListener(this);
        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        info_lv = (ListView) view.findViewById(R.id.my_lv);
        view.findViewById(R.id.rl_avtar).setOnClickListener(this);
        menusBeanList = new ArrayList<>();
        adapter = new InfoAdapter(getContext(), menusBeanList);
        info_lv.setAdapter(adapter);
        // Queues a badge update rather than running it now; the handler field already exists here
        // because field initializers run when the fragment is constructed.
        refresh();
        ViewStates.btnBigStates(btn_bg);
        // The theme keyword "guoshizhijia" selects the gs background and every other keyword the
        // hm one; the placeholder condition is written inverted but resolves to the same drawable
        // as the load.
        Glide.with(getContext())
                .load(
                        Lordefen.getLordefenTheme().getThemeKeyWord().equals("guoshizhijia") ? R.drawable.gs_my_bg:R.drawable.hm_my_bg)
                .placeholder(!Lordefen.getLordefenTheme().getThemeKeyWord().equals("guoshizhijia") ? R.drawable.hm_my_bg : R.drawable.gs_my_bg)
                .into(img_bg);
        // The login screen is opened only when neither the stored "is_logining" flag nor MyHelper
        // reports a logged-in user.
        if (!PreferenceManager.getInstance().getValueFromBoolean("is_logining", false) && !MyHelper.getInstance().isLoggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    /**
     * Taken once when the fragment is constructed and used by initData for the profile values.
     */
    PreferenceManager manager = PreferenceManager.getInstance();

    private void initData() {
        String avatar = manager.getValueFromPreferences("avatar", null);
        // The two literals compared are equal, so the fallback nickname is always the first one.
        String nickName = manager.getValueFromPreferences("nickName", "hongmu".equals("hongmu") ? "我的红木" : "我的国石");
        String account = manager.getValueFromPreferences("user_account", getString(R.string.no_setting));
        if (!TextUtils.isEmpty(avatar)) {
            // With a stored avatar URL the image is cached on disk and the theme default shows
            // while it loads; without one the theme default is loaded directly.
            Glide.with(getContext()).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble()).into(my_avatar);
        } else {
            Glide.with(getContext()).load(Lordefen.getLordefenTheme().getDefauleImageDrawble()).into(my_avatar);
        }
        nickname.setText(nickName);
        tv_account.setText(getString(R.string.collection_id) + "：" + account);
        // info_list holds a cached server response; its menus decide whether the list or the
        // fallback ll_item block is shown.
        String value = PreferenceManager.getInstance().getValueFromPreferences("info_list", "");
        if(value != null){
            menusBeanList.clear();
            HttpResult result = HttpConstant.getHttpResult(value);
            if (result != null) {
                // A parsed result with null or empty menus shows ll_item and hides the list, the
                // same as a value that parses to null.
                if (result.getResult().getMenus() == null || result.getResult().getMenus().size() == 0) {
                    ll_item.setVisibility(View.VISIBLE);
                    info_lv.setVisibility(View.GONE);
                } else {
                    ll_item.setVisibility(View.GONE);
                    info_lv.setVisibility(View.VISIBLE);
                    // The list was cleared above, so after the refill it holds exactly the cached
                    // menus, without duplicates across repeated calls.
                    menusBeanList.addAll(result.getResult().getMenus());
                    adapter.notifyDataSetChanged();
                }
            } else {
                ll_item.setVisibility(View.VISIBLE);
                info_lv.setVisibility(View.GONE);
            }
        } else {
            ll_item.setVisibility(View.VISIBLE);
            info_lv.setVisibility(View.GONE);
        }
    }

    public void listener() {
        contactLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        auctionLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        jiLayout.setOnClickListener(this);
        diLayout.setOnClickListener(this);
        btn_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Built on every click but used only by the web rows, each of which adds a "url" and a
        // "titleName" extra.
        Intent intent = WebActivity.getInstance(getActivity());
        switch (view.getId()) {
            case R.id.rl_avtar:
                // Native screens are started from the fragment, so their results come back to
                // onActivityResult here.
                startActivityForResult(new Intent(getActivity(), ProfileActivity.class), MainActivity.INFO_BACK);
                break;
            case R.id.head_qr_code:
                startActivityForResult(QrCodeDialogActivity.newInstance(getActivity()), MainActivity.INFO_BACK);
                break;
            case R.id.contactLayout:
                startActivityForResult(ContactsListActivity.newInstance(getActivity()), MainActivity.INFO_BACK);
                break;
            case R.id.circleLayout:
                // Queues a badge update before opening the friend circle page.
                refresh();
                intent.putExtra("url", ServiceUrl.Tibetan_friend_circle);
                intent.putExtra("titleName", getString(R.string.collection_friend));
                // Web pages are started through the host activity, so their results go to the
                // activity's onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.moneyLayout:
                intent.putExtra("url", ServiceUrl.MYWALLET);
                intent.putExtra("titleName", getString(R.string.money));
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.integrationLayout:
                intent.putExtra("url", ServiceUrl.MY_INTEGRAL);
                intent.putExtra("titleName", getString(R.string.info_integration));
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.collectionLayout:
                intent.putExtra("url", ServiceUrl.MY_COLLECTION);
                intent.putExtra("titleName", getString(R.string.collection));
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.mallLayout:
                intent.putExtra("url", ServiceUrl.MYSHOP);
                intent.putExtra("titleName", getString(R.string.shopping_mall));
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.auctionLayout:
                intent.putExtra("url", ServiceUrl.MYAUCTION);
                intent.putExtra("titleName", getString(R.string.auction));
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.communityLayout:
                intent.putExtra("url", ServiceUrl.MYCOMMUNITY);
                intent.putExtra("titleName", getString(R.string.community));
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.mortgageLayout:
                intent.putExtra("url", ServiceUrl.MY_MORTAGE);
                intent.putExtra("titleName", getString(R.string.info_mortgage));
                getActivity().startActivityForResult(intent, MainActivity.INFO_BACK);
                break;
            case R.id.settingLayout:
                startActivityForResult(SettingActivity.newInstance(getActivity()), MainActivity.INFO_BACK);
                break;
            case R.id.btn_my_go_login:
                // Starts the login screen with type "goLogin" and expects no result.
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("type", "goLogin"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading preferences here shows profile changes made in screens opened from this page.
        initData();
        updateUnreadAddressLable();
    }

    public int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        // The count comes straight from the invitation DAO; the initial 0 is always replaced.
        unreadAddressCountTotal = inviteMessageDao.getUnreadMessagesCount();
        return unreadAddressCountTotal;
    }

    public void updateUnreadAddressLable() {
        int count = getUnreadAddressCountTotal();
        // E.g. 3 unread invitations show the dot with "3"; 0 or a negative count hides it with
        // INVISIBLE, which keeps its space in the layout.
        if (count > 0) {
            contact_dot.setVisibility(View.VISIBLE);
            contact_dot.setText(String.valueOf(count));
        } else {
            contact_dot.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code: any child that finishes with INFO_BACK
        // makes the host activity finish with that same result.
        if (resultCode == MainActivity.INFO_BACK) {
            getActivity().setResult(MainActivity.INFO_BACK);
            getActivity().finish();
        }
    }

    public void refresh() {
        // hasMessages keeps at most one MSG_REFRESH queued, so repeated calls made before it is
        // handled collapse into one badge update.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs on that thread.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_REFRESH is handled; any other message code is ignored.
            switch (msg.what) {
                case MSG_REFRESH:
                    updateUnreadAddressLable();
                    break;
            }
        }
    };


}
