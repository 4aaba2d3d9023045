/*
 * Feeds a list view with the labels given to the constructor, one row per label, and reuses
 * recycled row views. For each row it joins the member names with commas. It titles the row with
 * the label name, followed by the member count in brackets when a member list is present.
 */
package com.lordefen.hongmu.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.tools.HttpResult;

import java.util.List;

/**
 * Contact labels: the name, with the member count and names when the server sent the members.
 */
public class ContactLabelAdapter extends BaseAdapter {
    /**
     * Held by reference; after changing it, call notifyDataSetChanged so the list reads getCount
     * and the rows again.
     */
    private List<HttpResult.LabelsBean> labels;
    private Context context;

    public ContactLabelAdapter(List<HttpResult.LabelsBean> labels, Context context) {
        this.labels = labels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public HttpResult.LabelsBean getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled view is offered. Both text views are set on every call, so
        // nothing from a reused row is left showing.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_contact_label_item, parent, false);
        }
        HttpResult.LabelsBean label = getItem(position);
        List<UserBean> members = label.getMembers();
        StringBuilder names = new StringBuilder();
        // A null list gives the bare name and an empty second line, while an empty list gives
        // "Name(0)".
        if (members != null) {
            for (UserBean member : members) {
                // The separator goes before every name except the first. Members Ann and Bo under
                // the label Friends give "Ann, Bo" and the title "Friends(2)".
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(member.getName());
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_label_name))
                .setText(members == null ? label.getName() : label.getName() + "(" + members.size() + ")");
        ((TextView) convertView.findViewById(R.id.tv_label_members)).setText(names.toString());
        return convertView;
    }
}
