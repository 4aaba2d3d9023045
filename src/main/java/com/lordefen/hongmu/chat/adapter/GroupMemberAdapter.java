/*
 * Supplies avatar cells for a group's members to an AdapterView. Entries of type BODY show a
 * member, and MINUS and ADDITION entries show the remove and add buttons. The caller owns the
 * list, and getView changes it. When not showing all and the list has at least 45 entries, the
 * last visible slots are retyped as the minus and add buttons. getCount caps the display at 45
 * unless setAll(true) is used. Delete mode hides the buttons and shows a delete mark on each
 * member.
 */
package com.lordefen.hongmu.chat.adapter;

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
import com.lordefen.hongmu.chat.model.GroupMember;

import java.util.List;

/**
 * 群详情
 */
public class GroupMemberAdapter extends BaseAdapter {

    /**
     * These values double as view types. getViewTypeCount returns 3, so they must stay in the
     * range 0 to 2.
     */
    public static final int BODY = 0;
    public static final int MINUS = 1;
    public static final int ADDITION = 2;

    private static final int MAX_SIZE = 45;

    private int res;
    private List<GroupMember> objects;
    private boolean all; //默认仅展示45个头像
    private boolean add;
    private boolean minus;
    private View more_view;
    private Context context;
    public boolean isInDeleteMode;
    private boolean friend; //区分群聊和添加朋友
    private View.OnClickListener addClickListener;
    private View.OnClickListener minusClickListener;

    private int type = BODY;//0代表展示, 1代表减号, 2代表加号
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GroupMemberAdapter(Context context, int res, List<GroupMember> objects) {
        this.objects = objects;
        this.res = res;
        this.context = context;
    }

    public void setAdd(boolean add){
        this.add = add;
    }
    public void setMinus(boolean minus){
        this.minus = minus;

    }
    public boolean isAdd(){
        return add;
    }
    public boolean isMinus(){
        return minus;
    }

    public void setFriend(boolean friend){
        this.friend = friend;
    }
    public boolean isFriend(){
        return friend;
    }

    public void setMore_view(View more_view) {
        this.more_view = more_view;
    }

    public View getMore_view() {
        return more_view;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isAll() {
        return all;
    }
    public void setInDeleteMode(boolean isInDeleteMode) {
        this.isInDeleteMode = isInDeleteMode;
    }
    public void setAddClickListener(View.OnClickListener addClickListener){
        this.addClickListener = addClickListener;
    }
    public View.OnClickListener getAddClickListener(){
        return addClickListener;
    }

    public void setMinusClickListener(View.OnClickListener minusClickListener){
        this.minusClickListener = minusClickListener;
    }
    public View.OnClickListener getMinusClickListener(){
        return minusClickListener;
    }

    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The view type comes from each member's own type, so recycled convertViews stay among rows of
     * the same kind.
     */
    public int getItemViewType(int position) {
        return objects.get(position).getType();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(res, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imgDetele = (ImageView)convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, with 50 members and minus and add both set, item 44 becomes MINUS and item
        // 43 becomes ADDITION. With only add set, item 44 becomes ADDITION. This overwrites
        // entries in the caller's list, and nothing here sets them back to BODY. setMore_view must
        // have been called before this branch runs.
        if (!isAll() && objects.size() >= MAX_SIZE) {
            getMore_view().setVisibility(View.VISIBLE);
            
            if (isMinus()){
                objects.get(MAX_SIZE-1).setType(MINUS);//判断是否为剔除用户成员
                if (isAdd()){
                    objects.get(MAX_SIZE-2).setType(ADDITION);//判断是否为添加用户成员
                }
            }else {
                if (isAdd()){
                    objects.get(MAX_SIZE-1).setType(ADDITION);
                }
            }
            
        }

        // getItem indexes the whole list. Positions stay below getCount, so with the cap in place
        // the members beyond 45 are never read here.
        GroupMember member = (GroupMember) getItem(position);
        switch (member.getType()){
            case BODY:
                // The avatar URL is stored as a tag under the iv_avatar key on the image view.
                if (!TextUtils.isEmpty(member.getUserBean().getAvatar())) {
                    holder.imageView.setTag(R.id.iv_avatar, member.getUserBean().getAvatar());
                    Glide.with(context)
                            .load(member.getUserBean().getAvatar())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                            .into(holder.imageView);
                } else {
                    // This cancels any Glide request still pending on a recycled view, so an
                    // earlier avatar cannot replace the default image after it is set.
                    Glide.clear(holder.imageView);
                    holder.imageView.setTag(R.id.iv_avatar, Lordefen.getLordefenTheme().getDefauleImageDrawble());
                    holder.imageView.setImageResource(Lordefen.getLordefenTheme().getDefauleImageDrawble());
                }
                if (!TextUtils.isEmpty(member.getUserBean().getName())) {
                    holder.textView.setText(member.getUserBean().getName());
                } else {
                    holder.textView.setText("");
                }
                // In delete mode, member cells show the delete mark. Otherwise it is hidden.
                if (isInDeleteMode){
                    holder.imgDetele.setVisibility(View.VISIBLE);
                }else {
                    holder.imgDetele.setVisibility(View.GONE);
                }
                break;
            case MINUS:
                holder.textView.setText("");
                holder.imageView.setTag(R.id.iv_avatar, R.drawable.chat_smiley_minus_btn);
                holder.imageView.setImageResource(R.drawable.chat_smiley_minus_btn);
                // In delete mode, the minus cell is hidden but still counted by getCount.
                if (isInDeleteMode){
                    convertView.setVisibility(View.GONE);
                }else {
                    convertView.setVisibility(View.VISIBLE);
                }

                // The click listener goes on the whole cell. It is null if setMinusClickListener
                // was never called.
                convertView.setOnClickListener(getMinusClickListener());
                break;
            case ADDITION:
                holder.textView.setText("");
                holder.imageView.setTag(R.id.iv_avatar, R.drawable.chat_smiley_add_btn);
                holder.imageView.setImageResource(R.drawable.chat_smiley_add_btn);
                if (isInDeleteMode){
                    convertView.setVisibility(View.GONE);
                }else {
                    convertView.setVisibility(View.VISIBLE);
                }

                // As with minus, the add button's listener comes from setAddClickListener and is
                // null if that was never set.
                convertView.setOnClickListener(getAddClickListener());
                break;
        }


        return convertView;
    }

    @Override
    public int getCount() {
        // With 60 members, this returns 45 when all is false and 60 when all is true. With 30
        // members, it returns 30 either way.
        return isAll() ? objects.size() : objects.size() > MAX_SIZE ? MAX_SIZE : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView imgDetele;
    }
}
