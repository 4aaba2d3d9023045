package com.lordefen.hongmu.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.ActionItem;
import com.lordefen.hongmu.widget.IconTextView;

import java.util.List;

/**
 * The title bar's drop-down menu: a list of ActionItem rows (icon glyph and title) under an
 * arrow that points at the anchor. The caller shows the returned window.
 */
public class TopArrowPopup {

    private Activity activity;

    public TopArrowPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the menu for the given items. A tap on a row closes the menu and is passed on to the
     * listener with the row's position.
     */
    public PopupWindow showTipPopupWindow(View anchor, final List<ActionItem> items,
                                          final AdapterView.OnItemClickListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.top_arrow_popup, null);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_list);
        // The theme may give its own background and arrow; otherwise the layout's own stay.
        if (Lordefen.getLordefenTheme().getPopBgDrawable() != 0) {
            listView.setBackgroundResource(Lordefen.getLordefenTheme().getPopBgDrawable());
        }
        if (Lordefen.getLordefenTheme().getPopArrowDrawble() != 0) {
            contentView.findViewById(R.id.pop_arrow).setBackgroundResource(Lordefen.getLordefenTheme().getPopArrowDrawble());
        }
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.top_arrow_popup_item, parent, false);
                }
                ActionItem item = items.get(position);
                ((IconTextView) convertView.findViewById(R.id.pop_item_icon)).setText(item.getIcon_str());
                ((TextView) convertView.findViewById(R.id.pop_item_title)).setText(item.getmTitle());
                return convertView;
            }
        });
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        return popupWindow;
    }
}
