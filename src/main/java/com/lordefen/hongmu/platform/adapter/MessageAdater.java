/*
 * Binds a list of HttpResult.SystemMessages to platform_message_item rows. Each row shows the
 * title, plus a badge and a hint built from the unread count. Tapping a row that has a url opens
 * WebActivity with that url and title. The adapter holds the caller's list itself, so edits to
 * that list appear after notifyDataSetChanged.
 */
package com.lordefen.hongmu.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.web.view.activity.WebActivity;

import java.util.List;

/**
 * Rows of the system message categories sent by the server: the title, the unread count when
 * there is one, and a tap opens the category's page.
 */
public class MessageAdater extends BaseAdapter {

    private Context context;
    /**
     * getCount and getView read this list directly, so it must not be null.
     */
    private List<HttpResult.SystemMessages> msgs;

    public MessageAdater(Context context, List<HttpResult.SystemMessages> msgs) {
        this.context = context;
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every view below is set on each call; otherwise a reused row
            // would still show its earlier item.
            convertView = LayoutInflater.from(context).inflate(R.layout.platform_message_item, parent, false);
        }
        final HttpResult.SystemMessages msg = msgs.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.msg_item_title);
        TextView num = (TextView) convertView.findViewById(R.id.msg_item_num);
        TextView hint = (TextView) convertView.findViewById(R.id.msg_item_hint);
        title.setText(msg.getTitle());
        // A count of 0 or none shows no badge.
        if (!TextUtils.isEmpty(msg.getNum()) && !msg.getNum().equals("0")) {
            num.setVisibility(View.VISIBLE);
            num.setText(msg.getNum());
            // With a count of "3", the hint is "3" followed by the some_new_messages text.
            hint.setText(msg.getNum() + context.getString(R.string.some_new_messages));
        } else {
            num.setVisibility(View.GONE);
            hint.setText(context.getString(R.string.no_new_messages));
        }
        // A new listener replaces the one left on a recycled row, so each tap uses this position's
        // msg.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(msg.getUrl())) {
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity, not an application context.
                    Intent intent = WebActivity.getInstance((Activity) context);
                    intent.putExtra("url", msg.getUrl());
                    intent.putExtra("titleName", msg.getTitle());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
