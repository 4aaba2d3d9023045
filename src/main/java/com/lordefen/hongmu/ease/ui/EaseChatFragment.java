/*
 * Shows one conversation and sends messages into it. onActivityCreated reads the arguments, then
 * initView binds the views and input handlers, then setUpView opens the SDK conversation, attaches
 * the MessageAdapter and sends any forwarded message. setUpView relies on the views and chat id
 * set before it, so this order is required. Text, image, location and forwarded messages all go
 * through sendMessage, which sets the group type, runs the subclass attribute hook, hands the
 * message to the chat manager and scrolls to the end. Between onResume and onPause, a message
 * listener refreshes the list on the UI thread.
 */
package com.lordefen.hongmu.ease.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRow;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRowLocation;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRowText;
import com.lordefen.hongmu.ease.widget.chatrow.EaseCustomChatRowProvider;
import com.lordefen.hongmu.tencentmap.TencentMapActivity;
import com.lordefen.hongmu.tools.ChooseImgTool;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * A conversation: the message list and the input bar (text, and the extend menu with pictures and
 * location). Arguments: "userId" (the chat id), "chatType" (1 single, 2 group) and
 * "forward_msg_id" (a message to forward into this chat at once).
 */
public class EaseChatFragment extends Fragment {
    /**
     * Request code for the map screen; onActivityResult sends a location only for this code.
     */
    protected static final int REQUEST_CODE_MAP = 1;

    /**
     * Extend-menu item ids, switched on in onExtendMenuItemClick. Items a subclass adds need other
     * ids.
     */
    protected static final int ITEM_PICTURE = 1;
    protected static final int ITEM_LOCATION = 2;

    protected Bundle fragmentArgs;
    /**
     * Compared with EaseConstant.CHATTYPE_GROUP. Any other value is treated as a single chat.
     */
    protected int chatType;
    /**
     * The chat id: the peer's user id in a single chat, or the group id in a group chat.
     */
    protected String toChatUsername;
    protected EMConversation conversation;

    protected ListView listView;
    protected MessageAdapter messageAdapter;
    protected EditText editText;
    protected View inputMenu;
    protected LinearLayout extendMenu;
    protected EaseCustomChatRowProvider chatRowProvider;
    /**
     * Remembers a call to invisibilityInput made before the view exists, so initView can still
     * apply it.
     */
    private boolean inputHidden;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        // Falls back to a single chat when the arguments carry no "chatType".
        chatType = fragmentArgs.getInt("chatType", EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString("userId");
        initView();
        setUpView();
    }

    protected void initView() {
        View root = getView();
        listView = (ListView) root.findViewById(R.id.chat_message_list);
        editText = (EditText) root.findViewById(R.id.chat_et_message);
        inputMenu = root.findViewById(R.id.chat_input_menu);
        extendMenu = (LinearLayout) root.findViewById(R.id.chat_extend_menu);
        if (inputHidden) {
            inputMenu.setVisibility(View.GONE);
        }
        root.findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Empty input is ignored, and the field is cleared only when something is sent.
                // Whitespace-only text is not empty, so it is sent.
                if (!TextUtils.isEmpty(content)) {
                    editText.setText("");
                    sendTextMessage(content);
                }
            }
        });
        root.findViewById(R.id.chat_btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the more button shows or hides the extend menu.
                extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Items are appended with addView, so they appear in registration order: picture first,
        // then location.
        registerExtendMenuItem(R.string.chat_menu_picture, ITEM_PICTURE);
        registerExtendMenuItem(R.string.chat_menu_location, ITEM_LOCATION);
    }

    protected void setUpView() {
        chatRowProvider = onSetCustomChatRowProvider();
        // The last argument asks the SDK to create the conversation if none exists yet for this id
        // and type.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        // Opening the chat clears its unread count.
        conversation.markAllMessagesAsRead();
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        // Runs after the adapter is set, because refreshSelectLast does nothing while
        // messageAdapter is null.
        refreshSelectLast();
        String forwardMsgId = fragmentArgs.getString("forward_msg_id");
        // The forward happens only when the argument is present. It goes through forwardMessage,
        // which sends nothing for an unknown id.
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
    }

    /**
     * Adds a button to the extend menu; a tap calls onExtendMenuItemClick with itemId.
     */
    protected void registerExtendMenuItem(int nameRes, final int itemId) {
        // Inflates with the menu as parent but without attaching, so the item gets the menu's
        // layout params; it is added explicitly below.
        Button item = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.ease_chat_menu_item, extendMenu, false);
        item.setText(nameRes);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the item's action starts.
                extendMenu.setVisibility(View.GONE);
                onExtendMenuItemClick(itemId);
            }
        });
        extendMenu.addView(item);
    }

    protected void onExtendMenuItemClick(int itemId) {
        switch (itemId) {
            case ITEM_PICTURE:
                // The picked photos are delivered to galleryCallback.
                ChooseImgTool.configGall(getActivity(), 0, 9, galleryCallback);
                break;
            case ITEM_LOCATION:
                // The map screen is told it was opened from a chat. Its result comes back to
                // onActivityResult with REQUEST_CODE_MAP.
                startActivityForResult(new Intent(getActivity(), TencentMapActivity.class).putExtra("type", "chat"),
                        REQUEST_CODE_MAP);
                break;
            default:
                break;
        }
    }

    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Sends each picked photo as its own message, in the order returned. A failed pick
            // sends nothing.
            if (resultList != null) {
                for (PhotoInfo photo : resultList) {
                    sendImageMessage(photo.getPhotoPath());
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or missing data sends nothing. Missing coordinate extras become 0.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MAP && data != null) {
            sendLocationMessage(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
                    data.getStringExtra("address"));
        }
    }

    /**
     * Hides the input bar, for chats the user only reads. Works before the view exists too.
     */
    public void invisibilityInput() {
        // Sets the flag first so that initView still hides the bar if the view has not been
        // created yet.
        inputHidden = true;
        if (inputMenu != null) {
            inputMenu.setVisibility(View.GONE);
        }
    }

    public void sendTextMessage(String content) {
        // Repeats the button's empty check for callers outside the fragment.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        // A null path or a file that no longer exists is skipped without notice.
        if (imagePath == null || !new File(imagePath).exists()) {
            return;
        }
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        // Only group chats change the message's chat type here; a single-chat message is left as
        // created.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // The hook runs before sending so that subclass attributes go out with the message.
        onSetMessageAttributes(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        // Reloads the list from the conversation and scrolls to the newest row.
        refreshSelectLast();
    }

    /**
     * Sends a copy of a stored message into this chat, with the attributes that make its row.
     */
    protected void forwardMessage(String forwardMsgId) {
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        if (forwardMsg == null) {
            return;
        }
        EMMessage message = null;
        switch (forwardMsg.getType()) {
            case TXT:
                // Only the text and the "chat_url_…" and "link_type" attributes are copied, each
                // turned into a String. Other attributes are dropped.
                message = EMMessage.createTxtSendMessage(((EMTextMessageBody) forwardMsg.getBody()).getMessage(), toChatUsername);
                for (Map.Entry<String, Object> attr : forwardMsg.ext().entrySet()) {
                    if (attr.getKey().startsWith("chat_url_") || attr.getKey().equals("link_type")) {
                        message.setAttribute(attr.getKey(), String.valueOf(attr.getValue()));
                    }
                }
                break;
            case IMAGE:
                EMImageMessageBody imgBody = (EMImageMessageBody) forwardMsg.getBody();
                // Uses the original local file, or the thumbnail if that is missing. If neither
                // file exists, nothing is forwarded.
                String path = imgBody.getLocalUrl();
                if (path == null || !new File(path).exists()) {
                    path = imgBody.thumbnailLocalPath();
                }
                if (path != null && new File(path).exists()) {
                    message = EMMessage.createImageSendMessage(path, false, toChatUsername);
                }
                break;
            case LOCATION:
                EMLocationMessageBody locBody = (EMLocationMessageBody) forwardMsg.getBody();
                message = EMMessage.createLocationSendMessage(locBody.getLatitude(), locBody.getLongitude(),
                        locBody.getAddress(), toChatUsername);
                break;
            // Other message types are not forwarded, and message stays null.
            default:
                break;
        }
        if (message != null) {
            sendMessage(message);
        }
    }

    /**
     * Lets a subclass add its attributes to each message sent.
     */
    protected void onSetMessageAttributes(EMMessage message) {
    }

    /**
     * Lets a subclass give rows for its own message kinds.
     */
    protected EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Null means only the built-in text and location rows are used.
        return null;
    }

    /**
     * Called on a long press of a message's bubble.
     */
    protected void onMessageBubbleLongClick(EMMessage message) {
    }

    public void refresh() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    protected void refreshSelectLast() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
            listView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    private boolean isThisChat(EMMessage message) {
        // Group messages and messages this user sent are keyed by the receiver, and received
        // single-chat messages by the sender. For example, a message received from "bob" matches
        // when toChatUsername is "bob".
        String id = message.getChatType() == EMMessage.ChatType.GroupChat || message.direct() == EMMessage.Direct.SEND
                ? message.getTo() : message.getFrom();
        return toChatUsername.equals(id);
    }

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Marks each message of this chat as read, but refreshes and scrolls only once per
            // batch, and only if at least one message belongs here.
            boolean mine = false;
            for (EMMessage message : messages) {
                if (isThisChat(message)) {
                    conversation.markMessageAsRead(message.getMsgId());
                    mine = true;
                }
            }
            if (mine) {
                refreshOnUi(true);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            // Read, delivered and changed events refresh the list without scrolling, whichever
            // chat they concern.
            refreshOnUi(false);
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            refreshOnUi(false);
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            refreshOnUi(false);
        }
    };

    private void refreshOnUi(final boolean selectLast) {
        Activity activity = getActivity();
        // The listener can fire after the fragment has left its activity; getActivity is then null
        // and the refresh is skipped.
        if (activity == null) {
            return;
        }
        // Posts the refresh to the UI thread, where the adapter and list may be changed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectLast) {
                    refreshSelectLast();
                } else {
                    refresh();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only while resumed. Messages that arrive while paused are marked
        // read by the markAllMessagesAsRead below instead.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        // Shows anything that changed while the fragment was paused.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * The conversation's messages, each shown by its chat row: text and location rows here, other
     * kinds from the custom row provider.
     */
    protected class MessageAdapter extends BaseAdapter {
        /**
         * Built-in view types 0–3. A provider's custom types, numbered from 1, map to 4 onward:
         * custom type k becomes 3 + k.
         */
        private static final int TYPE_TXT_RECV = 0;
        private static final int TYPE_TXT_SEND = 1;
        private static final int TYPE_LOCATION_RECV = 2;
        private static final int TYPE_LOCATION_SEND = 3;
        private static final int BASE_TYPE_COUNT = 4;

        private List<EMMessage> messages = new ArrayList<>();

        private EaseChatRow.MessageListItemClickListener itemClickListener = new EaseChatRow.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                onMessageBubbleLongClick(message);
            }

            @Override
            public void onUserAvatarClick(String username) {
            }

            @Override
            public void onResendClick(EMMessage message) {
                // Resends the same message object, then refreshes without scrolling.
                EMClient.getInstance().chatManager().sendMessage(message);
                refresh();
            }
        };

        void refresh() {
            // Copies the conversation's list, so the adapter's contents change only on refresh.
            messages = new ArrayList<>(conversation.getAllMessages());
            notifyDataSetChanged();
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
        public int getViewTypeCount() {
            // Must count every type getItemViewType can return, including all of the provider's
            // custom types.
            return BASE_TYPE_COUNT + (chatRowProvider == null ? 0 : chatRowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            // A positive custom type from the provider wins over the built-in text and location
            // rows.
            if (chatRowProvider != null && chatRowProvider.getCustomChatRowType(message) > 0) {
                return BASE_TYPE_COUNT - 1 + chatRowProvider.getCustomChatRowType(message);
            }
            boolean received = message.direct() == EMMessage.Direct.RECEIVE;
            if (message.getType() == EMMessage.Type.LOCATION) {
                return received ? TYPE_LOCATION_RECV : TYPE_LOCATION_SEND;
            }
            return received ? TYPE_TXT_RECV : TYPE_TXT_SEND;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            // ListView hands back only a view of the same view type, so a reused row is of the
            // right kind for this message.
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null) {
                row = createChatRow(message, position);
            }
            // Rebinds every time, whether the row is new or reused.
            row.setUpView(message, position, itemClickListener);
            return row;
        }

        private EaseChatRow createChatRow(EMMessage message, int position) {
            if (chatRowProvider != null && chatRowProvider.getCustomChatRowType(message) > 0) {
                return chatRowProvider.getCustomChatRow(message, position, this);
            }
            if (message.getType() == EMMessage.Type.LOCATION) {
                return new EaseChatRowLocation(getActivity(), message, position, this);
            }
            return new EaseChatRowText(getActivity(), message, position, this);
        }
    }
}
