/*
 * Shows the contact list. initView builds the header and the list once, and onResume reloads
 * everything through loadContacts, so returning from another screen shows fresh data. loadContacts
 * filters MyHelper's contact map, sorts it into the adapter's backing list, rebuilds the favourite
 * rows in the header and updates the unread friend-request badge. The static current field lets
 * refresh reach the live screen. execute is the click target for the title bar button and the
 * header rows.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.ease.adapter.EaseContactAdapter;
import com.lordefen.hongmu.ease.widget.EaseSidebar;
import com.lordefen.hongmu.search.activity.SearchLocalActivity;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contact list: entries for new friends (with the unread request count), groups and labels, the favourite
 * friends, then all contacts by initial letter with a letter bar.
 */
public class ContactsListActivity extends MyBaseActivity {

    /**
     * The screen on show, so refresh() works from any instance (other screens call it on a new
     * one).
     */
    private static ContactsListActivity current;

    /**
     * The adapter's backing list; loadContacts clears and refills it in place, so it must stay the
     * same object.
     */
    private List<EaseUser> contactList = new ArrayList<>();
    private EaseContactAdapter adapter;
    private LinearLayout favoriteLayout;
    private TextView favoriteTitle;
    private TextView unreadCount;

    public static Intent newInstance(Context context) {
        return new Intent(context, ContactsListActivity.class);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_contacts_list_activity;
    }

    @Override
    protected void initView() {
        // Set here and cleared in onDestroy only while it still points at this instance.
        current = this;
        titleName.setText(getString(R.string.contacts));
        titleBack.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.drawable.contacts_icon_addfriend);
        rightImg.setVisibility(View.VISIBLE);
        ListView listView = (ListView) findViewById(R.id.contact_list);
        View header = LayoutInflater.from(this).inflate(R.layout.chat_contacts_header, listView, false);
        favoriteLayout = (LinearLayout) header.findViewById(R.id.ll_favorites);
        favoriteTitle = (TextView) header.findViewById(R.id.tv_favorites);
        unreadCount = (TextView) header.findViewById(R.id.unread_msg_number);
        // The header takes list position 0, so positions in the click listener are one ahead of
        // indexes in contactList.
        listView.addHeaderView(header);
        adapter = new EaseContactAdapter(this, R.layout.ease_row_contact, contactList);
        listView.setAdapter(adapter);
        ((EaseSidebar) findViewById(R.id.sidebar)).setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the header, which yields no EaseUser, so only
                // contact rows open a profile.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof EaseUser) {
                    openUser((EaseUser) item);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not only on create, so changes made on other screens show up.
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    /**
     * Reloads the contacts from the database and shows them on the open contact list, if any.
     */
    public void refresh() {
        // refreshData runs even when no contact list is open, so the helper's data is updated
        // either way.
        MyHelper.getInstance().refreshData();
        if (current != null) {
            // Goes through current rather than this, because refresh may be called on an instance
            // that never ran initView.
            current.loadContacts();
        }
    }

    public void execute(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.rightImg:
                startActivity(new Intent(this, AddFriendActivity.class));
                break;
            case R.id.rl_contact_search:
                startActivity(new Intent(this, SearchLocalActivity.class).putExtra("type", 0));
                break;
            case R.id.rl_new_friends:
                startActivity(new Intent(this, NewFriendsMsgActivity.class));
                break;
            case R.id.rl_groups:
                startActivity(GroupsActivity.newInstance(this));
                break;
            case R.id.rl_labels:
                startActivity(new Intent(this, ContactLabelListActivity.class));
                break;
        }
    }

    private void loadContacts() {
        contactList.clear();
        for (EaseUser user : MyHelper.getInstance().getContactList().values()) {
            String name = user.getUsername();
            // The list rows of other screens and the platform assistant are not contacts here.
            if (!name.equals("item_new_friends") && !name.equals("item_groups")
                    && !name.equals("item_chatroom") && !name.equals("confolhm")) {
                contactList.add(user);
            }
        }
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // By initial letter with "#" last, then by nick.
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNick().compareTo(rhs.getNick());
                } else if ("#".equals(lhs.getInitialLetter())) {
                    return 1;
                } else if ("#".equals(rhs.getInitialLetter())) {
                    return -1;
                }
                // Different initials that are both letters compare as strings; for example, "B"
                // against "A" is positive, so A comes first. "#" never reaches this line against a
                // letter, because the branches above catch it.
                return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
            }
        });
        // Notified after sorting, so the rows appear in their final order.
        adapter.notifyDataSetChanged();

        // Favourite rows are rebuilt from scratch on each load; without removeAllViews they would
        // pile up with every resume.
        favoriteLayout.removeAllViews();
        List<EaseUser> favorites = MyHelper.getInstance().getFavFriends();
        // The favourites title is hidden when there are no favourites.
        favoriteTitle.setVisibility(favorites.isEmpty() ? View.GONE : View.VISIBLE);
        for (final EaseUser user : favorites) {
            View row = LayoutInflater.from(this).inflate(R.layout.ease_row_contact, favoriteLayout, false);
            // Reuses the contact row layout but hides its letter header.
            row.findViewById(R.id.header).setVisibility(View.GONE);
            ((TextView) row.findViewById(R.id.name)).setText(TextUtils.isEmpty(user.getRemark())
                    ? user.getNick() : user.getRemark());
            Glide.with(this)
                    .load(user.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                    .into((ImageView) row.findViewById(R.id.avatar));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(user);
                }
            });
            favoriteLayout.addView(row);
        }

        // A new InviteMessageDao on each load gives the current count of unread friend requests.
        int count = new InviteMessageDao(this).getUnreadMessagesCount();
        if (count > 0) {
            unreadCount.setText(String.valueOf(count));
            unreadCount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout when the count is 0.
            unreadCount.setVisibility(View.INVISIBLE);
        }
    }

    private void openUser(EaseUser user) {
        startActivity(new Intent(this, UserInfoActivity.class)
                .putExtra("userId", user.getUsername())
                .putExtra("scene", "hxid"));
    }
}
