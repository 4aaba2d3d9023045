// Stand-in for the chat UI kit's EaseCommonUtils (the kit is not served): network state, a message's
// one-line digest, conversation types and contact initials.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.lordefen.hongmu.R;

public class EaseCommonUtils {
    private static Transliterator toLatin;

    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    /** One line for a conversation list: the text, or a tag naming the kind of message. */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return context.getString(R.string.ease_digest_picture);
            case LOCATION:
                String address = ((EMLocationMessageBody) message.getBody()).getAddress();
                return context.getString(R.string.ease_digest_location) + (address == null ? "" : address);
            case VOICE:
                return context.getString(R.string.ease_digest_voice);
            case VIDEO:
                return context.getString(R.string.ease_digest_video);
            case FILE:
                return context.getString(R.string.ease_digest_file);
            default:
                return "";
        }
    }

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /**
     * The upper-case first letter of name, spelled in Latin letters (Chinese characters through the
     * platform's Han-Latin transliteration), or "#" when it does not start with a letter.
     */
    public static String initialLetterOf(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.substring(0, name.offsetByCodePoints(0, 1));
        if (!first.matches("[A-Za-z]")) {
            try {
                synchronized (EaseCommonUtils.class) {
                    if (toLatin == null) {
                        toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                    }
                    first = toLatin.transliterate(first).trim();
                }
            } catch (Throwable e) {
                return "#";
            }
        }
        if (first.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(first.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
