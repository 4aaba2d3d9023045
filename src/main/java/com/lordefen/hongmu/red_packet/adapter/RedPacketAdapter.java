/*
 * Fills a list with one row per red packet receiver. A row reuses a recycled view when one is
 * given and keeps its bound ViewHolder in the view's tag. The avatar, name, amount, time and
 * lucky-king label are then set from the bean at that position. Count and items come straight from
 * the receivers list passed in, so that list must not be null.
 */
package com.lordefen.hongmu.red_packet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.tools.HttpResult;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter{
    List<HttpResult.ReceiversBean> receivers;
    Context context;

    public RedPacketAdapter(List<HttpResult.ReceiversBean> receivers, Context context) {
        this.receivers = receivers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so an item's id changes when the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and bound only once; later calls that get this view back read the
        // holder from its tag, so the tag must stay set.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.red_packet_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        HttpResult.ReceiversBean bean=receivers.get(position);
        holder.it_name.setText(bean.getUsername());
        // The amount follows a yuan sign, so an amount of 5.20 shows as ￥5.20.
        holder.it_money.setText("￥" + bean.getAmount());
        holder.it_king.setText(context.getString(R.string.icon_king)+" 手气王");
        // The king label is shown only when is_lucky is 1 and hidden for any other value; it is
        // set on every call so a recycled row never keeps the last receiver's state.
        holder.it_king.setVisibility((bean.getIs_lucky()==1)?View.VISIBLE:View.GONE);

        // The placeholder image is shown while the avatar loads.
        Glide.with(context).load(bean.getAvatar()).placeholder(R.drawable.default_img).into(holder.it_avatar);
        holder.it_time.setText(bean.getDateline());


        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.red_packet_item_avatar)
        ImageView it_avatar;
        @BindView(R.id.red_packet_item_name)
        TextView it_name;
        @BindView(R.id.red_packet_item_king)
        TextView it_king;
        @BindView(R.id.red_packet_item_money)
        TextView it_money;
        @BindView(R.id.red_packet_item_time)
        TextView it_time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
