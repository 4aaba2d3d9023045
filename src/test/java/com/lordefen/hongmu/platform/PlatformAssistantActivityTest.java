/*
 * Creates a fresh account and opens the platform assistant as a single chat with user id
 * "confolhm", then reads that conversation through the chat SDK rather than the list view. Opening
 * it must add a greeting built from the my_name string. The test then switches to keyboard input,
 * types, trims a character and sends. It checks that the message is stored with SUCCESS status and
 * that the field clears. Finally, the call-centre button must start a dial intent.
 */
package com.lordefen.hongmu.platform;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.platform.view.PlatformAssistantActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformAssistantActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void firstOpenGreetsTheAssistantAndTypedTextIsSent() throws Exception {
        SignIn.newAccount("13911160001");
        PlatformAssistantActivity assistant = Robolectric.buildActivity(PlatformAssistantActivity.class,
                new Intent().putExtra("userId", "confolhm").putExtra("chatType", 1)).setup().get();
        // The conversation is keyed by the same id passed as "userId", so both the greeting and
        // the sent text can be read back from it.
        EMConversation chat = EMClient.getInstance().chatManager().getConversation("confolhm");
        assertEquals(assistant.getString(R.string.my_name) + "用户0001", text(chat.getLastMessage()));

        // The assertion below checks that the text field is shown once the keyboard icon is
        // tapped.
        assistant.findViewById(R.id.keyboard_img).performClick();
        EditText input = (EditText) assistant.findViewById(R.id.sys_search_et);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("红木家具怎么保养了");
        // Deleting a character leaves text to send.
        input.getText().delete(8, 9);
        // "红木家具怎么保养了" has nine characters; delete(8, 9) removes index 8, the final "了", and leaves
        // the eight characters expected at index 1 below.
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.btn_send).getVisibility());
        assistant.findViewById(R.id.btn_send).performClick();
        List<EMMessage> sent = chat.getAllMessages();
        // Index 0 is the greeting and index 1 the sent text, so a size of exactly two means
        // nothing else was added.
        assertEquals(2, sent.size());
        assertEquals("红木家具怎么保养", text(sent.get(1)));
        assertEquals(EMMessage.Status.SUCCESS, sent.get(1).status());
        // The input is emptied after a send, so a second tap would have nothing to send.
        assertEquals("", input.getText().toString());

        // The call centre opens the dialer, which needs no call permission.
        assistant.findViewById(R.id.call_center).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(assistant).getNextStartedActivity().getAction());
    }

    /**
     * Casts to EMTextMessageBody; a non-text message would throw ClassCastException and fail the
     * test.
     */
    private static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }
}
