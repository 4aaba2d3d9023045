/*
 * Renders the flat SearchItem list as three kinds of row, header, body and footer, chosen by each
 * item's layout_type, and opens the next screen when a row is tapped. USER, GROUP and CHAT_RECODE
 * mark which section a row belongs to. CHAT_USER, CHAT_GROUP and CHAT_NETWORK mark what a body row
 * opens. The list is held by reference, so changes the owner makes show after
 * notifyDataSetChanged. Body rows open a profile, group details or a chat; footer rows open
 * SearchIntentActivity for their section.
 */
package com.lordefen.hongmu.search.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.GroupSimpleDetailActivity;
import com.lordefen.hongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.search.activity.SearchIntentActivity;
import com.lordefen.hongmu.search.model.SearchItem;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    Context context;
    List<SearchItem> list;
    /**
     * Section and chat-target codes lie in the 1001–1006 range, apart from the 0–2 layout codes,
     * so a type is never mistaken for a layout.
     */
    public static final int USER=1001;
    public static final int GROUP=1002;
    public static final int CHAT_RECODE=1003;
    public static final int CHAT_USER=1004;
    public static final int CHAT_GROUP=1005;
    public static final int CHAT_NETWORK=1006;
    public void setContent(String content) {
        this.content = content;
    }

    String content;

    public SearchAdapter(Context context, List<SearchItem> list) {
        this.context = context;
        this.list = list;
    }
    /**标题**/
    public static final int HEADER=1;
    /**列表内容**/
    public static final int BODY=0;
    /**底部**/
    public static final int FOOT=2;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType returns layout_type directly. This works because BODY, HEADER and FOOT are
     * 0, 1 and 2, inside the 0 to count-1 range that BaseAdapter requires.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public int getItemViewType(int position) {
        return list.get(position).getLayout_type();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchItem searchItem=list.get(position);
        HeaderHolder headerHolder=null;
        ItemHolder itemHolder=null;
        FooterHolder footHolder=null;
        // Each new view stores the holder for its layout in its tag. Recycled views are handed
        // back only for the same view type, so the casts below match.
        if(convertView==null){
            switch (searchItem.getLayout_type()){
                case BODY:
                    convertView= LayoutInflater.from(context).inflate(R.layout.search_item,null);
                    itemHolder=new ItemHolder(convertView);
                    convertView.setTag(itemHolder);
                    break;
                case HEADER:
                    convertView= LayoutInflater.from(context).inflate(R.layout.search_header,null);
                    headerHolder=new HeaderHolder(convertView);
                    convertView.setTag(headerHolder);
                    break;
                case FOOT:
                    convertView= LayoutInflater.from(context).inflate(R.layout.search_foot,null);
                    footHolder=new FooterHolder(convertView);
                    convertView.setTag(footHolder);
                    break;
            }
        }else {
            switch (searchItem.getLayout_type()){
                case BODY:
                    itemHolder=(ItemHolder)convertView.getTag();
                    break;
                case HEADER:
                    headerHolder=(HeaderHolder)convertView.getTag();
                    break;
                case FOOT:
                    footHolder=(FooterHolder)convertView.getTag();
                    break;
            }
        }
        switch (searchItem.getLayout_type()){
            case BODY:
                // The theme's default image shows until the avatar loads, and when the avatar is
                // null.
                Glide.with(context).load(searchItem.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble()).into(itemHolder.img_avatar);
                itemHolder.name_text.setText(searchItem.getName());
                // The second line is hidden when empty, so rows with only a name stay single-line.
                if(TextUtils.isEmpty(searchItem.getText_second())){
                    itemHolder.text_second.setVisibility(View.GONE);
                }else {
                    itemHolder.text_second.setVisibility(View.VISIBLE);
                    itemHolder.text_second.setText(searchItem.getText_second());
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CHAT_NETWORK rows open the profile or group detail screen, chosen by the
                        // section type, instead of a chat.
                        if(searchItem.getChat_type()==SearchAdapter.CHAT_NETWORK){
                            if(searchItem.getType()==SearchAdapter.USER){
                                context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("userId",searchItem.getId()).putExtra("scene","id"));
                            }else if(searchItem.getType()==SearchAdapter.GROUP){
                                context.startActivity(new Intent(context, GroupSimpleDetailActivity.class).putExtra("groupId",searchItem.getId()));
                            }
                        }else {
                            Intent intent=new Intent(context, ChatActivity.class);
                            // Contact and group rows are matched by their section type, and
                            // chat-record rows by the chat_type set when they were built. A
                            // chat-record row with neither code gets no chatType extra.
                            if(searchItem.getType()==SearchAdapter.USER||searchItem.getChat_type()==SearchAdapter.CHAT_USER){
                                intent.putExtra("chatType",1);
                            }else if(searchItem.getType()==SearchAdapter.GROUP||searchItem.getChat_type()==SearchAdapter.CHAT_GROUP) {
                                intent.putExtra("chatType",2);
                            }
                            intent.putExtra("userId",searchItem.getId());
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case HEADER:
                // The header label follows the section type; any other type leaves the recycled
                // view's text as it was.
                if(searchItem.getType()==USER){
                    headerHolder.search_header_text.setText(MyApplication.getInstance().getString(R.string.contacts));
                }else if(searchItem.getType()==GROUP){
                    headerHolder.search_header_text.setText(MyApplication.getInstance().getString(R.string.groups));
                }else if(searchItem.getType()==CHAT_RECODE){
                    headerHolder.search_header_text.setText(MyApplication.getInstance().getString(R.string.chat_message));
                }
                break;
            case FOOT:
                if(searchItem.getType()==USER){
                    footHolder.seach_foot_text.setText(MyApplication.getInstance().getString(R.string.more_contacts));
                }else if(searchItem.getType()==GROUP){
                    footHolder.seach_foot_text.setText(MyApplication.getInstance().getString(R.string.more_groups));
                }else if(searchItem.getType()==CHAT_RECODE){
                    footHolder.seach_foot_text.setText(MyApplication.getInstance().getString(R.string.more_chat_message));
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row before a footer is always the last body row of the same section,
                        // so position-1 supplies the search text, and the footer's type tells
                        // SearchIntentActivity which section to list.
                        context.startActivity(new Intent(context, SearchIntentActivity.class).putExtra("search_content",list.get(position-1).getSearch()).putExtra("type",searchItem.getType()));

                    }
                });
            break;
        }
        return convertView;
    }
    /**
     * Holders cache the findViewById lookups for each layout so recycled rows skip them.
     */
    class HeaderHolder{
        TextView search_header_text;
        public HeaderHolder(View v) {
            search_header_text=(TextView)v.findViewById(R.id.search_header_text);
        }
    }
    class FooterHolder{
        TextView seach_foot_text;
        public FooterHolder(View v) {
            seach_foot_text=(TextView)v.findViewById(R.id.search_foot_text);
        }
    }
    class ItemHolder{
        ImageView img_avatar;
        TextView name_text;
        TextView text_second;
        public ItemHolder(View v) {
            this.img_avatar=(ImageView)v.findViewById(R.id.search_img);
            this.name_text=(TextView)v.findViewById(R.id.search_text_frist);
            this.text_second=(TextView) v.findViewById(R.id.search_text_second);
        }


    }
}
