/*
 * A BaseAdapter over the caller's GroupBean list. It inflates ease_row_group for new rows and
 * reuses old ones through a ViewHolder kept in the view's tag. The list is held by reference, not
 * copied, so the caller's changes show after notifyDataSetChanged.
 */
package com.lordefen.hongmu.ease.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;

import java.util.List;

/**
 * The joined groups: avatar, name and member count.
 */
public class EaseGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, read on every getCount and getItem call.
     */
    private List<GroupBean> groups;

    public EaseGroupAdapter(Context context, List<GroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay with a group when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows inflate and look up their views; reused rows read the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_group, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.group_member_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBean group = getItem(position);
        holder.name.setText(group.getName());
        // A null or empty count leaves the text blank; a count of "12" shows as "(12)".
        holder.count.setText(TextUtils.isEmpty(group.getMembers_count()) ? "" : "(" + group.getMembers_count() + ")");
        Glide.with(context)
                .load(group.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                .into(holder.avatar);
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView count;
    }
}
