/*
 * Binds a message into the text layout: text bodies show their content, and any other body shows
 * the chat_other_message string. Its static handleStatus is also used by the location row. For
 * sent messages, handleStatus registers the send callback and sets the progress and failure views.
 * For received one-to-one messages not yet acked, it sends a read ack.
 */
package com.lordefen.hongmu.ease.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Text row; also shows a marker for message kinds that have no row of their own.
 */
public class EaseChatRowText extends EaseChatRow {

    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The layout is inflated before the base constructor finds views by id, so it must contain
        // tv_chatcontent.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // Bodies of any other kind get a fixed string instead of their content.
        if (message.getBody() instanceof EMTextMessageBody) {
            contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
        } else {
            contentView.setText(R.string.chat_other_message);
        }
        handleStatus(this, message);
    }

    /**
     * A tap on a text bubble does nothing beyond what the list's listener does.
     */
    @Override
    protected void onBubbleClick() {
    }

    /**
     * Sent messages show progress or failure by status; received one-to-one messages are acked as
     * read.
     */
    static void handleStatus(EaseChatRow row, EMMessage message) {
        // progressBar and statusView are used without null checks, so every layout passed through
        // here must contain progress_bar and msg_status.
        if (message.direct() == EMMessage.Direct.SEND) {
            row.setMessageSendCallback();
            row.progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
            // CREATE counts with FAIL, so a message never sent shows the mark that offers a
            // resend.
            row.statusView.setVisibility(message.status() == EMMessage.Status.FAIL
                    || message.status() == EMMessage.Status.CREATE ? View.VISIBLE : View.GONE);
        } else if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            // Group and room messages fail the ChatType check and are never acked here; a
            // one-to-one message is acked on each bind while isAcked is false.
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                // A failed ack is only logged; it is tried again on a later bind if isAcked is
                // still false.
                e.printStackTrace();
            }
        }
    }
}
