/*
 * Covers the send screen. open() builds it with a chat type and a target, type() sets a field so
 * its text watchers run at once, and canSend() reads whether the confirm button is enabled. send()
 * taps confirm, waits for the screen to finish, and takes the newest message in the conversation.
 * It then checks that a WebOpenNewActivity cashier page was started with the pay URL for that
 * message's packet id. TestPackets.describe gives the kind, the amount in cents over the count,
 * and the target type, as the expected strings show. The tests cover a single packet, a lucky
 * group split, switching to normal mode under a comma-decimal locale, and the amount and count
 * limits.
 */
package com.lordefen.hongmu.red_packet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.red_packet.activity.SendRedPacketActivity;
import com.lordefen.hongmu.web.view.activity.WebOpenNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.TestPackets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Opened as the chat screen's red packet menu item opens it. */
    private static SendRedPacketActivity open(int chatType, String chatId) {
        // The "type" extra is 1 for a single chat and 2 for a group, matching the chat types
        // asserted after sending.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                .putExtra("type", chatType).putExtra("toChatUserName", chatId);
        return Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
    }

    /**
     * setText triggers the field's TextWatchers synchronously, so the totals, hints and button
     * state update before the next assertion.
     */
    private static void type(SendRedPacketActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String text(SendRedPacketActivity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static boolean canSend(SendRedPacketActivity activity) {
        return activity.findViewById(R.id.btn_sure).isEnabled();
    }

    /** Sends, then gives the chat's red packet message after checking the cashier page opened. */
    private static EMMessage send(SendRedPacketActivity activity, String chatId) throws Exception {
        activity.findViewById(R.id.btn_sure).performClick();
        Backend.await(activity::isFinishing);
        EMMessage message = EMClient.getInstance().chatManager().getConversation(chatId).getLastMessage();
        // The packet_id attribute links the chat message to the server packet whose pay URL is
        // checked below.
        String id = message.getStringAttribute("packet_id", null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebOpenNewActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("收银台", cashier.getStringExtra("title"));
        // The cashier URL is the server base followed by "red_packet/", the packet id and "/pay".
        assertEquals(StubServer.baseUrl() + "red_packet/" + id + "/pay", cashier.getStringExtra("url"));
        return message;
    }

    @Test
    public void sendsASinglePacketInWholeCentsWithTheHintAsGreeting() throws Exception {
        Session.signIn("13800000001");
        String friend = Session.contact("木艺小李");
        SendRedPacketActivity activity = open(1, friend);
        type(activity, R.id.ed_red_money, "0.29");
        // The entered amount is echoed with the currency sign; no greeting is typed, so the hint
        // text becomes the message.
        assertEquals("￥0.29", text(activity, R.id.tv_money));

        EMMessage message = send(activity, friend);

        assertEquals(EMMessage.ChatType.Chat, message.getChatType());
        assertEquals("red_packet", message.getStringAttribute("message_type", null));
        assertEquals("恭喜发财，大吉大利", message.getStringAttribute("message", null));
        // 0.29 becomes 29 cents with a count of 1, sent to a user.
        assertEquals("single 29/1 user", TestPackets.describe(message.getStringAttribute("packet_id", null)));
    }

    @Test
    public void sendsALuckyGroupPacketSplitOverTheCount() throws Exception {
        Session.signIn("13800000001");
        GroupBean group = Session.group("红木收藏交流群");
        SendRedPacketActivity activity = open(2, group.getHxid());
        // The hint shows the group's member count taken from GroupBean.
        assertEquals("本群共" + group.getMembers_count() + "人", text(activity, R.id.tv_num_hint));
        type(activity, R.id.ed_red_money, "10");
        type(activity, R.id.ed_red_num, "3");
        type(activity, R.id.ed_red_message, "新年快乐");

        EMMessage message = send(activity, group.getHxid());

        assertEquals(EMMessage.ChatType.GroupChat, message.getChatType());
        assertEquals("新年快乐", message.getStringAttribute("message", null));
        // A lucky packet sends the entered total unchanged: 10 becomes 1000 cents, split over 3.
        assertEquals("multi_multi 1000/3 group", TestPackets.describe(message.getStringAttribute("packet_id", null)));
    }

    @Test
    // On a device whose locale writes decimals with a comma.
    @Config(qualifiers = "de")
    public void switchingToNormalModeSendsEqualSharesOfTheEnteredTotal() throws Exception {
        Session.signIn("13800000001");
        GroupBean group = Session.group("红木收藏交流群");
        SendRedPacketActivity activity = open(2, group.getHxid());
        type(activity, R.id.ed_red_money, "10");
        type(activity, R.id.ed_red_num, "3");

        activity.findViewById(R.id.tv_change_model).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.tv_pin).getVisibility());
        // Switching to normal mode turns the total into a per-packet amount: 10 ÷ 3 = 3.333 is
        // shown as "3.33" with a dot even under the German locale, and the total becomes 3.33 × 3
        // = 9.99.
        assertEquals("3.33", text(activity, R.id.ed_red_money));
        assertEquals("￥9.99", text(activity, R.id.tv_money));
        EMMessage message = send(activity, group.getHxid());
        // The sent packet is 999 cents in three equal shares, not the 1000 that was first entered.
        assertEquals("multi_single 999/3 group", TestPackets.describe(message.getStringAttribute("packet_id", null)));
    }

    @Test
    public void singleAmountMustBeAboveZeroAndAtMost200() throws Exception {
        Session.signIn("13800000001");
        SendRedPacketActivity activity = open(1, Session.contact("木艺小李"));

        type(activity, R.id.ed_red_money, "200.01");
        assertFalse(canSend(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_red_packet_hint).getVisibility());
        // 200.01 is over the 200 cap for a single packet, which disables sending and shows the
        // hint.
        assertEquals("单个红包金额不可超过200元", text(activity, R.id.tv_red_packet_hint));

        type(activity, R.id.ed_red_money, "200");
        assertTrue(canSend(activity));
        // Exactly 200 is allowed; the hint becomes INVISIBLE, not GONE, so it keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_red_packet_hint).getVisibility());

        type(activity, R.id.ed_red_money, "0");
        assertFalse(canSend(activity));
        type(activity, R.id.ed_red_money, ".");
        // Zero and a lone decimal point both count as no amount.
        assertFalse(canSend(activity));

        type(activity, R.id.ed_red_money, "");
        assertFalse(canSend(activity));
        // An empty amount disables sending and shows the total as 0.00.
        assertEquals("￥0.00", text(activity, R.id.tv_money));
    }

    @Test
    public void groupNeedsACountOf1To100AndATotalOfAtMost20000() throws Exception {
        Session.signIn("13800000001");
        SendRedPacketActivity activity = open(2, Session.group("红木收藏交流群").getHxid());

        type(activity, R.id.ed_red_money, "20000.01");
        assertFalse(canSend(activity));
        // In lucky mode the entered amount is the total, so 20000.01 trips the total cap.
        assertEquals("红包总金额不可超过20000元", text(activity, R.id.tv_red_packet_hint));

        type(activity, R.id.ed_red_money, "300");
        // Sending needs a count as well as an amount.
        assertFalse("no count yet", canSend(activity));
        type(activity, R.id.ed_red_num, "101");
        assertFalse(canSend(activity));
        assertEquals("一次最多可发100个红包", text(activity, R.id.tv_red_packet_hint));
        type(activity, R.id.ed_red_money, "200");
        // Lowering the amount does not clear the count error.
        assertFalse("still over 100 packets", canSend(activity));
        type(activity, R.id.ed_red_num, "0");
        assertFalse(canSend(activity));
        type(activity, R.id.ed_red_money, ".");
        type(activity, R.id.ed_red_num, "50");
        // A valid count of 50 cannot make up for an amount of ".".
        assertFalse(canSend(activity));
        type(activity, R.id.ed_red_money, "300");
        assertTrue(canSend(activity));

        // In normal mode the amount is per packet, so 300 × 100 = 30000 is over the cap.
        activity.findViewById(R.id.tv_change_model).performClick();
        // With a count of 50, switching turns 300 into 300 ÷ 50 = 6.00 per packet, and 6.00 × 50
        // keeps the total at 300.00.
        assertEquals("￥300.00", text(activity, R.id.tv_money));
        type(activity, R.id.ed_red_money, "300");
        type(activity, R.id.ed_red_num, "100");
        assertEquals("￥30000.00", text(activity, R.id.tv_money));
        assertFalse(canSend(activity));
        // The hint shows the total cap rather than the count limit, since 100 packets is allowed
        // but 30000 is not.
        assertEquals("红包总金额不可超过20000元", text(activity, R.id.tv_red_packet_hint));
    }
}
