/*
 * Screen for sending a red packet into a single chat (intent extra "type" 1) or a group chat (2).
 * Two text watchers, one on the amount and one on the count, recompute the shared total sum, show
 * it as the ￥ preview, and enable the send button only while the input stays within limits. In
 * groups, tv_pin's visibility holds the mode: visible means the entered amount is the whole total,
 * gone means it is per packet and is multiplied by the count. Sending converts yuan to cents for
 * the presenter, and its reply in sendPacket posts the chat message and opens the pay page.
 */
package com.lordefen.hongmu.red_packet.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.hongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.hongmu.red_packet.presenter.RedPacketPresenter;
import com.lordefen.hongmu.tools.SendMessageTool;
import com.lordefen.hongmu.tools.SystemBarTintManager;
import com.lordefen.hongmu.web.view.activity.WebOpenNewActivity;
import com.hyphenate.easeui.domain.EaseUser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Implements IRedPacketView so the presenter reports back through its four callbacks; only
 * sendPacket does anything here.
 */
public class SendRedPacketActivity extends MyBaseActivity implements IRedPacketView {
    /**
     * Found by id in initView. The title, field and unit views of an input turn
     * red_packet_bg_color to mark which input broke a limit, and first_font_color to clear it.
     */
    private TextView tv_money_tip, tv_money_big, tv_num_hint, tv_tip, tv_change, tv_money_title, tv_pin,
            tv_num_title, tv_unit_money, tv_unit_num;
    private EditText ed_money, ed_num, ed_msg;
    private Button btn_sure;
    private LinearLayout ll_money_tip;
    /**
     * Created in initView with this screen as its view, so the result of sendRedPacket returns
     * through sendPacket.
     */
    private RedPacketPresenter presenter;
    /**
     * From the extra "toChatUserName". It is the key for the group lookup, the key for the contact
     * lookup, and the recipient of the chat message.
     */
    private String toChatUsername;
    /**
     * 1 means single chat and 2 means group chat; a missing extra gives 0. With 0, neither layout
     * branch in initView runs, and execute takes the group path when sending.
     */
    private int chatType;
    /**
     * The greeting of the packet being sent, put into the chat message once the server took it.
     */
    private String packetMessage;
    /**
     * 当前发送红包Activity
     */
    public static Activity sendActivity;
    /**
     * Total in yuan, written by both watchers and read by execute. For example, in per-packet mode
     * an amount of 5.5 with count 3 gives 16.5, shown as "￥16.50".
     */
    double sum;
    /**
     * Always two decimals and at least one integer digit, e.g. 0.5 gives "0.50" and 7 gives
     * "7.00", with a decimal point in every locale, since the watchers parse what it writes.
     */
    final DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Its visibility tells the money watcher which chat it serves: GONE only in single chat.
     */
    @BindView(R.id.rl_group_red_num)
    RelativeLayout rl_num;
    @BindView(R.id.reuse_view_title_layout)
    RelativeLayout rl_title;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyKitKatTranslucency();
        // Each new instance replaces the previous one in the static sendActivity.
        sendActivity = this;
    }

    @Override
    protected void initView() {
        // Must run before rl_title and rl_num are used below, since until then both fields are
        // null.
        ButterKnife.bind(this);
        presenter = new RedPacketImpl(this);
        // Defaults to 0 when the extra is absent.
        chatType = getIntent().getIntExtra("type", 0);
        rl_title.setBackgroundColor(getResources().getColor(R.color.red_packet_bg_color));
        titleName.setText(getString(R.string.send_red_packet));

        // These views are looked up directly rather than through the annotated bindings.
        ll_money_tip = (LinearLayout) findViewById(R.id.ll_money_tip);
        tv_money_title = (TextView) findViewById(R.id.tv_red_money_title);
        tv_money_tip = (TextView) findViewById(R.id.tv_money_tip);
        tv_num_hint = (TextView) findViewById(R.id.tv_num_hint);

        ed_money = (EditText) findViewById(R.id.ed_red_money);
        tv_money_big = (TextView) findViewById(R.id.tv_money);

        titleBack.setVisibility(View.VISIBLE);

        tv_change = (TextView) findViewById(R.id.tv_change_model);
        tv_tip = (TextView) findViewById(R.id.tv_red_packet_hint);
        tv_pin = (TextView) findViewById(R.id.tv_pin);

        ed_num = (EditText) findViewById(R.id.ed_red_num);
        ed_msg = (EditText) findViewById(R.id.ed_red_message);

        tv_num_title = (TextView) findViewById(R.id.tv_num_title);
        tv_unit_money = (TextView) findViewById(R.id.tv_unit_money);
        tv_unit_num = (TextView) findViewById(R.id.tv_unit_num);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        // Read before the group branch, which needs it as the group key.
        toChatUsername = getIntent().getStringExtra("toChatUserName");
        // Stays disabled until a watcher finds a valid amount and count.
        btn_sure.setEnabled(false);

        titleAdd.setText(getString(R.string.icon_red_packet_help));
        titleAdd.setVisibility(View.VISIBLE);

        //单聊
        if (chatType == 1) {
            // Single chat hides the count row and tv_pin, so the amount is the packet itself and
            // the count watcher never sees input.
            rl_num.setVisibility(View.GONE);
            tv_num_hint.setVisibility(View.INVISIBLE);
            tv_pin.setVisibility(View.GONE);
            tv_money_title.setText(getString(R.string.red_packet_single_money));
            ll_money_tip.setVisibility(View.GONE);
            //群
        } else if (chatType == 2) {
            // A group starts in the mode where the amount is the total for all packets.
            rl_num.setVisibility(View.VISIBLE);
            tv_num_hint.setVisibility(View.VISIBLE);
            tv_pin.setVisibility(View.VISIBLE);
            tv_money_title.setText(getString(R.string.red_packet_sum_money));
            ll_money_tip.setVisibility(View.VISIBLE);
            //设置红包个数hint
            GroupDaoImpl gd = new GroupDaoImpl(this);
            GroupBean gb = gd.getGroupBean(toChatUsername);
            String num = gb.getMembers_count();
            String numTip = getResources().getString(R.string.red_packet_num_tip);
            // The hint shows the group's member count through the format placeholder in
            // red_packet_num_tip.
            tv_num_hint.setText(String.format(numTip, num));
        }

        // Fires on every edit, including the setText calls in execute, so a mode switch recomputes
        // sum here.
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty amount, or a lone decimal point, resets the preview to ￥0.00 and disables
                // sending.
                if (charSequence == null || charSequence.toString().equals("") || charSequence.toString().equals(".")) {
                    tv_tip.setVisibility(View.INVISIBLE);
                    btn_sure.setEnabled(false);
                    tv_money_big.setText("￥0.00");
                    tv_unit_money.setTextColor(getResources().getColor(R.color.first_font_color));
                    ed_money.setTextColor(getResources().getColor(R.color.first_font_color));
                    tv_money_title.setTextColor(getResources().getColor(R.color.first_font_color));
                } else {
                    // The count is read here too, so an amount edit also re-checks the count.
                    String num = ed_num.getText().toString();
                    // Limits apply to the raw entry: more than 200 in single chat, and more than
                    // 20000 in a group before any multiplying.
                    if (Double.parseDouble(charSequence.toString()) > 200 && chatType == 1) {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText(getString(R.string.red_packet_over_the_mark_hint));
                        ed_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        btn_sure.setEnabled(false);
                    } else if (Double.parseDouble(charSequence.toString()) > 20000 && chatType == 2) {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText(getString(R.string.red_packet_over_sum_tip));
                        ed_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        btn_sure.setEnabled(false);
                    } else if (Double.parseDouble(charSequence.toString()) == 0) {
                        tv_tip.setVisibility(View.INVISIBLE);
                        ed_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        btn_sure.setEnabled(false);
                    } else {
                        ed_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_tip.setVisibility(View.INVISIBLE);
                        double m = Double.parseDouble(charSequence.toString());
                        //单聊，一份
                        if (rl_num.getVisibility() == View.GONE) {
                            btn_sure.setEnabled(true);
                            sum = m;
                            tv_money_big.setText("￥" + df.format(sum));
                        } else {
                            // An empty count counts as 1 for the preview, but sending stays
                            // disabled by the empty-count check below.
                            int n = 1;
                            if (!TextUtils.isEmpty(num)) {
                                n = Integer.parseInt(num);
                            }
                            // Per-packet mode multiplies: 300 with count 80 gives 24000.
                            if (tv_pin.getVisibility() == View.GONE) {
                                sum = m * n;
                            } else {
                                sum = m;
                            }
                            tv_money_big.setText("￥" + df.format(sum));
                            // Checks run in order: total, then zero, then empty count, then count.
                            // So 300 × 80 shows the over-sum tip even though 80 packets is
                            // allowed.
                            if (sum > 20000) {
                                tv_tip.setVisibility(View.VISIBLE);
                                tv_tip.setText(getString(R.string.red_packet_over_sum_tip));
                                btn_sure.setEnabled(false);
                            } else if (sum == 0) {
                                btn_sure.setEnabled(false);
                            } else if (TextUtils.isEmpty(num)) {
                                btn_sure.setEnabled(false);
                            } else if (n > 100) {
                                tv_tip.setVisibility(View.VISIBLE);
                                tv_tip.setText(getString(R.string.red_packet_over_num));
                                btn_sure.setEnabled(false);
                            } else {
                                tv_tip.setVisibility(View.INVISIBLE);
                                btn_sure.setEnabled(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ed_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // Only the count and the total are checked here. The single-chat limit of 200 is the
            // money watcher's job.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Counterpart of the money watcher: recomputes sum when the count changes. An
                // empty amount, or a lone decimal point, counts as 0.
                double money;
                if (!TextUtils.isEmpty(ed_money.getText().toString()) && !ed_money.getText().toString().equals(".")) {
                    money = Double.parseDouble(ed_money.getText().toString());
                } else {
                    money = 0;
                }
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    int n = Integer.parseInt(charSequence.toString());
                    // A count above 100 is flagged first, whatever the amount.
                    if (n > 100) {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText(getString(R.string.red_packet_over_num));
                        ed_num.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_unit_num.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_num_title.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        btn_sure.setEnabled(false);
                    } else if (Double.parseDouble(charSequence.toString()) == 0) {
                        tv_tip.setVisibility(View.INVISIBLE);
                        ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                        btn_sure.setEnabled(false);
                    } else {
                        ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_tip.setVisibility(View.INVISIBLE);
                        // Per-packet mode: an amount of 2 with count 4 gives 8, shown as "￥8.00".
                        // In total mode, sum is the amount unchanged.
                        if (tv_pin.getVisibility() == View.GONE) {
                            if (n != 0) {
                                sum = money * n;
                            } else {
                                sum = money;
                            }
                        } else {
                            sum = money;
                        }
                        tv_money_big.setText("￥" + df.format(sum));
                        if (sum > 20000) {
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText(getString(R.string.red_packet_over_sum_tip));
                            // The fault is the total, not the count, so the count views keep their
                            // normal color.
                            ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                            tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                            tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                            btn_sure.setEnabled(false);
                        } else if (sum == 0) {
                            btn_sure.setEnabled(false);
                        } else {
                            btn_sure.setEnabled(true);
                        }
                    }
                } else {
                    // An empty count shows the amount alone as the total and disables sending.
                    tv_tip.setVisibility(View.INVISIBLE);
                    btn_sure.setEnabled(false);
                    tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                    ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                    tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                    sum = money;
                    tv_money_big.setText("￥" + df.format(sum));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.send_red_packet_layout;
    }

    public void onTabClicked(View view) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void applyKitKatTranslucency() {
        // The flag exists only from API 19. The status bar is then tinted with the same red as the
        // title bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
            // 创建管理状态栏的SystemBarTintManager对象
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 打开状态栏的色调
            tintManager.setStatusBarTintEnabled(true);
            // 设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.red_packet_bg_color);
        }
    }

    /**
     * Handles clicks on the mode switch and the send button, chosen by view id.
     */
    public void execute(View view) {
        switch (view.getId()) {
            case R.id.tv_change_model:
                // tv_pin changes before ed_money is rewritten, so the money watcher already sees
                // the new mode when the text changes.
                if (tv_pin.getVisibility() == View.VISIBLE) {
                    tv_pin.setVisibility(View.GONE);
                    tv_money_title.setText(getString(R.string.red_packet_single_money));
                    tv_money_tip.setText(getString(R.string.normal_red_packet_tip));
                    tv_change.setText(getString(R.string.normal_red_packet));
                    if (sum != 0) {
                        int n = 1;
                        if (!TextUtils.isEmpty(ed_num.getText().toString())) {
                            n = Integer.valueOf(ed_num.getText().toString());
                        }
                        if (n != 0) {
                            // Total to per-packet: a sum of 10 with count 3 writes "3.33", and the
                            // watcher then recomputes sum as 9.99.
                            String m = df.format(sum / n);
                            ed_money.setText(m);
                        }
                    }
                } else {
                    // Per-packet to total: String.valueOf writes the total as is, e.g. "9.99" or
                    // "10.0", which the watcher now takes as the whole amount.
                    tv_pin.setVisibility(View.VISIBLE);
                    tv_money_title.setText(getString(R.string.red_packet_sum_money));
                    tv_money_tip.setText(getString(R.string.pin_red_packet_tip));
                    tv_change.setText(getString(R.string.pin_red_packet));
                    if (sum != 0) {
                        ed_money.setText(String.valueOf(sum));
                    }
                }
                break;
            case R.id.btn_sure:
                // The button is only enabled after a watcher accepted the amount, so sumMoney
                // should parse.
                String sumMoney = ed_money.getText().toString().trim();
                String num = ed_num.getText().toString().trim();
                String content = ed_msg.getText().toString().trim();
                // Amount converted to cents, rounded so that e.g. "0.29" gives "29" and "5.5" gives
                // "550".
                String amountCents = String.valueOf(Math.round(Double.parseDouble(sumMoney) * 100));
                //用户不输入，就用预留提示文字做promotion
                if (TextUtils.isEmpty(content)) {
                    // With no typed greeting, the field's hint text is sent instead.
                    content = ed_msg.getHint().toString();
                }
                // Kept because sendPacket needs it after the server replies, when the field may no
                // longer be read.
                packetMessage = content;
                if (chatType == 1) {
                    UserDao urd = new UserDao(this);
                    EaseUser user = urd.getEaseUser(toChatUsername);
                    // The recipient id comes from the local contact record for toChatUsername, and
                    // the count is fixed at "1".
                    presenter.sendRedPacket(amountCents, "1", "user", user.getId(), "single", content, "1");

                } else {
                    GroupDaoImpl gd = new GroupDaoImpl(this);
                    GroupBean gb = gd.getGroupBean(toChatUsername);
                    //拼手气，一个金额
                    if (tv_pin.getVisibility() == View.VISIBLE) {
                        // Total mode: the entered amount is already the whole sum, and the count
                        // comes from the field.
                        presenter.sendRedPacket(amountCents, "1", "group", gb.getId(), "multi_multi", content, num);
                    } else {
                        //普通红包，个数为num份
                        amountCents = String.valueOf(Math.round(sum * 100));
                        String singleAmountCents = String.valueOf(Math.round(Double.valueOf(sumMoney) * 100));
                        presenter.sendRedPacket(amountCents, singleAmountCents, "group", gb.getId(), "multi_single", content, num);
                    }
                }
                break;
        }
    }

    @Override
    public void sendPacket(String code, String rep) {
        // Code "1" brings the server's reply: the packet goes into the chat as a red-packet message
        // and its pay URL opens in a web page titled "收银台", which takes this screen's place. Any
        // other code is passed to resultCode with the same reply.
        if (code.equals("1")) {
            // The reply must hold a "result" object with packet_id and payurl.
            JSONObject result = JSON.parseObject(rep).getJSONObject("result");
            SendMessageTool.sendRedPacketMessage(packetMessage, result.getString("packet_id"), toChatUsername,
                    chatType == 1 ? "user" : "group");
            Intent i = WebOpenNewActivity.getInstance(this);
            i.putExtra("url", result.getString("payurl"));
            i.putExtra("title", "收银台");
            startActivity(i);
            // Closing here means backing out of the pay page does not return to this form.
            finish();
        } else {
            resultCode(code, rep);
        }
    }

    /**
     * Not used by this screen, which only asks the presenter to send.
     */
    @Override
    public void validatePacket(String code, String rep) {

    }

    @Override
    public void receivePacket(String code, String rep) {

    }

    @Override
    public void quaryPacket(String code, String rep) {

    }
}
