/*
 * Shows the chat service's conversations as a list. refresh reloads them through
 * loadConversationList into the conversations field, and the inner adapter reads that field and
 * the topUsers map for every row it draws. topUsers is fetched again on each load and is read by
 * the sort, the row background and the long-press menu, so a refresh must have run before any of
 * those. A tap opens the assistant screen or the chat screen, chosen by chat id. The long-press
 * menu writes the pinned state or deletes the conversation, then reloads the list.
 */
package com.lordefen.hongmu.chat.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.TopUser;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.platform.view.PlatformAssistantActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tab 3 of MainActivity: the conversations with their last message and unread count, pinned
 * chats first (latest pinned first), then by last message time. A tap opens the chat; a long
 * press pins, unpins or deletes it.
 */
public class ConversationListFragment extends Fragment {
    /** The platform assistant's chat id; its chat opens in PlatformAssistantActivity. */
    private static final String ASSISTANT_ID = "confolhm";

    private ListView listView;
    private TextView emptyView;
    private ConversationAdapter adapter;
    /**
     * This list is replaced as a whole by refresh and never edited in place, so the adapter always
     * draws the list from the last load.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    /**
     * Pinned chats by chat id, loaded with each refresh; it is null until the first refresh, which
     * onActivityCreated runs before any click can arrive.
     */
    private Map<String, TopUser> topUsers;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_conversation_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.chat_conversation_list);
        emptyView = (TextView) getView().findViewById(R.id.chat_conversation_empty);
        // With no rows, the list hides itself and shows the empty text instead.
        listView.setEmptyView(emptyView);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                String chatId = conversation.conversationId();
                // Only the assistant's chat id opens PlatformAssistantActivity; every other
                // conversation, single or group, opens ChatActivity with the same two extras.
                Class<?> target = ASSISTANT_ID.equals(chatId) ? PlatformAssistantActivity.class : ChatActivity.class;
                startActivity(new Intent(getActivity(), target).putExtra("userId", chatId)
                        .putExtra("chatType", conversation.isGroup() ? Constant.CHATTYPE_GROUP : Constant.CHATTYPE_SINGLE));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showConversationMenu(adapter.getItem(position).conversationId());
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        // The adapter exists by now, so this first refresh fills the list; onResume reloads it
        // again each time the screen comes back.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void showConversationMenu(final String chatId) {
        // isTop is captured when the menu opens, so item 0 always offers and performs the opposite
        // of the state that was shown.
        final boolean isTop = topUsers.containsKey(chatId);
        String[] items = {getString(isTop ? R.string.chat_untop : R.string.chat_top), getString(R.string.chat_delete)};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items: 0 is pin or unpin, 1 is delete.
                if (which == 0) {
                    if (isTop) {
                        MyApplication.getInstance().deleteTopUser(chatId);
                    } else {
                        TopUser user = new TopUser();
                        user.setUserName(chatId);
                        // The pin time orders pinned chats: the one pinned last sorts to the top.
                        user.setTime(System.currentTimeMillis());
                        MyApplication.getInstance().setTopUser(user);
                    }
                } else {
                    // The true flag also deletes the conversation's stored messages, not only the
                    // conversation entry.
                    EMClient.getInstance().chatManager().deleteConversation(chatId, true);
                }
                // Reloading at once makes the row move, change color or disappear without waiting
                // for onResume.
                refresh();
            }
        }).show();
    }

    /**
     * Reloads the conversations; MainActivity calls it when messages arrive.
     */
    public void refresh() {
        // MainActivity may call this before onActivityCreated has built the adapter; such an early
        // call is skipped, and the first real load happens there instead.
        if (adapter == null) {
            return;
        }
        conversations = loadConversationList();
        // The new list is assigned before notifying, so getCount and getView already see the new
        // rows when they run.
        adapter.notifyDataSetChanged();
    }

    private List<EMConversation> loadConversationList() {
        // Fetched once per load, so the comparator, the row colors and the menu all use the same
        // snapshot of pins.
        topUsers = MyApplication.getInstance().getTopUserList();
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no loaded messages are left out; the sort and every row read the
            // last message of each listed conversation.
            if (conversation.getAllMessages().size() != 0) {
                list.add(conversation);
            }
        }
        // Pinned rows come first, newest pin first: pins at 200 and 100 give Long.compare(100,
        // 200) = -1, so the 200 pin leads. A pinned row beats an unpinned one. Two unpinned rows
        // compare their last message times, newest first, so 5000 sorts before 3000.
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                TopUser topA = topUsers.get(a.conversationId());
                TopUser topB = topUsers.get(b.conversationId());
                if (topA != null && topB != null) {
                    return Long.compare(topB.getTime(), topA.getTime());
                }
                if (topA != null || topB != null) {
                    return topA != null ? -1 : 1;
                }
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    /**
     * The short text a conversation row shows for its last message.
     */
    static String getMessageDigest(Context context, EMMessage message) {
        // The row text is picked by message type. A text message is tested for the red packet
        // marker before the link title, so a text carrying both shows as a red packet.
        switch (message.getType()) {
            case IMAGE:
                return context.getString(R.string.chat_picture_message);
            case LOCATION:
                return context.getString(R.string.chat_location_message);
            case TXT:
                if ("red_packet".equals(message.getStringAttribute("message_type", null))) {
                    return context.getString(R.string.chat_red_packet_message) + message.getStringAttribute("message", "");
                }
                if (message.getStringAttribute(Constant.CHAT_URL_TITLE, null) != null) {
                    return context.getString(R.string.chat_link_message) + message.getStringAttribute(Constant.CHAT_URL_TITLE, "");
                }
                // A plain text message shows its body text unchanged.
                return ((EMTextMessageBody) message.getBody()).getMessage();
            default:
                return context.getString(R.string.chat_other_message);
        }
    }

    /**
     * Reads the fragment's conversations and topUsers fields directly rather than holding its own
     * copy.
     */
    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and a reused view keeps its old contents, so every field below is
            // set on every call, including the avatar and the badge visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_row_conversation, parent, false);
            }
            EMConversation conversation = getItem(position);
            String chatId = conversation.conversationId();
            EMMessage lastMessage = conversation.getLastMessage();
            ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            TextView messageView = (TextView) convertView.findViewById(R.id.message);
            TextView timeView = (TextView) convertView.findViewById(R.id.time);
            TextView unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);

            // The name starts from getChatName. A group's avatar comes from the local group table;
            // a contact's avatar comes from the cached contact list.
            String name = ChatActivity.getChatName(getActivity(), chatId, conversation.isGroup());
            String avatar = null;
            if (conversation.isGroup()) {
                GroupBean group = new GroupDaoImpl(getActivity()).getGroupBean(chatId);
                if (group != null) {
                    avatar = group.getAvatar();
                }
            } else {
                EaseUser user = MyHelper.getInstance().getContactList().get(chatId);
                if (user != null) {
                    avatar = user.getAvatar();
                }
                // A stranger's name and avatar come from the attributes of a message they sent.
                if (user == null && lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                    // When the message has no nickName attribute, the name from getChatName stays.
                    name = lastMessage.getStringAttribute("nickName", name);
                    avatar = lastMessage.getStringAttribute("avatar", null);
                }
            }
            // An empty or null name falls back to the raw chat id.
            nameView.setText(TextUtils.isEmpty(name) ? chatId : name);
            if (TextUtils.isEmpty(avatar)) {
                avatarView.setImageResource(Lordefen.getLordefenTheme().getDefauleImageDrawble());
            } else {
                Glide.with(getActivity()).load(avatar).placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(avatarView);
            }
            messageView.setText(getMessageDigest(getActivity(), lastMessage));
            timeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            int unread = conversation.getUnreadMsgCount();
            // Counts over 99 are capped: 150 shows "99+", and 7 shows "7".
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // INVISIBLE rather than GONE keeps the badge's space in the row layout when the count
            // is zero.
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
            // Pinned rows get the highlight color; every other row is set back to white, which a
            // recycled pinned row needs.
            convertView.setBackgroundResource(topUsers.containsKey(chatId) ? R.color.chat_top_bg_color : android.R.color.white);
            return convertView;
        }
    }
}
