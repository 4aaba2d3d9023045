/*
 * An ArrayAdapter of EaseUser rows that also acts as a SectionIndexer keyed by initial letter.
 * getView shows a letter header only when a row's letter differs from the row above, so the items
 * must already be grouped by letter for each letter to get exactly one header. getSections
 * rebuilds the letters and the first position of each letter from the current items.
 * getPositionForSection and getSectionForPosition read those cached lists, so they reflect the
 * data only as of the last getSections call.
 */
package com.lordefen.hongmu.ease.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows sorted by initial letter; the first row of each letter shows the letter as a
 * header. The letters are the sections EaseSidebar jumps to.
 */
public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {
    /**
     * The row layout, inflated for each new row; it must contain the header, avatar and name
     * views.
     */
    private int res;
    /**
     * Parallel with sectionPositions: index i holds a letter, and sectionPositions index i holds
     * the position of that letter's first row.
     */
    private List<String> sections = new ArrayList<>();
    private List<Integer> sectionPositions = new ArrayList<>();

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        this.res = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EaseUser user = getItem(position);
        String letter = user.getInitialLetter();
        // For letters A, A, B, headers show on rows 0 and 2 only. Row 0 always gets a header.
        if (position == 0 || !TextUtils.equals(letter, getItem(position - 1).getInitialLetter())) {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(letter);
        } else {
            holder.header.setVisibility(View.GONE);
        }
        // A non-empty remark is shown in place of the nickname.
        holder.name.setText(TextUtils.isEmpty(user.getRemark()) ? user.getNick() : user.getRemark());
        Glide.with(getContext())
                .load(user.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                .into(holder.avatar);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Both lists are cleared first, so each call rebuilds them from the current items.
        sections.clear();
        sectionPositions.clear();
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getInitialLetter();
            // If a letter comes back after a different letter, only its first position is kept, so
            // the later rows with that letter cannot be jumped to.
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionPositions.add(i);
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // getSections must have run since the data last changed; an index outside the cached list
        // throws.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Picks the last section that starts at or before the position. With starts [0, 5, 9],
        // position 7 gives section 1. An empty list gives 0.
        int section = 0;
        for (int i = 0; i < sectionPositions.size(); i++) {
            if (sectionPositions.get(i) <= position) {
                section = i;
            }
        }
        return section;
    }

    private static class ViewHolder {
        TextView header;
        ImageView avatar;
        TextView name;
    }
}
