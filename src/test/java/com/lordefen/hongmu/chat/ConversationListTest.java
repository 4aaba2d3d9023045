/*
 * Tests MainActivity's chat tab: the unread badge, the conversation rows, their pinned order and
 * muted chats. Messages reach the signed-in user through the chat manager's deliverMessage. The
 * main screen is opened on index 3, and rows are read by building views straight from the list's
 * adapter. chatBadge takes the shop's unread count stored under "all" off the badge, so the tests
 * compare chat counts alone. Each test signs in its own phone number, and the @After sign-out
 * clears the session.
 */
package com.lordefen.hongmu.chat;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.Disturb;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's chat tab: the unread badge and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    /** Tests that come later in this JVM find nobody signed in. */
    @After
    public void signOut() {
        MyHelper.getInstance().logout(false, null);
    }

    /**
     * Opens MainActivity on index 3 and waits until the "unread_time" preference is filled. It
     * then pauses and resumes once more so the badge is recomputed with that value stored. The
     * controller is returned so callers can cycle it again later.
     */
    private static ActivityController<MainActivity> openChatTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The tab's badge also counts the shop's unread notices, which the server reports on resume.
        Backend.await(() -> !PreferenceManager.getInstance().getValueFromPreferences("unread_time", "").isEmpty());
        return controller.pause().resume();
    }

    /**
     * Sets the message time so tests can fix the order of conversations instead of depending on
     * the order of delivery.
     */
    private static EMMessage incoming(String from, String text, long time) {
        EMMessage message = ChatSession.incoming(from, text);
        message.setMsgTime(time);
        return message;
    }

    /**
     * Builds the row with no recycled view, so it reads what the adapter holds at that position
     * even if the ListView has never laid out its children.
     */
    private static TextView rowView(MainActivity main, int position, int id) {
        ListView list = (ListView) main.findViewById(R.id.chat_conversation_list);
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** The chat tab's badge less the shop's unread notices. */
    private static int chatBadge(MainActivity main) {
        TextView badge = (TextView) main.findViewById(R.id.unread_shopping_number);
        // A hidden badge counts as 0. For example, a badge showing "3" with 2 stored under "all"
        // gives a chat count of 1.
        int shown = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
        return shown - PreferenceManager.getInstance().getValueFromInt("all");
    }

    @Test
    public void incomingMessageShowsOnTheChatTabAndOpensItsChat() throws Exception {
        ChatSession.signIn("13955500101");
        MainActivity main = openChatTab().get();
        EMMessage message = ChatSession.incoming("hm_buyer_h", "is the cabinet sold?");
        // The assertion on the name view below expects this "nickName" attribute as the row's
        // title, not the sender's chat id.
        message.setAttribute("nickName", "Buyer H");
        EMClient.getInstance().chatManager().deliverMessage(message);
        // Lets the main-thread work that the delivery posted update the badge and the list before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chatBadge(main));
        assertEquals("Buyer H", rowView(main, 0, R.id.name).getText().toString());
        assertEquals("is the cabinet sold?", rowView(main, 0, R.id.message).getText().toString());
        assertEquals("1", rowView(main, 0, R.id.unread_msg_number).getText().toString());
        ListView list = (ListView) main.findViewById(R.id.chat_conversation_list);
        // Clicks position 0 with a null view. The loop skips any activities started before the
        // chat screen's intent, which must be in the queue for the loop to end.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        while (!ChatActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("hm_buyer_h", open.getStringExtra("userId"));
        // chatType 1 marks a one-to-one chat.
        assertEquals(1, open.getIntExtra("chatType", 0));
    }

    @Test
    public void messageSentByOneAccountShowsUnreadInTheOthersListAndChat() throws Exception {
        // The first two sign-ins create both accounts and record their chat ids. The third puts
        // the sender back so it can send to the recipient's id.
        String sender = ChatSession.signIn("13955500121");
        String recipient = ChatSession.signIn("13955500122");
        ChatSession.signIn("13955500121");
        Intent toRecipient = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", recipient).putExtra("chatType", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toRecipient).setup().get();
        ((EditText) chat.findViewById(R.id.chat_et_message)).setText("is the table still for sale?");
        // The message is sent from the real chat screen's send button, so the recipient sees what
        // the app itself sent.
        chat.findViewById(R.id.chat_btn_send).performClick();

        // Switching to the recipient, the tab must show the message as one unread chat, and
        // opening the chat with the sender must list it first.
        ChatSession.signIn("13955500122");
        MainActivity main = openChatTab().get();
        assertEquals(1, chatBadge(main));
        assertEquals("is the table still for sale?", rowView(main, 0, R.id.message).getText().toString());
        assertEquals("1", rowView(main, 0, R.id.unread_msg_number).getText().toString());
        Intent fromSender = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", sender).putExtra("chatType", 1);
        chat = Robolectric.buildActivity(ChatActivity.class, fromSender).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        assertEquals("is the table still for sale?", ((TextView) messages.getAdapter().getView(0, null, messages)
                .findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    @Test
    public void badgeCountsUnreadChatsLeavesOutChatRoomsAndDropsAChatOnceOpened() throws Exception {
        ChatSession.signIn("13955500102");
        EMChatManager chats = EMClient.getInstance().chatManager();
        // Worked count: 2 one-to-one messages from hm_buyer_i plus 1 group message make 3, and the
        // chat-room message is left out of the badge.
        chats.deliverMessage(ChatSession.incoming("hm_buyer_i", "one"));
        chats.deliverMessage(ChatSession.incoming("hm_buyer_i", "two"));
        EMMessage inGroup = ChatSession.incoming("hm_buyer_j", "group news");
        inGroup.setChatType(EMMessage.ChatType.GroupChat);
        inGroup.setTo("260000000888");
        chats.deliverMessage(inGroup);
        EMMessage inRoom = ChatSession.incoming("hm_buyer_j", "room talk");
        inRoom.setChatType(EMMessage.ChatType.ChatRoom);
        inRoom.setTo("room_1");
        chats.deliverMessage(inRoom);
        ActivityController<MainActivity> controller = openChatTab();
        assertEquals(3, chatBadge(controller.get()));

        // Setting up the chat screen on hm_buyer_i is what the drop from 3 to 1 relies on. The
        // pause/resume makes the main screen recount, leaving only the group message.
        Robolectric.buildActivity(ChatActivity.class, new Intent(controller.get(), ChatActivity.class)
                .putExtra("userId", "hm_buyer_i").putExtra("chatType", 1)).setup();
        controller.pause().resume();
        assertEquals(1, chatBadge(controller.get()));
    }

    @Test
    public void pinnedChatsComeFirstLatestPinFirstThenByLastMessage() throws Exception {
        ChatSession.signIn("13955500103");
        long now = System.currentTimeMillis();
        EMChatManager chats = EMClient.getInstance().chatManager();
        // Unpinned, the list is newest first: position 0 "newest" (hm_m), 1 "middle", 2 "oldest".
        chats.deliverMessage(incoming("hm_k", "oldest", now - 3000));
        chats.deliverMessage(incoming("hm_l", "middle", now - 2000));
        chats.deliverMessage(incoming("hm_m", "newest", now - 1000));
        MainActivity main = openChatTab().get();
        ListView list = (ListView) main.findViewById(R.id.chat_conversation_list);
        // Pins "oldest" at position 2, which moves it to the top: oldest, newest, middle. Position
        // 2 is then "middle", which the second call pins.
        pinOrUnpin(list, 2);
        // Keeps the second pin's time later than the first's, so "latest pin first" has a
        // difference to order by.
        Thread.sleep(5);
        pinOrUnpin(list, 2);
        // Expected order: "middle" (latest pin), then "oldest" (earlier pin), then the unpinned
        // "newest".
        assertEquals("middle", rowView(main, 0, R.id.message).getText().toString());
        assertEquals("oldest", rowView(main, 1, R.id.message).getText().toString());
        assertEquals("newest", rowView(main, 2, R.id.message).getText().toString());

        // Position 0 is "middle". Because it is pinned, the menu's first item unpins it, and it
        // falls behind the unpinned "newest" by message time.
        pinOrUnpin(list, 0);
        assertEquals("oldest", rowView(main, 0, R.id.message).getText().toString());
        assertEquals("newest", rowView(main, 1, R.id.message).getText().toString());
        assertEquals("middle", rowView(main, 2, R.id.message).getText().toString());
    }

    @Test
    public void mutedChatCountsButRaisesNoNotification() throws Exception {
        ChatSession.signIn("13955500104");
        Disturb muted = new Disturb();
        muted.setUserId("hm_quiet_o");
        // The sender is muted before the main screen opens, so the first delivery below already
        // goes through the muted path.
        MyHelper.getInstance().saveDisturb(muted);
        MainActivity main = openChatTab().get();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        EMClient.getInstance().chatManager().deliverMessage(ChatSession.incoming("hm_quiet_o", "psst"));
        shadowOf(Looper.getMainLooper()).idle();
        // A muted sender's message must post no notification yet still count on the badge, which
        // reads 1.
        assertEquals(0, shadowOf(notices).size());
        assertEquals(1, chatBadge(main));

        EMClient.getInstance().chatManager().deliverMessage(ChatSession.incoming("hm_loud_p", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        // A sender not on the list raises one notification, and the badge counts both chats, which
        // gives 2.
        assertEquals(1, shadowOf(notices).size());
        assertEquals(2, chatBadge(main));
    }

    /** Long-presses a conversation and takes the menu's first item (pin, or unpin when pinned). */
    private static void pinOrUnpin(ListView list, int position) {
        // The long-click listener is called directly with a freshly built row, passing the
        // position as both position and id, then the latest dialog's item 0 is clicked.
        View rowView = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, rowView, position, position);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    }
}
