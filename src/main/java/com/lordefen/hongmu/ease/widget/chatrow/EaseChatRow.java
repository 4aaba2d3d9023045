package com.lordefen.hongmu.ease.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;
import com.lordefen.hongmu.R;

import java.util.Date;

/**
 * Base of a chat message row. The constructor inflates the subclass's layout (onInflateView) and finds
 * the common views by id (timestamp, iv_userhead, tv_userid, bubble, progress_bar, msg_status, tv_ack,
 * tv_delivered, percentage; each may be absent) and then the subclass's (onFindViewById). The adapter
 * then calls setUpView, which fills time stamp, avatar, nick and receipt views, wires the clicks and
 * calls onSetUpView. Status callbacks of the message run onUpdateView on the UI thread.
 */
public abstract class EaseChatRow extends LinearLayout {

    /** What a row's clicks are handed to; a bubble click the listener does not take goes to onBubbleClick. */
    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onResendClick(EMMessage message);
    }

    protected LayoutInflater inflater;
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;

    protected MessageListItemClickListener itemClickListener;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        ackedView = (TextView) findViewById(R.id.tv_ack);
        deliveredView = (TextView) findViewById(R.id.tv_delivered);
        percentageView = (TextView) findViewById(R.id.percentage);
        onFindViewById();
    }

    /**
     * Binds the row to a message at a list position: the time stamp shows unless the previous
     * message is within 30 seconds; avatar and nick are the sender's (the signed-in user for sent
     * messages).
     */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            Object previous = position > 0 && adapter != null ? adapter.getItem(position - 1) : null;
            if (previous instanceof EMMessage
                    && DateUtils.isCloseEnough(message.getMsgTime(), ((EMMessage) previous).getMsgTime())) {
                timeStampView.setVisibility(View.GONE);
            } else {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(View.VISIBLE);
            }
        }
        String sender = message.direct() == EMMessage.Direct.SEND ? EMClient.getInstance().getCurrentUser()
                : message.getFrom();
        EaseUserUtils.setUserAvatar(context, sender, userAvatarView);
        if (usernickView != null) {
            EaseUserUtils.setUserNick(sender, usernickView);
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            if (ackedView != null) {
                ackedView.setVisibility(message.isAcked() ? View.VISIBLE : View.INVISIBLE);
            }
            if (deliveredView != null) {
                deliveredView.setVisibility(!message.isAcked() && message.isDelivered() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.direct() == EMMessage.Direct.SEND
                                ? EMClient.getInstance().getCurrentUser() : message.getFrom());
                    }
                }
            });
        }
    }

    /** The send outcome and progress of this row's message update the row. */
    protected void setMessageSendCallback() {
        message.setMessageStatusCallback(new StatusCallback());
    }

    /** The download outcome and progress of this row's message (its thumbnail) update the row. */
    protected void setMessageReceiveCallback() {
        message.setMessageStatusCallback(new StatusCallback());
    }

    private class StatusCallback implements EMCallBack {
        @Override
        public void onSuccess() {
            updateView();
        }

        @Override
        public void onError(int code, String error) {
            updateView();
        }

        @Override
        public void onProgress(final int progress, String status) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (percentageView != null) {
                        percentageView.setText(progress + "%");
                    }
                }
            });
        }
    }

    private void updateView() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    /** Inflates the row layout into this view. */
    protected abstract void onInflateView();

    /** Finds the subclass's own views. */
    protected abstract void onFindViewById();

    /** Called on the UI thread when the message's status changed. */
    protected abstract void onUpdateView();

    /** Fills the subclass's views from the message. */
    protected abstract void onSetUpView();

    /** A click on the bubble that the list's listener did not take. */
    protected abstract void onBubbleClick();
}
