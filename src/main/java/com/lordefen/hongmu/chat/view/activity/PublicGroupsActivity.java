/*
 * Shows a paged list of recommended public groups and opens a group's detail screen when its row
 * is tapped. initView reads the "type" extra to pick the title and builds the adapter over
 * groupBeens. It then shows a loading dialog and asks GroupsPresenter for page "1". Results arrive
 * through the IGroupsView callback recommendGroups, which closes the dialog, appends to the list
 * shared with ListGroupAdapter and advances page. Tapping "add more" repeats the request with the
 * advanced page, and tapping the search bar opens SearchIntentActivity with type 1.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.presenter.GroupsImpl;
import com.lordefen.hongmu.chat.presenter.GroupsPresenter;
import com.lordefen.hongmu.chat.view.iview.IGroupsView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.search.activity.SearchIntentActivity;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

public class PublicGroupsActivity extends MyBaseActivity implements View.OnClickListener, IGroupsView {
    private ListGroupAdapter adapter;
    /**
     * Built when the field is initialised, with this activity as the view that receives the
     * results.
     */
    GroupsPresenter presenter=new GroupsImpl(this);
    private List<GroupBean> groupBeens;
    /**
     * Static, so a value set on it outlives this instance until initView sets it back to null.
     */
    public static EMGroup searchedGroup;
    private TextView nameText;
    private ListView gListView;
    private RelativeLayout containerLayout;
    private RelativeLayout idET;
    private static final String TAG = "PublicGroupsSeachActivity";
    private TextView add_more;
    /**
     * 0 selects the search title and 1 the hot-group title; any other value leaves the title as
     * the layout sets it. It is passed unchanged with every request.
     */
    int type;
    /**
     * The next page to request, kept as a string; recommendGroups is the only place that changes
     * it after initView sets "1".
     */
    String page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // A missing extra gives 0, so the search-public-group title.
        type=getIntent().getIntExtra("type",0);
        if (type==0){
            titleName.setText(getString(R.string.search_public_group));
        }else if (type==1){
            titleName.setText(getString(R.string.contact_hot_group));
        }
        titleBack.setVisibility(View.VISIBLE);
        add_more= (TextView) findViewById(R.id.addmore);
        add_more.setOnClickListener(this);
        idET=(RelativeLayout) findViewById(R.id.ed_search_id);
        idET.setOnClickListener(this);
        nameText=(TextView) findViewById(R.id.name);
        gListView=(ListView) findViewById(R.id.group_list);
        // The adapter keeps this same list object, so appending to groupBeens and calling
        // notifyDataSetChanged is enough to show new rows.
        groupBeens=new ArrayList<>();
        adapter=new ListGroupAdapter(this,groupBeens);
        gListView.setAdapter(adapter);
        page="1";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(PublicGroupsActivity.this,getString(R.string.loading_message));
            }
        });
        // Rows from every response are appended and never cleared, so the list grows page by page.
        presenter.recommendGroups(type,page);
        searchedGroup = null;
    }


    @Override
    protected int initLayoutId() {
        return R.layout.chat_public_groups_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ed_search_id:
                startActivity(new Intent(this, SearchIntentActivity.class).putExtra("type",1));
                break;
            case R.id.addmore:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(PublicGroupsActivity.this,getString(R.string.loading_message));
                    }
                });
                // Sends the page left by the last successful response; if that response did not
                // advance it, the same page is asked for again.
                presenter.recommendGroups(type,page);
                break;

        }
    }

    @Override
    public void recommendGroups(String code, String servedPage,Object data) {
        // The dialog is closed first, whatever code comes back.
        LoadingDialog.dismiss(this);
        // Only code "1" carries a group list. Every other code goes to resultCode, with servedPage
        // as its second argument.
        if (code.equals("1")){
            List<GroupBean> groupBeen= (List<GroupBean>) data;
            // An empty or null list swaps the hint for the "none" panel, but rows already in
            // groupBeens stay in the adapter.
            if (groupBeen==null||groupBeen.size()==0){
                findViewById(R.id.search_group_hint).setVisibility(View.GONE);
                findViewById(R.id.none).setVisibility(View.VISIBLE);
                TextView textView= (TextView)  findViewById(R.id.none_text);
                textView.setText(getString(R.string.recommed_no_groups));
            }else {
                findViewById(R.id.search_group_hint).setVisibility(View.VISIBLE);
                findViewById(R.id.none).setVisibility(View.GONE);
                groupBeens.addAll(groupBeen);
                if (servedPage!=null) {
                    // More pages follow the one just served, so "3" makes the next request ask
                    // for "4". A non-numeric value throws NumberFormatException.
                    page=String.valueOf(Integer.valueOf(servedPage)+1);
                    add_more.setVisibility(View.VISIBLE);
                }else {
                    // A null servedPage means no later page, so the button hides and page keeps
                    // its value.
                    add_more.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }else {
            resultCode(code,servedPage);
        }
    }


    /**
     * Reads the list it was given at every call, so it reflects additions once notified.
     */
    public class ListGroupAdapter extends BaseAdapter{

        Context context;
        List<GroupBean> list;
        public ListGroupAdapter(Context context,List<GroupBean> list) {
            super();
            this.context = context;
            this.list = list;
        }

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
            // Row ids are positions, so they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView==null){
                // Inflated with a null parent, so layout params from the item's root are not
                // applied by a parent.
                convertView= LayoutInflater.from(context).inflate(
                        R.layout.search_item,null);
                holder=new Holder(convertView);
                convertView.setTag(holder);
            }else{
                holder=(Holder) convertView.getTag();
            }
            // The tag was just set from this avatar, so the load below runs only when the avatar
            // is non-empty. A null or empty avatar cancels a recycled row's load and shows the
            // placeholder.
            holder.img_avatar.setTag(R.id.search_img,list.get(position).getAvatar());
            if (!TextUtils.isEmpty((CharSequence) holder.img_avatar.getTag(R.id.search_img))
                    &&list.get(position).getAvatar()
                    .equals(holder.img_avatar.getTag(R.id.search_img))) {
                Glide.with(context)
                        .load(list.get(position).getAvatar())
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(holder.img_avatar);
            } else {
                Glide.clear(holder.img_avatar);
                holder.img_avatar.setImageResource(Lordefen.getLordefenTheme().getDefauleImageDrawble());
            }
            holder.name_text.setText(list.get(position).getName());
            // Set on every bind so a recycled row opens the group at its current position, passing
            // the group's hxid as "groupId".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(PublicGroupsActivity.this,GroupSimpleDetailActivity.class)
                            .putExtra("groupId",list.get(position).getHxid()));
                }
            });
            return convertView;
        }

        /**
         * Caches the avatar and name views so recycled rows skip findViewById.
         */
        class Holder{
            ImageView img_avatar;
            TextView name_text;

            Holder(View view){
                img_avatar=(ImageView)view.findViewById(R.id.search_img);
                name_text=(TextView) view.findViewById(R.id.search_text_frist);
            }
        }
    }

}
