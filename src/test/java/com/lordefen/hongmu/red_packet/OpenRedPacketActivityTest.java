/*
 * Covers receiving and opening red packets. Session helpers switch the signed-in account and
 * create paid packets on the server. deliver() injects a received text message carrying red_packet
 * attributes into the chat SDK, and chat() opens ChatActivity on that conversation. tapPacket()
 * renders a row, taps its bubble and waits for the OpenRedPacketActivity intent, whose "status"
 * extra reflects the packet's state on the server. Order matters: the sender signs in and sends
 * before the receiver signs in, because Session.signIn replaces the current user.
 */
package com.lordefen.hongmu.red_packet;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.red_packet.activity.OpenRedPacketActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestPackets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenRedPacketActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The chat service hands the signed-in user a red packet message, as the sender's app sent it. */
    private static void deliver(String from, String groupId, String packetId) {
        // createReceiveMessage marks the message as incoming, so the chat shows it as sent by the
        // sender.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        // With no group, the message keeps the default single chat type; a group sets GroupChat
        // and addresses the group id so it lands in that conversation.
        if (groupId != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setTo(groupId);
        }
        // The body is only fallback text; the packet is identified by the attributes below.
        message.addBody(new EMTextMessageBody("您收到一个红包，请升级到新版本领取"));
        message.setAttribute("message_type", "red_packet");
        message.setAttribute("message", "大吉大利");
        message.setAttribute("packet_id", packetId);
        EMClient.getInstance().chatManager().deliverMessage(message);
    }

    /**
     * chatType is 1 for a single chat and 2 for a group, as this file's calls use it.
     */
    private static ChatActivity chat(String chatId, int chatType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", chatId).putExtra("chatType", chatType);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Taps the red packet row's bubble at this position and gives the screen it starts. */
    private static Intent tapPacket(ChatActivity chat, int position) throws Exception {
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter inflate a fresh row, and the title check confirms
        // the row at this position is a packet.
        View row = adapter.getView(position, null, list);
        assertEquals("大吉大利", ((TextView) row.findViewById(R.id.tv_red_packet_title)).getText().toString());
        row.findViewById(R.id.bubble).performClick();
        // A one-element array lets the lambda store the intent, because getNextStartedActivity
        // removes it from the queue and cannot be called a second time.
        final Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(OpenRedPacketActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static int rows(ChatActivity chat) {
        return ((ListView) chat.findViewById(R.id.chat_message_list)).getAdapter().getCount();
    }

    private static String text(OpenRedPacketActivity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static void open(final OpenRedPacketActivity activity) throws Exception {
        activity.findViewById(R.id.tv_open).performClick();
        // Opening finishes when the details link appears, and the open button must be hidden by
        // then.
        Backend.await(() -> activity.findViewById(R.id.tv_detail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_open).getVisibility());
    }

    @Test
    public void tappingAPacketInTheChatOpensItAndShowsTheShare() throws Exception {
        Session.signIn("13800000001");
        // Read right after sign-in, this is the sender's chat id, which becomes both the message's
        // from field and the conversation id.
        String sender = EMClient.getInstance().getCurrentUser();
        // An amount of "88" with count "1" shows as 0.88元 once opened below, so the amount is
        // given in cents.
        String id = Session.sendPaidPacket("88", "user", Session.contact("木艺小李"), "single", "1");
        Session.signIn("13800000002");
        deliver(sender, null, id);

        ChatActivity chat = chat(sender, 1);
        // The packet is the chat's newest row; the sender's earlier messages come before it.
        Intent intent = tapPacket(chat, rows(chat) - 1);
        // An openable packet carries status "1", while the other test sees "2" for an empty packet
        // and "3" for an expired one.
        assertEquals("1", intent.getStringExtra("status"));
        OpenRedPacketActivity activity = Robolectric.buildActivity(OpenRedPacketActivity.class, intent).setup().get();
        assertEquals("大吉大利", text(activity, R.id.tv_red_msg));
        open(activity);

        // The same view that showed the greeting now shows the share taken.
        assertEquals("0.88元", text(activity, R.id.tv_red_msg));
    }

    @Test
    public void emptyExpiredAndAlreadyTakenPacketsCannotBeOpened() throws Exception {
        Session.signIn("13800000001");
        String sender = EMClient.getInstance().getCurrentUser();
        String group = Session.group("红木收藏交流群").getHxid();
        // Three group packets of 100 cents: the first has one share, and the other two have two
        // shares each.
        String empty = Session.sendPaidPacket("100", "group", group, "multi_multi", "1");
        String expired = Session.sendPaidPacket("100", "group", group, "multi_multi", "2");
        String twice = Session.sendPaidPacket("100", "group", group, "multi_multi", "2");
        TestPackets.expire(expired);
        Session.signIn("13800000003");
        // A third account takes the only share of the first packet, so it is empty before the
        // receiver signs in.
        Session.take(empty);
        Session.signIn("13800000002");
        deliver(sender, group, empty);
        deliver(sender, group, expired);
        deliver(sender, group, twice);
        ChatActivity chat = chat(group, 2);
        // The three packets are delivered last and in order, so they fill the final three rows.
        int first = rows(chat) - 3;

        Intent emptyIntent = tapPacket(chat, first);
        assertEquals("2", emptyIntent.getStringExtra("status"));
        OpenRedPacketActivity activity = Robolectric.buildActivity(OpenRedPacketActivity.class, emptyIntent).setup().get();
        assertEquals("手慢了，红包派完了", text(activity, R.id.tv_red_msg));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_open).getVisibility());
        // An empty packet shows its message with the open button hidden and the details link
        // already visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_detail).getVisibility());

        Intent expiredIntent = tapPacket(chat, first + 1);
        assertEquals("3", expiredIntent.getStringExtra("status"));
        activity = Robolectric.buildActivity(OpenRedPacketActivity.class, expiredIntent).setup().get();
        assertEquals("该红包已超过24小时，已过期", text(activity, R.id.tv_red_msg));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_open).getVisibility());

        // The bubble tapped twice gives two open dialogs; the second open is refused.
        Intent once = tapPacket(chat, first + 2);
        // Tapping the same bubble again starts a second dialog for the same packet before either
        // one is opened.
        Intent second = tapPacket(chat, first + 2);
        open(Robolectric.buildActivity(OpenRedPacketActivity.class, once).setup().get());
        activity = Robolectric.buildActivity(OpenRedPacketActivity.class, second).setup().get();
        open(activity);
        // The refused second open still passes open()'s visibility checks; only the message
        // differs.
        assertEquals("你已经领过这个红包了", text(activity, R.id.tv_red_msg));
    }
}
