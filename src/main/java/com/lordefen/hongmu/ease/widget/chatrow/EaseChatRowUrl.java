/*
 * Shows a link card built from string attributes of a text message: title, description, thumbnail
 * URL, target URL and an optional link type. The link type, when present, shows a badge row whose
 * icon is chosen by matching the text against three string resources. Glide loads the icons and
 * thumbnail. A tap opens the target in WebOpenNewActivity, but only for http or https links.
 * handleTextMessage updates send-status views or sends a read receipt, as the other row types do.
 */
package com.lordefen.hongmu.ease.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.web.view.activity.WebOpenNewActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

public class EaseChatRowUrl extends EaseChatRow {

    /**
     * Values are read fresh from the message attributes on each setup, and each is null when its
     * attribute is absent.
     */
    String title, desc, img, url, subName;
    TextView tv_title, tv_desc, sub_name;
    ImageView imgView, sub_img;
    LinearLayout ll_sub;
    EMTextMessageBody txtBody;
    View sub_view;

    public EaseChatRowUrl(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_receive_url : R.layout.ease_row_send_url, this);
    }

    @Override
    protected void onFindViewById() {
        tv_title = (TextView) findViewById(R.id.tv_url_title);
        tv_desc = (TextView) findViewById(R.id.tv_url_desc);
        imgView = (ImageView) findViewById(R.id.img_thumn);
        sub_name = (TextView) findViewById(R.id.sub_name);
        sub_img = (ImageView) findViewById(R.id.sub_img);
        ll_sub = (LinearLayout) findViewById(R.id.sub_ll);
        sub_view = findViewById(R.id.sub_view);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        txtBody = (EMTextMessageBody) message.getBody();
        title = message.getStringAttribute("chat_url_title", null);
        desc = message.getStringAttribute("chat_url_desc", null);
        img = message.getStringAttribute("chat_url_img", null);
        url = message.getStringAttribute("chat_url_url", null);
        subName = message.getStringAttribute("link_type", null);
        // A link type that matches none of the three resource strings still shows the badge and
        // its text, but no icon is loaded, so sub_img keeps whatever it already showed.
        if (subName != null) {
            ll_sub.setVisibility(View.VISIBLE);
            sub_view.setVisibility(View.VISIBLE);
            if (subName.equals(getResources().getString(R.string.attach_auction))) {
                Glide.with(context).load(R.drawable.sub_auction).into(sub_img);
            } else if (subName.equals(getResources().getString(R.string.attach_product))) {
                Glide.with(context).load(R.drawable.sub_good).into(sub_img);
            } else if (subName.equals(getResources().getString(R.string.attach_collection))) {
                Glide.with(context).load(R.drawable.sub_collection).into(sub_img);
            }
            sub_name.setText(subName);
        } else {
            ll_sub.setVisibility(View.GONE);
            sub_view.setVisibility(View.GONE);
        }

        tv_title.setText(title);
        tv_desc.setText(desc);
        // With no image URL nothing is loaded, so imgView keeps its current content.
        if (img != null) {
            Glide.with(context).load(img).asBitmap().into(imgView);
        }
        handleTextMessage();

    }

    @Override
    protected void onBubbleClick() {
        // Taps on a missing or non-web URL are ignored. The untrimmed url, not the trimmed one,
        // goes into the intent.
        if (!isWebUrl(url)) {
            return;
        }
        Intent intent = new Intent(getContext(), WebOpenNewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("removeHeader", message.getBooleanAttribute("removeHeader", false));
        context.startActivity(intent);
    }

    private static boolean isWebUrl(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 消息回调
     */
    protected void handleTextMessage() {
        // Sent messages map their status to the progress and status views. Received one-to-one
        // messages not yet acked get a read receipt.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // 目前只支持单聊收据
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
