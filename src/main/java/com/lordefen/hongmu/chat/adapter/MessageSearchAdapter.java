/*
 * Lists search results over chat text messages, each row showing the trimmed text, the sender's
 * avatar and nickname. The list the caller passes in is both what the adapter displays and what
 * the filter clears and refills, while copyMsgs keeps a full snapshot that every query searches.
 * The overridden notifyDataSetChanged copies the displayed list back into that snapshot, unless
 * the call came from publishResults. getView also drops any message whose trimmed text is empty,
 * so such messages disappear from later searches too.
 */
package com.lordefen.hongmu.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchAdapter extends ArrayAdapter<EMMessage> {
    private Context context;
    private LayoutInflater inflater;
    private List<EMMessage> messages = null;
    /**
     * Full snapshot of searchable messages; the filter reads this list and never the displayed
     * one.
     */
    private List<EMMessage> copyMsgs;
    private ContentFilter filter;
    /**
     * Set by publishResults just before it notifies, so that notification leaves copyMsgs
     * unchanged.
     */
    private boolean notiyfyByFilter;

    public MessageSearchAdapter(Context context, int textViewResourceId, List<EMMessage> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list itself, the same object the ArrayAdapter holds; filtering clears and
        // refills it in place.
        this.messages = objects;
        copyMsgs = new ArrayList<>();
        copyMsgs.addAll(messages);
    }

    /**
     * The filter is built once and searches copyMsgs, so every query runs over the full list, not
     * what the previous query left in messages.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContentFilter(copyMsgs);

        }
        return filter;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_search_message_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        try {
            EMMessage message = getItem(position);
            // Only text messages are expected here, since the body is cast to EMTextMessageBody.
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            String content = body.getMessage().trim();
            if (!TextUtils.isEmpty(content)) {
                holder.content.setText(content);
                // The attribute reads can throw HyphenateException, which is caught below and only
                // printed.
                Glide.with(context)
                        .load(getItem(position).getStringAttribute("avatar"))
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(holder.headImg);
                holder.nickName.setText(getItem(position).getStringAttribute("nickName"));
            } else {
                // Removing the row and notifying outside the filter also copies the shortened list
                // into copyMsgs, so the empty message leaves every later search.
                messages.remove(position);
                notifyDataSetChanged();
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class Holder {
        public Holder(View view) {
            headImg = (ImageView) view.findViewById(R.id.headImg);
            nickName = (TextView) view.findViewById(R.id.nickName);
            content = (TextView) view.findViewById(R.id.content);
        }

        ImageView headImg;
        TextView nickName;
        TextView content;
    }

    /**
     * The flag is cleared on every call, so only the one notification right after publishResults
     * skips the snapshot refresh.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!notiyfyByFilter) {
            copyMsgs.clear();
            copyMsgs.addAll(messages);
        }
        notiyfyByFilter = false;
    }

    class ContentFilter extends Filter {
        /**
         * The same list object as copyMsgs, so refreshes of the snapshot are seen by later
         * queries.
         */
        private List<EMMessage> marginMsg;

        public ContentFilter(List<EMMessage> marginMsg) {
            this.marginMsg = marginMsg;
        }

        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults resultResults = new FilterResults();
            if (marginMsg == null) {
                marginMsg = new ArrayList<>();
            }

            // A null or empty query brings back the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                resultResults.values = copyMsgs;
                resultResults.count = copyMsgs.size();
            } else {
                String prefixString = prefix.toString();
                final int count = marginMsg.size();
                final ArrayList<EMMessage> newCons = new ArrayList<EMMessage>();

                for (int i = 0; i < count; i++) {
                    final EMMessage message = marginMsg.get(i);
                    String content = ((EMTextMessageBody) message.getBody()).getMessage().trim();
                    // Case-sensitive substring match on the trimmed text: the query "lo" matches
                    // "hello" but not "LO".
                    if (content.contains(prefixString)) {
                        if (!newCons.contains(content))
                            newCons.add(message);
                    }
                }
                for (int i = 0; i < newCons.size(); i++) {

                }
                resultResults.values = newCons;
                resultResults.count = newCons.size();
            }

            return resultResults;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is emptied first, so a query with no matches leaves it empty.
            messages.clear();

            if (results.values != null) {
                messages.addAll((ArrayList<EMMessage>) results.values);
            }

            // Matches set the flag so copyMsgs stays whole; zero matches invalidate instead, which
            // does not go through the overridden notify.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
