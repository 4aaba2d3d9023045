/*
 * Shows a location message as its address and, on a bubble tap the list's listener does not take,
 * opens TencentMapActivity with the point's latitude, longitude and address as extras. The body is
 * stored in onSetUpView, so onBubbleClick relies on setUpView having run first.
 */
package com.lordefen.hongmu.ease.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.tencentmap.TencentMapActivity;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Location row: shows the address; a tap opens the map at the sent point.
 */
public class EaseChatRowLocation extends EaseChatRow {

    private TextView locationView;
    private EMLocationMessageBody locBody;

    public EaseChatRowLocation(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The message direction picks the layout; it must be inflated here because the base
        // constructor looks up views by id right after this call.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_location : R.layout.ease_row_sent_location, this);
    }

    @Override
    protected void onFindViewById() {
        locationView = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    protected void onUpdateView() {
        // A status change redraws the list, and the next bind shows the new state.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // The cast requires a location body; it is kept for the click handler.
        locBody = (EMLocationMessageBody) message.getBody();
        locationView.setText(locBody.getAddress());
        // Reuses the text row's status handling: for sent messages the send callback, progress bar
        // and failure mark; for received one-to-one messages a read ack.
        EaseChatRowText.handleStatus(this, message);
    }

    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent(context, TencentMapActivity.class);
        intent.putExtra("type", "location");
        intent.putExtra("flag", 1);
        intent.putExtra("latitude", locBody.getLatitude());
        intent.putExtra("longitude", locBody.getLongitude());
        intent.putExtra("address", locBody.getAddress());
        context.startActivity(intent);
    }
}
