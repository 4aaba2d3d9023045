/*
 * Adapter over a list of UserBean for the @-mention picker. Each row shows the member's nickName
 * and the avatar URL loaded by Glide. Rows are recycled, and getItem returns the UserBean, so a
 * click handler can read which member was picked.
 */
package com.lordefen.hongmu.chat.adapter;

import android.content.Context;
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
import com.lordefen.hongmu.beans.UserBean;

import java.util.List;

/**
 * Group members to pick for an @-mention: avatar and the nickname shown in the group.
 */
public class PickUserAdapter extends BaseAdapter {
    private List<UserBean> users;
    private Context context;

    public PickUserAdapter(List<UserBean> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled view is offered. The name and the image are set on every
        // call, so a reused row shows the new member.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_pick_user_item, parent, false);
        }
        UserBean user = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(user.getNickName());
        // Glide loads the image off the main thread and, with DiskCacheStrategy.ALL, caches both
        // the source and the resized result on disk. It shows the theme's default image until the
        // load finishes.
        Glide.with(context)
                .load(user.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                .into((ImageView) convertView.findViewById(R.id.avatar));
        return convertView;
    }
}
