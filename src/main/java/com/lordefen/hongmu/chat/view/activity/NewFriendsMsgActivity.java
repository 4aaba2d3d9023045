/*
 * Lists stored friend invitation messages, or shows an empty-state panel when none remain.
 * initView reads the list from InviteMessageDao, drops entries whose reason is empty, and then
 * either shows the none layout or fills the list and resets the stored unread count to zero.
 * onCreate puts this instance in the static msgActivity field. The header's right image opens
 * AddFriendActivity, and the search control opens SearchIntentActivity with a "type" extra of 0.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.InviteMessage;
import com.lordefen.hongmu.chat.adapter.NewFriendsMsgAdapter;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.search.activity.SearchIntentActivity;

import java.util.Iterator;
import java.util.List;

public class NewFriendsMsgActivity extends MyBaseActivity {

    /**
     * Holds the most recently created instance, set in onCreate; nothing in this class clears it.
     */
    public static Activity msgActivity;
    LinearLayout none;
    LinearLayout ll_main;
    TextView none_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgActivity = this;
    }

    @Override
    protected void initView() {
        ListView listView = (ListView) findViewById(R.id.list);
        ll_main = (LinearLayout) findViewById(R.id.ll_new_friend);
        none = (LinearLayout) findViewById(R.id.none);
        none_text = (TextView) findViewById(R.id.none_text);
        none_text.setText(getString(R.string.no_friend_application));
        titleName.setText(getString(R.string.contact_new_friend));
        titleBack.setVisibility(View.VISIBLE);
        InviteMessageDao inviteMessageDao = new InviteMessageDao(this);
        rightImg.setImageResource(R.drawable.contacts_icon_addfriend);
        List<InviteMessage> msgs = inviteMessageDao.getMessagesList();
        if (msgs != null) {
            // An explicit iterator is used so entries can be removed while looping without a
            // ConcurrentModificationException.
            Iterator<InviteMessage> iterator = msgs.iterator();
            while (iterator.hasNext()) {
                InviteMessage im = iterator.next();
                if (TextUtils.isEmpty(im.getReason())) {
                    iterator.remove();
                }
            }
        }
        // The check runs after filtering, so three stored entries that all lack a reason still
        // count as empty and show the none panel.
        if (msgs == null || msgs.size() == 0) {
            none.setVisibility(View.VISIBLE);
            ll_main.setVisibility(View.GONE);
        } else {
            none.setVisibility(View.GONE);
            ll_main.setVisibility(View.VISIBLE);
            NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, msgs);
            listView.setAdapter(adapter);
            // The unread count is reset only when at least one message is actually shown.
            inviteMessageDao.saveUnreadMessageCount(0);
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_new_friends_msg_layout;
    }

    /**
     * 跳转到搜索添加好友界面
     *
     * @param v
     */
    public void searchFriendClick(View v) {
        startActivity(new Intent(this, SearchIntentActivity.class).putExtra("type", 0));

    }

    public void execute(View v) {
        // Only rightImg is handled; clicks from other views do nothing.
        switch (v.getId()) {

            case R.id.rightImg:
                startActivity(new Intent(NewFriendsMsgActivity.this, AddFriendActivity.class));
                break;

        }
    }
}
