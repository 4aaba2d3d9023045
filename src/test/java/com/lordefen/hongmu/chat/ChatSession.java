package com.lordefen.hongmu.chat;

import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.LoginActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper for the chat tests: signs a new user in through the login screen (SMS code read from
 * the backend stand-in's log) and builds messages that the chat service delivers to that user.
 */
final class ChatSession {

    private ChatSession() {
    }

    /** Signs out whoever is signed in, then signs in as a new user with this phone; returns the chat id. */
    static String signIn(String phone) throws Exception {
        Backend.start();
        MyHelper.getInstance().logout(false, null);
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.ed_login_name)).setText(phone);
            login.findViewById(R.id.verification_code).performClick();
            final Pattern sms = Pattern.compile("SMS code for " + phone + ": (\\d+)");
            Backend.await(() -> sms.matcher(log.toString()).find());
            Matcher code = sms.matcher(log.toString());
            code.find();
            ((EditText) login.findViewById(R.id.ed_login_code)).setText(code.group(1));
            login.findViewById(R.id.btn_login).performClick();
            Backend.await(() -> EMClient.getInstance().getCurrentUser() != null);
        } finally {
            System.setOut(console);
        }
        return EMClient.getInstance().getCurrentUser();
    }

    /** A text message from another user, as the chat service hands it over. */
    static EMMessage incoming(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }
}
