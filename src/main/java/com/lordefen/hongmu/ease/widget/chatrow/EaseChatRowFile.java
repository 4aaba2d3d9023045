/*
 * Shared base for rows whose message carries a file. Any status callback refreshes the whole list
 * through the adapter. handleSendMessage, called by a subclass while binding a sent message,
 * registers the send callback and then sets the progress bar, the percentage and the failure mark
 * from the message status.
 */
package com.lordefen.hongmu.ease.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Base of rows whose message carries a file (the image row): a status change refreshes the list, and
 * handleSendMessage shows a sent message's progress, percentage and failure mark by its status.
 */
public abstract class EaseChatRowFile extends EaseChatRow {

    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onUpdateView() {
        // notifyDataSetChanged makes the list draw its rows again, so the new status is shown by
        // the next bind rather than patched into this row.
        adapter.notifyDataSetChanged();
    }

    protected void handleSendMessage() {
        // The callback is registered before the status is read, so changes that come after this
        // bind reach the row.
        setMessageSendCallback();
        switch (message.status()) {
            case SUCCESS:
                show(progressBar, false);
                show(percentageView, false);
                show(statusView, false);
                break;
            case FAIL:
                show(progressBar, false);
                show(percentageView, false);
                show(statusView, true);
                break;
            case INPROGRESS:
                show(progressBar, true);
                show(percentageView, true);
                if (percentageView != null) {
                    // This shows the progress at bind time; later progress arrives through the
                    // callback's onProgress.
                    percentageView.setText(message.progress() + "%");
                }
                show(statusView, false);
                break;
            // Any other status, such as a message only created, shows the failure mark, whose
            // click the base row hands to onResendClick.
            default:
                show(progressBar, false);
                show(percentageView, false);
                show(statusView, true);
                break;
        }
    }

    /**
     * Layouts may lack any of these views, so a missing one is skipped.
     */
    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
