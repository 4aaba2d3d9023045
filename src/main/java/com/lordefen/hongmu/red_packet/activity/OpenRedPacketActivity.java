/*
 * Shows the red-packet dialog for one chat message and lets the user claim it. initView reads the
 * EMMessage and a status code from the intent, fills in the sender's avatar and name, and picks
 * the layout state from the status. Tapping open starts an animation and asks RedPacketImpl to
 * claim the packet. The result comes back through receivePacket, which shows either the amount or
 * the server's text. The detail link hands the packet id and message text to RedPacketListActivity
 * and closes this screen.
 */
package com.lordefen.hongmu.red_packet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.utils.ShowUserInfo;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.hongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.hongmu.red_packet.presenter.RedPacketPresenter;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * describe: 打开红包界面
 */

public class OpenRedPacketActivity extends FragmentActivity implements IRedPacketView {
    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_red_msg)
    TextView tv_msg;

    @BindView(R.id.img_avatar)
    ImageView img_avatar;

    @BindView(R.id.tv_open)
    TextView tv_open;

    @BindView(R.id.tv_send_you)
    TextView tv_send_you;

    @BindView(R.id.tv_detail)
    TextView tv_detail;

    EMMessage message;
    /**
     * The presenter is created with this activity as its view, so its answers arrive through the
     * IRedPacketView callbacks below.
     */
    RedPacketPresenter presenter = new RedPacketImpl(this);
    /**
     * Status code from the caller: "1", "2" and "3" each select a layout state in initView, and
     * any other value leaves the layout as inflated.
     */
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_accept_red_packet_dialog);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        // The caller must pass both extras; if either is missing, the direct() call or the switch
        // on status throws.
        message = getIntent().getParcelableExtra("msg");
        status = getIntent().getStringExtra("status");
        Log.e("msg", "open msg = " + message);
        // For an outgoing message the current user is the sender, so the avatar comes from the
        // logged-in account and the name from the saved "nickName" preference.
        if (message.direct() == EMMessage.Direct.SEND) {
            EaseUserUtils.setUserAvatar(this, EMClient.getInstance().getCurrentUser(), img_avatar);
            String nickName = PreferenceManager.getInstance().getValueFromPreferences("nickName", null);
            tv_name.setText(nickName);
        } else {
            String user_id =message.getFrom();
            // The sender is looked up first in the contact list and then in the other-user cache.
            // If the cache has no entry for the id, the raw id is shown as the name. If the cache
            // itself is null, the name view keeps its layout text.
            if (MyHelper.getInstance().getContactList().containsKey(user_id)) {
                ShowUserInfo.setUserAvatar(this, message.getFrom(), img_avatar);
                ShowUserInfo.setUserNickName(message.getFrom(), tv_name);
            } else if(MyHelper.getInstance().getOtherUser() != null){
                if(MyHelper.getInstance().getOtherUser().get(user_id) !=null){
                    String nick_name = MyHelper.getInstance().getOtherUser().get(user_id).getUserNick();
                    String avatar_url = MyHelper.getInstance().getOtherUser().get(user_id).getAvatar();
                    // Loads the cached user's avatar into the view with the theme's default
                    // drawable as placeholder, caching it on disk.
                    Glide.with(this)
                            .load(avatar_url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                            .into(img_avatar);
                    if(tv_name== null){
                        initView();
                    }
                    if(!TextUtils.isEmpty(nick_name)&&nick_name!=null&& tv_name!=null){
                        tv_name.setText(nick_name);
                    }
                }else if(tv_name!=null){
                    tv_name.setText(user_id);
                }
            }
        }

        switch (status) {
            // Status "1" shows the open button and the "sent you" line, with the message text
            // taken from the "message" attribute (empty if absent).
            case "1":
                tv_open.setVisibility(View.VISIBLE);
                tv_send_you.setVisibility(View.VISIBLE);
                tv_msg.setText(message.getStringAttribute("message", ""));
                tv_detail.setVisibility(View.GONE);
                break;
            // Statuses "2" and "3" hide the open button and show a fixed resource string together
            // with the detail link.
            case "2":
                tv_open.setVisibility(View.GONE);
                tv_send_you.setVisibility(View.GONE);
                tv_msg.setText(getString(R.string.no_red_packet));
                tv_detail.setVisibility(View.VISIBLE);
                break;
            case "3":
                tv_open.setVisibility(View.GONE);
                tv_send_you.setVisibility(View.GONE);
                tv_msg.setText(getString(R.string.red_packet_past_due));
                tv_detail.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.icon_close, R.id.tv_open, R.id.tv_detail})
    public void execute(View view) {
        switch (view.getId()) {
            case R.id.icon_close:
                finish();
                break;
            case R.id.tv_open:
                // The button is disabled while the claim request runs, so further taps cannot send
                // it again.
                Animation itemAnim = AnimationUtils.loadAnimation(this, R.anim.set_open_red_packet);
                itemAnim.setInterpolator(new LinearInterpolator());
                if (itemAnim != null) {
                    tv_open.startAnimation(itemAnim);
                    tv_open.setEnabled(false);
                }
                // The packet id comes from the message's "packet_id" attribute, or an empty string
                // when the attribute is absent.
                String packet_id = message.getStringAttribute("packet_id", "");
                presenter.receivePacket(packet_id);
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(this, RedPacketListActivity.class);
                intent.putExtra("packet_id", message.getStringAttribute("packet_id", ""));
                intent.putExtra("msg", message.getStringAttribute("message", ""));
                startActivity(intent);
                // Finishing here means going back from the list does not return to this dialog.
                finish();
                break;
        }
    }

    /**
     * Only receivePacket is used by this screen; the other view callbacks do nothing here.
     */
    @Override
    public void sendPacket(String status, String body) {

    }

    @Override
    public void validatePacket(String status, String body) {

    }

    @Override
    public void receivePacket(String status, String body) {
        // Stops the opening animation started in execute, whatever the outcome.
        tv_open.clearAnimation();
        // Status "1" means the packet was claimed and body is the amount: a body of "5.00" is
        // shown as "5.00" plus the money_unit string, at 40sp. Any other status shows body as-is.
        if (status.equals("1")) {
            tv_open.setVisibility(View.GONE);
            tv_msg.setText(body + getString(R.string.money_unit));
            tv_msg.setTextSize(40f);
            tv_detail.setVisibility(View.VISIBLE);
        } else {
            tv_open.setVisibility(View.GONE);
            tv_msg.setText(body);
            tv_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void quaryPacket(String status, String body) {

    }
}
