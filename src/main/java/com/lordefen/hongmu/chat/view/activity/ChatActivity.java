/*
 * Hosts one conversation. onCreate reads the chat id and type from the intent, titles the bar
 * through getChatName and adds ChatFragment with the same extras as its arguments. The static
 * activityInstance points at the live screen until it is destroyed. onResume and onStop register
 * the screen with MyHelper's activity stack. onNewIntent restarts the screen when another chat or
 * a forward arrives, so one instance never shows two chats.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.fragment.ChatFragment;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * The chat screen: a title bar with the chat's name and a details button, over ChatFragment.
 * Extras: "userId" (the chat id), "chatType" (1 single, 2 group), "forward_msg_id".
 */
public class ChatActivity extends BaseActivity {
    /**
     * Cleared in onDestroy only while it still points at this instance, so an older screen's
     * teardown does not erase a newer screen's reference.
     */
    public static ChatActivity activityInstance;
    public String toChatUsername;
    private int chatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        // A missing chatType falls back to a one-to-one chat.
        chatType = getIntent().getIntExtra("chatType", Constant.CHATTYPE_SINGLE);

        ((TextView) findViewById(R.id.title_name)).setText(getChatName(this, toChatUsername, chatType == Constant.CHATTYPE_GROUP));
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView details = (TextView) findViewById(R.id.title_add);
        details.setText(R.string.chat_details);
        details.setVisibility(View.VISIBLE);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group chats open the group details for the id; any other type opens the user
                // profile.
                if (chatType == Constant.CHATTYPE_GROUP) {
                    startActivity(GroupDetailsActivity.newInstance(ChatActivity.this).putExtra("groupId", toChatUsername));
                } else {
                    startActivity(new Intent(ChatActivity.this, UserInfoActivity.class)
                            .putExtra("userId", toChatUsername).putExtra("scene", "hxid"));
                }
            }
        });

        // On restore the fragment manager brings back the old fragment, so adding another here
        // would stack a second ChatFragment.
        if (savedInstanceState == null) {
            ChatFragment chatFragment = new ChatFragment();
            // ChatFragment reads userId, chatType and forward_msg_id straight from these extras.
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another chat replaces this one.
        String username = intent.getStringExtra("userId");
        // The same chat with no forward leaves this screen as it is. A different id, or any
        // forward, finishes it and starts the intent fresh, so the fragment is rebuilt from the
        // new extras.
        if (!TextUtils.equals(toChatUsername, username) || intent.getStringExtra("forward_msg_id") != null) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyHelper.getInstance().pushActivity(this);
    }

    @Override
    protected void onStop() {
        // Popped before super.onStop, matching the push in onResume.
        MyHelper.getInstance().popActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * The name a chat shows: a contact's remark or nickname, or a group's name; else the id.
     */
    public static String getChatName(Context context, String chatId, boolean isGroup) {
        String name = null;
        if (isGroup) {
            // The app's own group table is tried first; the chat SDK's group name is used only
            // when that gives no name.
            GroupBean group = new GroupDaoImpl(context).getGroupBean(chatId);
            if (group != null) {
                name = group.getName();
            }
            EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(chatId);
            if (TextUtils.isEmpty(name) && emGroup != null) {
                name = emGroup.getGroupName();
            }
        } else {
            EaseUser user = MyHelper.getInstance().getContactList().get(chatId);
            if (user != null) {
                // Takes the remark first, then the nickname, then the nick; for example, an empty
                // remark and nickname "Li" gives "Li".
                name = !TextUtils.isEmpty(user.getRemark()) ? user.getRemark()
                        : !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getNick();
            }
        }
        // Falls back to the raw id, so an unknown contact or group still gets a title.
        return TextUtils.isEmpty(name) ? chatId : name;
    }
}
