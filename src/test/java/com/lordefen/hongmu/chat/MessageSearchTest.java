/*
 * Tests both ways of searching a chat's messages. For a group, AllSearchMessageActivity is opened
 * with the group's chat id and the query is submitted with the search editor action. For a
 * one-to-one chat, the chat screen's extend menu opens MessageSearchActivity, which filters as
 * text is typed. Results arrive asynchronously, so each check first waits through Backend.await
 * and then reads rows built straight from the list's adapter.
 */
package com.lordefen.hongmu.chat;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.AllSearchMessageActivity;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.MessageSearchActivity;
import com.lordefen.hongmu.common.MyHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching a chat's messages, as the group details screen and a one-to-one chat open it. */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchTest {

    /** Tests that come later in this JVM find nobody signed in. */
    @After
    public void signOut() {
        MyHelper.getInstance().logout(false, null);
    }

    /**
     * The fixed sender, group chat type and group as target put each message into that group's
     * conversation rather than into a one-to-one chat with the sender.
     */
    private static EMMessage inGroup(String group, String text) {
        EMMessage message = ChatSession.incoming("hm_member_n", text);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setTo(group);
        return message;
    }

    @Test
    public void searchListsTheTextMessagesThatContainTheQuery() throws Exception {
        ChatSession.signIn("13955500301");
        String group = "260000000503";
        EMClient.getInstance().chatManager().deliverMessage(inGroup(group, "red sandalwood chair"));
        EMClient.getInstance().chatManager().deliverMessage(inGroup(group, "ebony box"));
        EMClient.getInstance().chatManager().deliverMessage(inGroup(group, "a sandalwood bed"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSearchMessageActivity.class)
                .putExtra("user_hx_id", group);
        AllSearchMessageActivity search = Robolectric.buildActivity(AllSearchMessageActivity.class, intent).setup().get();
        EditText query = (EditText) search.findViewById(R.id.query);
        query.setText("sandalwood");
        // Typing the text alone is not what the group search relies on here: the editor action
        // IME_ACTION_SEARCH submits the query.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final ListView results = (ListView) search.findViewById(R.id.listview);
        // Waits until the result list is both visible and has an adapter, since the search
        // finishes off the test's thread.
        Backend.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        assertEquals(2, results.getAdapter().getCount());
        // A TreeSet sorts the found texts, so the check does not depend on result order; "a
        // sandalwood bed" sorts before "red sandalwood chair".
        Set<String> found = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            found.add(((TextView) results.getAdapter().getView(i, null, results).findViewById(R.id.message)).getText().toString());
        }
        assertEquals("[a sandalwood bed, red sandalwood chair]", found.toString());
    }

    @Test
    public void oneToOneChatSearchListsItsMessagesThatContainTheTypedText() throws Exception {
        ChatSession.signIn("13955500302");
        EMClient.getInstance().chatManager().deliverMessage(ChatSession.incoming("hm_friend_m", "red sandalwood chair"));
        EMClient.getInstance().chatManager().deliverMessage(ChatSession.incoming("hm_friend_m", "ebony box"));
        // This message belongs to hm_friend_o's conversation, so searching hm_friend_m's chat must
        // not find it. That leaves one match for "sandalwood".
        EMClient.getInstance().chatManager().deliverMessage(ChatSession.incoming("hm_friend_o", "a sandalwood bed"));
        ChatActivity chat = ChatSession.openChat("hm_friend_m", 1);
        ChatSession.tapMenuItem(chat, R.string.search_chat_message);
        // The menu tap only queues an intent, so the search screen is built from that intent to
        // get the extras the chat passed.
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.searchEd)).setText("sandalwood");

        final ListView results = (ListView) search.findViewById(R.id.listView);
        // The filter runs after the text changes, so the count is awaited instead of read at once.
        Backend.await(() -> results.getAdapter().getCount() == 1);
        assertEquals("red sandalwood chair",
                ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.content)).getText().toString());
        // A broader query searches all the chat's messages again, not the last results.
        ((EditText) search.findViewById(R.id.searchEd)).setText("o");
        // Worked count: "o" matches "red sandalwood chair" and "ebony box", both in hm_friend_m's
        // chat, which gives 2.
        Backend.await(() -> results.getAdapter().getCount() == 2);
    }
}
