/*
 * Lets the user tick contacts and then returns or passes on the picked set; the intent's "type"
 * extra selects the mode. "label" locks users who already carry the label. Group modes with a
 * groupId load the group's members through the presenter. "delete" lists those members instead of
 * all contacts. "addLabel" sends the picks straight to LabelDetailActivity instead of returning a
 * result. The adapter tags each checkbox with its row position, and checkedListener maps that
 * position back to the same source list to keep members, membersBean and memberName in step.
 * execute checks the pick count and builds the outgoing intent.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.presenter.GroupsImpl;
import com.lordefen.hongmu.chat.presenter.GroupsPresenter;
import com.lordefen.hongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupPickContactsActivity extends MyBaseActivity implements IGroupDetailView {
    /**
     * Every contact except the placeholder entries and the current user, sorted by initial letter;
     * this is the row source outside "delete" mode.
     */
    public List<EaseUser> alluserList;
    private PickContactAdapter contactAdapter;
    /**
     * Usernames shown as locked, unpickable rows; filled from the "userLabel" extra in label mode
     * and from getGroupMembers otherwise.
     */
    private List<String> existMembers = new ArrayList<String>();
    /**
     * Set when no groupId is passed, which the code treats as creating a new group.
     */
    protected boolean isCreatingNewGroup;
    /**
     * Picked usernames in the order they were ticked; their count drives the limits in execute and
     * the enabled state of btnRight.
     */
    List<String> members = new ArrayList<String>();
    /**
     * One UserBean per pick, kept in step with members; this is what label modes send.
     */
    List<UserBean> membersBean = new ArrayList<>();
    /**
     * Picked nicknames, kept in step with members; sent as "membersName" in "delete" mode.
     */
    List<String> memberName = new ArrayList<>();
    /**
     * Group members loaded by getGroupMembers; these are the rows in "delete" mode.
     */
    List<EaseUser> groupMembers = new ArrayList<>();

    String type;

    /**
     * Built with this activity as its view, so group-member results arrive in getGroupMembers.
     */
    GroupsPresenter presenter = new GroupsImpl(this);

    private List<UserBean> userLabel;

    @Override
    protected void initView() {
        titleBack.setVisibility(View.VISIBLE);
        btnRight.setText(getString(R.string.confirm));
        btnRight.setVisibility(View.VISIBLE);

        // Every branch below calls equals on type, so the launching intent must supply a "type"
        // extra.
        type = getIntent().getStringExtra("type");

        // Any type other than "label" takes the group path: with a groupId the members load
        // asynchronously, and without one a new group is assumed.
        if(!type.equals("label")) {
            String groupId = getIntent().getStringExtra("groupId");
            if (groupId == null) {// 创建群聊
                isCreatingNewGroup = true;
            } else {  //更改群成员
                presenter.getGroupMembers(groupId);
            }
        } else {
            // The extra has to be a serialized List of UserBean; each entry's huanxin user id
            // becomes a locked row.
            userLabel = (List<UserBean>) getIntent().getSerializableExtra("userLabel");
            if(userLabel != null) {
                for (UserBean entity : userLabel )
                existMembers.add(entity.getHuanxin_user());
            }
        }

        // The current user's id, read from preferences with a null default, used below to leave
        // the user out of the list.
        String username = PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", null);

        if(existMembers == null) {
            existMembers = new ArrayList<String>();
            if(!TextUtils.isEmpty(username)){
                existMembers.add(username);
            }
        }
        // 跳过特殊条目和当前用户
        alluserList =  new ArrayList<EaseUser>();
       // The special list entries and the current user are skipped. Each kept user's checked flag
       // is reset because these EaseUser objects come from the shared contact map and would
       // otherwise keep ticks from an earlier pick.
       for(EaseUser user :MyHelper.getInstance().getContactList().values()){
            if (!user.getUsername().equals("item_new_friends")
                    & !user.getUsername().equals("item_groups")
                    & !user.getUsername().equals("item_chatroom")
                    & !user.getUsername().equals("confolhm")
                     & !user.getUsername().equals(username)) {
                user.setChecked(false);
                alluserList.add(user);
            }
        }

        // 排序
        Collections.sort(alluserList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs,
                               EaseUser rhs) {
                // The same initial letter falls back to nickname order; otherwise "#" goes after
                // every other initial and the rest compare as strings, so initials B, #, A sort to
                // A, B, #.
                if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                    return lhs.getNick().compareTo(rhs.getNick());
                }else{
                    if("#".equals(lhs.getInitialLetter())){
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }
        });

        ListView listView = (ListView) findViewById(R.id.list);
        // In "delete" mode the rows are groupMembers and the lock list is a fresh empty local
        // list, not the members field, so every member can be ticked. Other modes show alluserList
        // and lock existMembers.
        if(type.equals("delete")){
            titleName.setText(getString(R.string.group_members));
            List<String> members = new ArrayList<>();
            contactAdapter = new PickContactAdapter(this,members,
                    groupMembers);
        } else {
            titleName.setText(getString(R.string.pick_contacts));
            contactAdapter = new PickContactAdapter(this,existMembers,
                    alluserList);
        }


        listView.setAdapter(contactAdapter);
        // The listener is stored on the adapter and attached to each checkbox as rows are bound.
        contactAdapter.setOnCheckedListener(checkedListener);


    }


    @Override
    protected int initLayoutId() {
        return R.layout.chat_group_pick_contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void execute(View view) {

        final List<String> members = this.members;
        // More than 10 picks is refused with a tip, for example 11 picks shows the tip and returns
        // without finishing.
        if (members.size() > 10 ) {
            showToast(String.format(getResources().getString(R.string.max_pick_contacts_tip), "10"));
            return;
        }
        // An empty pick is also refused.
        if (members.size() == 0) {
            showToast(getString(R.string.pick_group_members));
            return;
        }
        Intent intent = new Intent();

        Log.e("label", "type = " + type);

        // Label modes send the UserBean list as a Serializable; the other modes send the usernames
        // as a String array.
        if (type.equals("label") || type.equals("addLabel")) {
            intent.putExtra("newmembers",
                    (Serializable) membersBean);
        } else {
            String[] newmembers = members.toArray(new String[members.size()]);
            intent.putExtra("newmembers", newmembers);
        }

        if(type.equals("delete")){
            // The array is sized by members, which matches memberName because both lists grow and
            // shrink together in checkedListener.
            String[] name = memberName.toArray(new String[members.size()]);
            intent.putExtra("membersName", name);
        }
        // Every mode except "addLabel" hands the intent back to the caller. "addLabel" reuses the
        // same intent to start LabelDetailActivity with the type attached.
        if(!type.equals("addLabel"))
            setResult(RESULT_OK, intent);
        else {
            intent.setClass(this,LabelDetailActivity.class);
            intent.putExtra("type",type);
            startActivity(intent);
        }

        // The picker closes on both paths.
        finish();

    }

    /**
     * adapter
     *
     */
    private class PickContactAdapter extends BaseAdapter  {

        /**
         * Row source: alluserList, or groupMembers in "delete" mode.
         */
        private List<EaseUser> users;
        /**
         * Usernames to lock, compared against each row's lowercased username.
         */
        private List<String> existMembers;
        Context context;

        /**
         * Attached to every row checkbox in getView, so all rows report to one listener.
         */
        public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
            this.mOnCheckedListener = onCheckedListener;
        }

        private CompoundButton.OnCheckedChangeListener mOnCheckedListener;


        public PickContactAdapter(Context context,List<String> existMembers,List<EaseUser> users) {
            this.context = context;
            this.existMembers = existMembers;
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, matching how the checkbox tag identifies rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PickViewHolde holder = null;

            // A new row is inflated only when there is no recycled view; a recycled row reuses the
            // holder stored in its tag.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.em_row_contact_with_checkbox, null);
                holder = new PickViewHolde(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PickViewHolde) convertView.getTag();
            }

            EaseUser user = (EaseUser) getItem(position);
            // Glide loads the avatar only when one is set, using the theme's default drawable as
            // placeholder and caching on disk.
            if(!TextUtils.isEmpty(user.getAvatar()))
                Glide.with(context).load(user.getAvatar()).placeholder(Lordefen.getLordefenTheme()
                        .getDefauleImageDrawble()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_avatar);
            // Falls back to the username when the nickname is empty.
            holder.tv_name.setText(user.getNickname().isEmpty() ?
                    user.getUsername() : user.getNickname());

            // checkedListener reads this position tag to find the row's user.
            holder.box.setTag(position);

            // Locked members get the unselected background and a checkbox and row that are not
            // clickable.
            if(existMembers.contains(user.getUsername().toLowerCase())){
                holder.box.setBackgroundResource(R.drawable.pickcontact_unselected);
                holder.box.setClickable(false);
                convertView.setClickable(false);
                convertView.setEnabled(false);

            }else{
                // Unlocked rows get the checked selector and are clickable again, since a recycled
                // row may have been locked before.
                holder.box.setBackgroundResource(R.drawable.chat_file_checked_selector);
                holder.box.setClickable(true);
                convertView.setClickable(true);
                convertView.setEnabled(true);

            }
            // The listener is attached after the state is set, so binding a recycled row does not
            // count as a pick.
            holder.box.setOnCheckedChangeListener(null);
            holder.box.setChecked(user.isChecked());
            holder.box.setOnCheckedChangeListener(mOnCheckedListener);

            final PickViewHolde finalHolder = holder;
            // A tap anywhere on the row toggles the checkbox, which goes through the same listener
            // as tapping the box itself.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finalHolder.box.toggle();
                }
            });
            return convertView;
        }


        /**
         * Caches the row's child views so recycled rows skip the lookups.
         */
        class PickViewHolde {
            /** 昵称 */
            TextView tv_name;
            /** 选择框 */
            CheckBox box;
            /** 分类 */
            TextView header;
            /** 头像 */
            ImageView img_avatar;
            public PickViewHolde(View convertView){
                img_avatar = (ImageView) convertView.findViewById(R.id.avatar);
                tv_name = ((TextView) convertView.findViewById(R.id.name));
                box = ((CheckBox) convertView.findViewById(R.id.checkbox));
                header = (TextView) convertView.findViewById(R.id.header);
            }
        }
    }

    /**
     * Turns a checkbox change into list updates. The position tag indexes groupMembers in "delete"
     * mode and alluserList otherwise, which has to match the list the adapter was given in
     * initView.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object object = buttonView.getTag();
            if(object != null) {
                if (object instanceof Integer) {
                    int position = (Integer) object;
                    EaseUser user ;
                    if(type.equals("delete"))
                        user = groupMembers.get(position);
                    else
                        user = alluserList.get(position);

                    // Storing the flag on the user lets getView restore the tick when the row is
                    // redrawn.
                    user.setChecked(isChecked);
                    if (isChecked) {
                        // A tick appends to all three pick lists; ticking A, then B, then
                        // unticking A leaves members as [B].
                        members.add(user.getUsername());
                        UserBean userBean = new UserBean();
                        userBean.setHuanxin_user(user.getUsername());
                        userBean.setId(user.getId());
                        userBean.setAvatar(user.getAvatar());
                        userBean.setNickName(user.getNickname());
                        // The nickname fills both the nickName and name fields.
                        userBean.setName(user.getNickname());
                        membersBean.add(userBean);
                        memberName.add(user.getNickname());
                    } else {
                        // An untick removes the username, the first equal nickname, and the first
                        // UserBean whose huanxin user matches.
                        members.remove(user.getUsername());
                        memberName.remove(user.getNickname());
                        Iterator<UserBean> iterator = membersBean.iterator();
                        while (iterator.hasNext()) {
                            if (user.getUsername().equals(iterator.next().getHuanxin_user())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                // btnRight stays enabled only while at least one contact is picked.
                if (null == members||members.size() == 0) {
                    btnRight.setEnabled(false);
                } else {
                    btnRight.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void getGroupMembers(String code, String msg, List<UserBean> users) {
        // On code "1", each member is locked and added to groupMembers as an EaseUser with its
        // avatar and name, then the list redraws. In "delete" mode this fills the rows; in other
        // modes it locks those members' rows. Any other code goes to resultCode.
        if (code.equals("1")){
            for (UserBean entity : users){
                existMembers.add(entity.getHuanxin_user());
                EaseUser user = new EaseUser(entity.getHuanxin_user());
                user.setAvatar(entity.getAvatar());
                user.setNickname(entity.getName());
                groupMembers.add(user);
            }
            contactAdapter.notifyDataSetChanged();
        } else {
            resultCode(code,msg);
        }
    }

    /**
     * The remaining view callbacks are not used by this picker and do nothing.
     */
    @Override
    public void addGroupResult(String code,String group_id) {

    }

    @Override
    public void addResult(String code, String result) {

    }

    @Override
    public void exitResult(String code, String msg) {

    }

    @Override
    public void changeResult(String code, String msg, ContentValues values) {

    }

    @Override
    public void deleteMember(String code, String msg) {

    }

    @Override
    public void getGroupDetail(String code, Object obj) {

    }

    @Override
    public void getNoticeResult(Notice notice,int position) {

    }

}
