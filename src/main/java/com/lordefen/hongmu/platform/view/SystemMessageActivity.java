package com.lordefen.hongmu.platform.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.platform.adapter.MessageAdater;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.lordefen.hongmu.web.view.activity.WebActivity;
import com.lordefen.hongmu.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends MyBaseActivity {

    private IconTextView titleBack;
    private TextView titleName;
    private MessageAdater adater;
    private TextView undealCount, unyyCount, unsysCount, uncheckCount, unflmCount, flm_hint, yy_hint, sys_hint, deal_hint, hint_check;
    private LinearLayout ll_local, msg_lay, sys_content_l;
    private ListView lv_sys;
    private List<HttpResult.SystemMessages> msgs;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;
    PreferenceManager manager = PreferenceManager.getInstance();

    private static final int MSG_REFRESH = 0X002;

    public static Intent newInstance(Activity mActivity) {
        return new Intent(mActivity, SystemMessageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        msgs = new ArrayList<>();
        titleBack = (IconTextView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.title_name);
        msg_lay = (LinearLayout) findViewById(R.id.msg_lay);
        sys_content_l = (LinearLayout) findViewById(R.id.sys_content_l);
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getString(R.string.message_system));
        undealCount = (TextView) findViewById(R.id.unread_deal_number);
        unyyCount = (TextView) findViewById(R.id.unread_yy_number);
        unsysCount = (TextView) findViewById(R.id.unread_sys_number);
        uncheckCount = (TextView) findViewById(R.id.unread_check_number);
        unflmCount = (TextView) findViewById(R.id.unread_flm_number);
        deal_hint = (TextView) findViewById(R.id.deal_hint);
        yy_hint = (TextView) findViewById(R.id.yy_hint);
        sys_hint = (TextView) findViewById(R.id.sys_hint);
        flm_hint = (TextView) findViewById(R.id.flm_hint);
        hint_check = (TextView) findViewById(R.id.check_hint);
        ll_local = (LinearLayout) findViewById(R.id.ll_sys);
        lv_sys = (ListView) findViewById(R.id.lv_sys);
        adater = new MessageAdater(SystemMessageActivity.this, msgs);
        lv_sys.setAdapter(adater);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initData();
        registerBroadcastReceiver();
        updateUI();
    }

    private void initData() {
        String json = PreferenceManager.getInstance().getValueFromPreferences("msg_list", null);
        if (!TextUtils.isEmpty(json)) {
            HttpResult httpResult = HttpConstant.getHttpResult(json);
            Log.e("aaa", "msgs str = " + json);
            List<HttpResult.SystemMessages> systemMessages = httpResult.getResult().getSystemMessages();
            Log.e("aaa", "msgs = " + systemMessages);
            if (systemMessages != null) {
                for (HttpResult.SystemMessages sm : systemMessages) {
                    Log.e("aaa", "msgs title = " + sm.toString());
                }
            }
            if (systemMessages != null && systemMessages.size() != 0) {
                msgs.clear();
                msgs.addAll(systemMessages);
                adater.notifyDataSetChanged();
                lv_sys.setVisibility(View.VISIBLE);
                ll_local.setVisibility(View.GONE);
            } else {
                ll_local.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.platform_system_message_activity;
    }

    public void execute(View view) {
        Intent intent = new Intent(SystemMessageActivity.this, WebActivity.class);
        switch (view.getId()) {
            case R.id.sys_tra_lay:
                refresh();
                intent.putExtra("url", ServiceUrl.MESSAGE_SYSTEM("deal"));
                intent.putExtra("titleName", getString(R.string.message_deal));
                startActivity(intent);
                break;
            case R.id.sys_book_lay:
                refresh();
                intent.putExtra("url", ServiceUrl.MESSAGE_SYSTEM("yy"));
                intent.putExtra("titleName", getString(R.string.message_auction));
                startActivity(intent);
                break;
            case R.id.sys_msg_lay:
                refresh();
                intent.putExtra("url", ServiceUrl.MESSAGE_SYSTEM("system"));
                intent.putExtra("titleName", getString(R.string.message_system));
                startActivity(intent);
                break;
            case R.id.sys_sta_lay:
                refresh();
                intent.putExtra("url", ServiceUrl.MESSAGE_SYSTEM("fl"));
                intent.putExtra("titleName", getString(R.string.message_follow));
                startActivity(intent);
                break;
            case R.id.sys_check:
                refresh();
                intent.putExtra("url", ServiceUrl.MESSAGE_SYSTEM("check"));
                intent.putExtra("titleName", getString(R.string.message_check));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }

    private void updateUI() {
        int dealCount = manager.getValueFromInt("transaction");
        int yyCount = manager.getValueFromInt("yuyue");
        int flmCount = manager.getValueFromInt("flm");
        int checkCount = manager.getValueFromInt("check");
        int sysCount = manager.getValueFromInt("system");
        String deal, yy, flm, check, sys;
        if (dealCount != 0) {
            undealCount.setVisibility(View.VISIBLE);
            undealCount.setText(String.valueOf(dealCount));
            deal = String.valueOf(dealCount) + getString(R.string.some_new_messages);
        } else {
            undealCount.setVisibility(View.GONE);
            deal = getString(R.string.no_new_messages);
        }

        if (yyCount != 0) {
            unyyCount.setVisibility(View.VISIBLE);
            unyyCount.setText(String.valueOf(yyCount));
            yy = String.valueOf(yyCount) + getString(R.string.some_new_messages);
        } else {
            unyyCount.setVisibility(View.GONE);
            yy = getString(R.string.no_new_messages);
        }

        if (flmCount != 0) {
            unflmCount.setVisibility(View.VISIBLE);
            unflmCount.setText(String.valueOf(flmCount));
            flm = String.valueOf(flmCount) + getString(R.string.some_new_messages);
        } else {
            unflmCount.setVisibility(View.GONE);
            flm = getString(R.string.no_new_messages);
        }

        if (sysCount != 0) {
            unsysCount.setVisibility(View.VISIBLE);
            unsysCount.setText(String.valueOf(sysCount));
            sys = String.valueOf(sysCount) + getString(R.string.some_new_messages);
        } else {
            unsysCount.setVisibility(View.GONE);
            sys = getString(R.string.no_new_messages);
        }

        if (checkCount != 0) {
            uncheckCount.setVisibility(View.VISIBLE);
            uncheckCount.setText(String.valueOf(checkCount));
            check = String.valueOf(checkCount) + getString(R.string.some_new_messages);
        } else {
            uncheckCount.setVisibility(View.GONE);
            check = getString(R.string.no_new_messages);
        }

        deal_hint.setText(deal);
        yy_hint.setText(yy);
        sys_hint.setText(sys);
        flm_hint.setText(flm);
        hint_check.setText(check);
        refreshList();
    }

    private void refreshList() {
        for (HttpResult.SystemMessages msg : msgs) {
            int count = PreferenceManager.getInstance().getValueFromInt(msg.getType());
            if (count != 0) {
                msg.setNum(String.valueOf(count));
            }
        }
        adater.notifyDataSetChanged();
    }

    public void refresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    updateUI();
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(Constant.JPUSH_RECEIVER);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
