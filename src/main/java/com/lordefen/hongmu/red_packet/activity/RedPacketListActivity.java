/*
 * Shows the detail for one red packet: the sender, the amount, how many were claimed out of the
 * total, and the list of receivers. onCreate tints the status bar. initView binds the views, reads
 * packet_id and msg from the intent, attaches an adapter over receiversList, shows a loading
 * dialog and asks RedPacketImpl to query the packet. The answer arrives in quaryPacket, which
 * dismisses the dialog and parses the JSON body into HttpResult. It then fills the header and
 * list, or passes failure codes to resultCode.
 */
package com.lordefen.hongmu.red_packet.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.red_packet.adapter.RedPacketAdapter;
import com.lordefen.hongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.hongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.hongmu.red_packet.presenter.RedPacketPresenter;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.SystemBarTintManager;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.lordefen.hongmu.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询红包的详情列表
 */

public class RedPacketListActivity extends MyBaseActivity implements IRedPacketView {

    @BindView(R.id.reuse_view_title_layout)
    RelativeLayout rl_title;

    @BindView(R.id.red_packet_name)
    TextView tv_name;

    @BindView(R.id.red_packet_msg)
    TextView tv_msg;

    @BindView(R.id.tv_red_packet_num)
    TextView tv_num;

    @BindView(R.id.img_red_packet_avatar)
    ImageView img_avatar;

    @BindView(R.id.red_packet_money)
    TextView tv_money;

    @BindView(R.id.ll_red_packet_money)
    LinearLayout ll_red_packet_money;

    @BindView(R.id.red_packet_list)
    ScrollListView lv_red_packet;
    private RedPacketAdapter adapter;
    private String packet_id;
    private RedPacketPresenter presenter;

    /**
     * Backing list shared with the adapter; quaryPacket appends to this same instance and notifies
     * the adapter, so it must not be replaced.
     */
    private List<HttpResult.ReceiversBean> receiversList;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyKitKatTranslucency();

    }

    //透明状态栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void applyKitKatTranslucency() {
        // Below API 19 the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            // Paints the area behind the now translucent status bar with red_packet_bg_color, the
            // same colour initView gives the title bar.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_packet_bg_color);
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        receiversList = new ArrayList<>();
        titleBack.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.red_packet_detail));
        rl_title.setBackgroundColor(getResources().getColor(R.color.red_packet_bg_color));
        packet_id = getIntent().getStringExtra("packet_id");
        msg = getIntent().getStringExtra("msg");
        adapter = new RedPacketAdapter(receiversList, this);
        lv_red_packet.setAdapter(adapter);

        // runOnUiThread runs at once when already on the main thread, so the dialog is up before
        // the query is sent.
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              LoadingDialog.show(RedPacketListActivity.this, getString(R.string.loading_message));
                          }
                      }
        );
        presenter = new RedPacketImpl(this);
        // Without a packet id no query is sent, so the dialog is dismissed here instead of in
        // quaryPacket, and the header keeps its layout text.
        if (!TextUtils.isEmpty(packet_id)) {
            presenter.queryPacket(packet_id);
        } else {
            LoadingDialog.dismiss(this);
        }

        // An empty or missing msg falls back to the hint string.
        tv_msg.setText(TextUtils.isEmpty(msg) ?
                getResources().getString(R.string.red_packet_message_hint) : msg);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.red_packet_list_layout;
    }

    /**
     * Only quaryPacket acts on presenter answers here; the other callbacks do nothing.
     */
    @Override
    public void sendPacket(String status, String body) {

    }

    @Override
    public void validatePacket(String status, String body) {
    }

    @Override
    public void receivePacket(String status, String body) {


    }

    @Override
    public void quaryPacket(String status, String body) {
        // Dismissed first so the dialog closes on success and on every error path alike.
        LoadingDialog.dismiss(RedPacketListActivity.this);
        // Two levels of status must both be "1": status is the request outcome, and the parsed
        // code is the server's verdict.
        if (status.equals("1")) {
            HttpResult result = JSON.parseObject(body, HttpResult.class);
            if (result.getCode().equals("1")) {
                HttpResult.ResultBean.PacketBean packet = result.getResult().getPacket();
                HttpResult.ResultBean.SenderBean sender = result.getResult().getSender();
                List<HttpResult.ReceiversBean> receivers = result.getResult().getReceivers();
                // The defaults keep the counter readable when parts are missing: with no receivers
                // and no packet it shows "0/0", and 3 receivers of a 5-packet show "3/5".
                String receiver_num = "0";
                String packet_num = "0";
                if (sender != null) {
                    if (!TextUtils.isEmpty(sender.getAvatar())) {
                        Glide.with(this)
                                .load(sender.getAvatar())
                                .placeholder(R.drawable.default_img)
                                .into(img_avatar);
                    }
                    tv_name.setText(sender.getUsername() + "的红包");
                }
                if (receivers != null) {
                    // Receivers are appended, not replaced, so each answer adds rows to those
                    // already shown.
                    receiversList.addAll(receivers);
                    adapter.notifyDataSetChanged();
                    receiver_num = String.valueOf(receivers.size());
                }
                if (packet != null) {
                    // An empty amount is shown as "0.00".
                    tv_money.setText(TextUtils.isEmpty(packet.getAmount()) ? "0.00" : packet.getAmount());
                    packet_num = packet.getNumber();
                }
                tv_num.setText(receiver_num + "/" + packet_num);
            } else {
                // Server-side failure: the code and the server's message go to resultCode.
                resultCode(result.getCode(), result.getResult().getMsg());
            }
        } else {
            // Request failure: the status and the raw body go to resultCode.
            resultCode(status, body);
        }

    }
}
