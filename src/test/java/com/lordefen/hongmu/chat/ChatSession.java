package com.lordefen.hongmu.chat;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Test helper for the chat tests: signs a new user in through the login screen (SMS code read from
 * the backend stand-in's log), builds messages that the chat service delivers to that user, opens
 * chats and taps their extend menu.
 */
final class ChatSession {

    private ChatSession() {
    }

    /** Signs out whoever is signed in, then signs in with this phone (signing it up the first time); returns the chat id. */
    static String signIn(String phone) throws Exception {
        Backend.start();
        MyHelper.getInstance().logout(false, null);
        SignIn.captureOutput();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_name)).setText(phone);
        String earlier = SignIn.smsCode(phone);
        login.findViewById(R.id.verification_code).performClick();
        Backend.await(() -> SignIn.smsCode(phone) != null && !SignIn.smsCode(phone).equals(earlier));
        ((EditText) login.findViewById(R.id.ed_login_code)).setText(SignIn.smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        Backend.await(() -> EMClient.getInstance().getCurrentUser() != null);
        return EMClient.getInstance().getCurrentUser();
    }

    /** Opens the chat screen on this chat (chatType 1 single, 2 group). */
    static ChatActivity openChat(String chatId, int chatType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", chatId).putExtra("chatType", chatType);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Opens the chat's extend menu and taps the item with this name. */
    static void tapMenuItem(ChatActivity chat, int nameRes) {
        chat.findViewById(R.id.chat_btn_more).performClick();
        ViewGroup menu = (ViewGroup) chat.findViewById(R.id.chat_extend_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (chat.getString(nameRes).contentEquals(((Button) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    /** A text message from another user, as the chat service hands it over. */
    static EMMessage incoming(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }
}
