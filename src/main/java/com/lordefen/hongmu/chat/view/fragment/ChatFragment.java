/*
 * Extends the base chat fragment through its hooks. initView registers extra menu items and, in
 * groups, a watcher for "@". onExtendMenuItemClick starts pickers, and their answers come back in
 * onActivityResult to be sent as link or video messages through sendMessage. The
 * onSetMessageAttributes hook stamps outgoing messages and uses up the @-mentions picked into
 * atUsers. The row provider maps image, video, red packet and link messages to custom rows.
 * ChatImpl answers through isShowDisturb to show or hide the do-not-disturb tip.
 */
package com.lordefen.hongmu.chat.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.presenter.ChatImpl;
import com.lordefen.hongmu.chat.presenter.ChatPresenter;
import com.lordefen.hongmu.chat.view.activity.ForwardMessageActivity;
import com.lordefen.hongmu.chat.view.activity.ImageGridActivity;
import com.lordefen.hongmu.chat.view.activity.MessageSearchActivity;
import com.lordefen.hongmu.chat.view.activity.PickAtUserActivity;
import com.lordefen.hongmu.chat.view.activity.PushProductsActivity;
import com.lordefen.hongmu.chat.view.iview.IChatView;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.ease.ui.EaseChatFragment;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRow;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRowImage;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRowRedPacket;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRowUrl;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRowVideo;
import com.lordefen.hongmu.ease.widget.chatrow.EaseCustomChatRowProvider;
import com.lordefen.hongmu.red_packet.activity.SendRedPacketActivity;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's chat: sender attributes on each message, the image, video, link card and red packet
 * rows, the red packet, product and video menu items, the history search of a one-to-one chat,
 * @-mentions in groups, forwarding, and the do-not-disturb tip.
 */
public class ChatFragment extends EaseChatFragment implements IChatView {
    /**
     * Request codes matched in onActivityResult, one for each picker screen.
     */
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private static final int REQUEST_CODE_GOODS = 16;
    private static final int REQUEST_CODE_AUCTIONS = 17;
    private static final int REQUEST_CODE_SELECT_VIDEO = 18;

    /**
     * Menu item ids given to registerExtendMenuItem and matched in onExtendMenuItemClick; any
     * other id goes to the base class.
     */
    private static final int ITEM_RED_PACKET = 11;
    private static final int ITEM_GOODS = 12;
    private static final int ITEM_AUCTIONS = 13;
    private static final int ITEM_VIDEO = 14;
    private static final int ITEM_SEARCH = 15;

    /**
     * Row types returned by the custom row provider, one for each of its 8 types.
     */
    private static final int ROW_IMAGE_RECV = 1;
    private static final int ROW_IMAGE_SEND = 2;
    private static final int ROW_RED_PACKET_RECV = 3;
    private static final int ROW_RED_PACKET_SEND = 4;
    private static final int ROW_URL_RECV = 5;
    private static final int ROW_URL_SEND = 6;
    private static final int ROW_VIDEO_RECV = 7;
    private static final int ROW_VIDEO_SEND = 8;

    /** Picked @-mentions of the message being typed: nickname to chat id. */
    private Map<String, String> atUsers = new LinkedHashMap<>();
    private ChatPresenter presenter;

    @Override
    protected void initView() {
        super.initView();
        registerExtendMenuItem(R.string.chat_menu_red_packet, ITEM_RED_PACKET);
        registerExtendMenuItem(R.string.chat_menu_goods, ITEM_GOODS);
        registerExtendMenuItem(R.string.chat_menu_auctions, ITEM_AUCTIONS);
        registerExtendMenuItem(R.string.video_list, ITEM_VIDEO);
        // One-to-one chats get a history search item; groups watch the input for "@" instead.
        if (chatType != Constant.CHATTYPE_GROUP) {
            registerExtendMenuItem(R.string.search_chat_message, ITEM_SEARCH);
        } else {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means a single character was inserted at start, so typing "@"
                    // opens the member picker; pasting "@bob" has count 4 and does not.
                    if (count == 1 && s.charAt(start) == '@') {
                        startActivityForResult(PickAtUserActivity.getInstance(getActivity())
                                .putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        presenter = new ChatImpl(this);
        // Asks once when the view is set up; the answer arrives through isShowDisturb.
        presenter.isShowDisturb(toChatUsername);
    }

    @Override
    public void isShowDisturb(boolean isShow) {
        // getView() is the fragment's root view, so the tip can only be set while that view
        // exists.
        getView().findViewById(R.id.chat_disturb_tip).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onExtendMenuItemClick(int itemId) {
        switch (itemId) {
            case ITEM_RED_PACKET:
                // Started without a request code, so nothing comes back to onActivityResult.
                startActivity(new Intent(getActivity(), SendRedPacketActivity.class)
                        .putExtra("type", chatType).putExtra("toChatUserName", toChatUsername));
                break;
            case ITEM_GOODS:
                startActivityForResult(new Intent(getActivity(), PushProductsActivity.class).putExtra("type", "goods"),
                        REQUEST_CODE_GOODS);
                break;
            case ITEM_AUCTIONS:
                startActivityForResult(new Intent(getActivity(), PushProductsActivity.class).putExtra("type", "auctions"),
                        REQUEST_CODE_AUCTIONS);
                break;
            case ITEM_VIDEO:
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
                break;
            case ITEM_SEARCH:
                startActivity(MessageSearchActivity.newInstance(getActivity()).putExtra("user_hx_id", toChatUsername));
                break;
            default:
                // Ids not listed here, such as the base fragment's own items, go to super.
                super.onExtendMenuItemClick(itemId);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base fragment sees every result first; cancelled or empty results then stop here.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_AT_USER:
                String nick = data.getStringExtra("nickName");
                // Keyed by nickname, so picking the same nickname twice keeps one entry with the
                // last id.
                atUsers.put(nick, data.getStringExtra("username"));
                // The typed "@" is already in the field, so appending completes the mention: "@"
                // plus "Bob " gives "@Bob ", which onSetMessageAttributes later finds as "@Bob".
                editText.append(nick + " ");
                // Moves the cursor to the end so typing continues after the mention.
                editText.setSelection(editText.getText().length());
                break;
            case REQUEST_CODE_GOODS:
            case REQUEST_CODE_AUCTIONS:
                @SuppressWarnings("unchecked")
                List<HttpResult.GoodsListBean> goods = (List<HttpResult.GoodsListBean>) data.getSerializableExtra("goods");
                // Both kinds of product are sent as the same link message and differ only in the
                // link type label.
                String linkType = getString(requestCode == REQUEST_CODE_GOODS ? R.string.attach_product : R.string.attach_auction);
                // Each picked item becomes its own message, in list order.
                for (HttpResult.GoodsListBean good : goods) {
                    sendLinkMessage(good.getGoods_name(), good.getGoods_price(), good.getGoods_image(), linkType);
                }
                break;
            case REQUEST_CODE_SELECT_VIDEO:
                // A missing duration defaults to 0.
                sendVideoMessage(data.getStringExtra("path"), data.getIntExtra("dur", 0));
                break;
            default:
                break;
        }
    }

    private void sendLinkMessage(String title, String desc, String img, String linkType) {
        // A text message whose body is the title; the CHAT_URL_TITLE attribute is what makes
        // getCustomChatRowType pick the link row.
        EMMessage message = EMMessage.createTxtSendMessage(title, toChatUsername);
        message.setAttribute(Constant.CHAT_URL_TITLE, title);
        message.setAttribute(Constant.CHAT_URL_DESC, desc);
        message.setAttribute(Constant.CHAT_URL_IMG, img);
        message.setAttribute(Constant.Link_Type, linkType);
        sendMessage(message);
    }

    /**
     * Sends a video with a frame of it as the thumbnail; a video the device cannot decode is not sent.
     */
    private void sendVideoMessage(String videoPath, int duration) {
        // MICRO_KIND asks for a small square frame.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
        if (frame == null) {
            return;
        }
        // The timestamp in the name gives each video its own thumbnail file in the cache
        // directory.
        File thumb = new File(getActivity().getCacheDir(), "thvideo" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // Quality 100 is the highest JPEG quality; try-with-resources closes the stream.
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return;
        }
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumb.getAbsolutePath(), duration, toChatUsername));
    }

    /**
     * Every message carries the sender's avatar and nickname; a group text message also lists
     * the @-mentioned members still named in its text.
     */
    @Override
    protected void onSetMessageAttributes(EMMessage message) {
        message.setAttribute("avatar", PreferenceManager.getInstance().getValueFromPreferences("avatar", ""));
        message.setAttribute("nickName", PreferenceManager.getInstance().getValueFromPreferences("nickName", ""));
        // Text messages with no type are marked "text"; a message that already carries a
        // message_type, such as a red packet, keeps it.
        if (message.getType() == EMMessage.Type.TXT && message.getStringAttribute("message_type", null) == null) {
            message.setAttribute("message_type", "text");
        }
        if (chatType == Constant.CHATTYPE_GROUP && message.getType() == EMMessage.Type.TXT && !atUsers.isEmpty()) {
            // Each picked nickname still found as "@nick" in the body adds its id; for example,
            // after picking Bob and Ann and then deleting "@Ann", only Bob's id is sent.
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            JSONArray atList = new JSONArray();
            for (Map.Entry<String, String> at : atUsers.entrySet()) {
                if (text.contains("@" + at.getKey())) {
                    atList.put(at.getValue());
                }
            }
            if (atList.length() > 0) {
                // Set only when at least one mention is still in the text.
                message.setAttribute("em_at_list", atList);
            }
            // Cleared after every group text message, whether or not a mention matched, so picks
            // never carry over to the next message.
            atUsers.clear();
        }
    }

    @Override
    protected void onMessageBubbleLongClick(final EMMessage message) {
        final boolean isText = message.getType() == EMMessage.Type.TXT;
        // Copy is offered only for text, since only a text body has a string to copy.
        String[] items = isText
                ? new String[]{getString(R.string.chat_copy), getString(R.string.chat_forward), getString(R.string.chat_delete)}
                : new String[]{getString(R.string.chat_forward), getString(R.string.chat_delete)};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the tapped row to one numbering for both lists: 0 copy, 1 forward, 2
                // delete. For example, the first row of a non-text message (which 0) becomes 1,
                // forward.
                int action = isText ? which : which + 1;
                if (action == 0) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage()));
                } else if (action == 1) {
                    // ForwardMessageActivity gets only the message id.
                    startActivity(new Intent(getActivity(), ForwardMessageActivity.class)
                            .putExtra("forward_msg_id", message.getMsgId()));
                } else {
                    // Removes the message from the local conversation, then refresh redraws the
                    // list.
                    conversation.removeMessage(message.getMsgId());
                    refresh();
                }
            }
        }).show();
    }

    @Override
    protected EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new EaseCustomChatRowProvider() {
            @Override
            public int getCustomChatRowTypeCount() {
                return 8;
            }

            @Override
            public int getCustomChatRowType(EMMessage message) {
                boolean received = message.direct() == EMMessage.Direct.RECEIVE;
                if (message.getType() == EMMessage.Type.IMAGE) {
                    return received ? ROW_IMAGE_RECV : ROW_IMAGE_SEND;
                }
                if (message.getType() == EMMessage.Type.VIDEO) {
                    return received ? ROW_VIDEO_RECV : ROW_VIDEO_SEND;
                }
                if (message.getType() == EMMessage.Type.TXT) {
                    // Red packet is checked before the link title, so a message with both
                    // attributes shows as a red packet.
                    if ("red_packet".equals(message.getStringAttribute("message_type", null))) {
                        return received ? ROW_RED_PACKET_RECV : ROW_RED_PACKET_SEND;
                    }
                    if (message.getStringAttribute(Constant.CHAT_URL_TITLE, null) != null) {
                        return received ? ROW_URL_RECV : ROW_URL_SEND;
                    }
                }
                // Every other message, including plain text, gets type 0.
                return 0;
            }

            @Override
            public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
                // The type is worked out again from the message itself, not taken from the
                // position.
                switch (getCustomChatRowType(message)) {
                    case ROW_IMAGE_RECV:
                    case ROW_IMAGE_SEND:
                        return new EaseChatRowImage(getActivity(), message, position, adapter);
                    case ROW_RED_PACKET_RECV:
                    case ROW_RED_PACKET_SEND:
                        return new EaseChatRowRedPacket(getActivity(), message, position, adapter);
                    case ROW_VIDEO_RECV:
                    case ROW_VIDEO_SEND:
                        return new EaseChatRowVideo(getActivity(), message, position, adapter);
                    default:
                        // Link types 5 and 6 land here, as does any other type value.
                        return new EaseChatRowUrl(getActivity(), message, position, adapter);
                }
            }
        };
    }
}
