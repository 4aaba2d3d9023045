/*
 * Feeds a list of menu entries into a list view, one row per entry, built from the
 * item_myinfo_margin layout. Each row shows an icon glyph converted by Utils.setUnicode and tinted
 * with the entry's color string, then the entry's title, and a spacer shown only when the entry's
 * sign equals 1. Tapping a row starts one of two screens. If the entry's url starts with "http",
 * it opens in WebActivity. Otherwise the url is used as an activity class name. Rows are recycled
 * through an InfoHolder kept in each view's tag.
 */
package com.lordefen.hongmu.myinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.Utils;
import com.lordefen.hongmu.web.view.activity.WebActivity;
import com.lordefen.hongmu.widget.IconTextView;

import java.util.List;

public class InfoAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to start activities. The web branch casts it to Activity, so it
     * must be one.
     */
    private Context context;
    private List<HttpResult.MenusBean> menus;

    public InfoAdapter(Context context, List<HttpResult.MenusBean>  menus){
        this.context = context;
        this.menus = menus;
    }
    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoHolder holder;
        if(convertView == null){
            // With a null parent, layout params declared on the layout's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myinfo_margin, null);
            holder = new InfoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InfoHolder) convertView.getTag();
        }
        final HttpResult.MenusBean bean = menus.get(position);

        // Both branches set visibility, because a recycled row keeps the state it had for its
        // previous entry.
        if(bean.getSign() == 1){
            holder.view_margin.setVisibility(View.VISIBLE);
        }  else {
            holder.view_margin.setVisibility(View.GONE);
        }

        String icon = Utils.setUnicode(bean.getIcon());

        holder.icon_margin.setText(icon);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as an
        // empty one.
        holder.icon_margin.setTextColor(Color.parseColor(bean.getColor()));
        holder.tv_margin.setText(bean.getTitle());
        // A new listener replaces the old one on each bind, so a recycled row always acts on its
        // current entry.
        holder.ll_margin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean.getUrl().startsWith("http")){
                    Intent intent = WebActivity.getInstance((Activity) context);

                    intent.putExtra("url", bean.getUrl());
                    intent.putExtra("titleName", bean.getTitle());

                    context.startActivity(intent);
                } else {

                    Intent intent  = new Intent();
                    // The url must be a full activity class name inside the context's package.
                    intent.setClassName(context, bean.getUrl());
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    class InfoHolder{

        View view_margin;
        IconTextView icon_margin;
        TextView tv_margin;
        LinearLayout ll_margin;

        public InfoHolder(View view){
            view_margin = view.findViewById(R.id.view_margin);
            icon_margin = (IconTextView) view.findViewById(R.id.icon_margin);
            tv_margin = (TextView) view.findViewById(R.id.tv_margin);
            ll_margin = (LinearLayout) view.findViewById(R.id.ll_margin);
        }
    }


}
