/*
 * Robolectric tests of the search screens: a server-backed user search with paging, its empty
 * result, a search of local chat messages and a local group search. The search helper opens the
 * user search, types a keyword and taps the search row. Results then arrive asynchronously and are
 * read through the activity's adapter field. The message and group tests rely instead on the
 * screens filtering as the text changes, with no tap.
 */
package com.lordefen.hongmu.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.search.activity.SearchIntentActivity;
import com.lordefen.hongmu.search.activity.SearchLocalActivity;
import com.lordefen.hongmu.search.model.SearchItem;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.NetOKHttp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchIntentActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Opens the screen with type 0, the mode that the paging and empty-result tests use.
     */
    private static SearchIntentActivity search(String keyword) {
        SearchIntentActivity activity = Robolectric.buildActivity(SearchIntentActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ((EditText) activity.findViewById(R.id.edit_note)).setText(keyword);
        // Tapping the search row sends the query. Results come later, so callers wait on the
        // adapter or on the empty view.
        activity.findViewById(R.id.ll_search_item).performClick();
        return activity;
    }

    @Test
    public void moreLoadsTheNextPageOfUsers() throws Exception {
        // Eleven users named pagedsearch10 to pagedsearch20: one page of ten and a second page of one.
        for (int i = 10; i <= 20; i++) {
            // i from 10 to 20 gives phones 13720000010 to 13720000020, each named with the shared
            // prefix plus i.
            Accounts.signIn("137200000" + i);
            Accounts.post(HttpConstant.INIT_PERSONALDATA, "name", "pagedsearch" + i);
        }
        // The searcher's own account is not one of the eleven and gets no such name, so it adds no
        // match.
        Accounts.signIn("13720000001");

        final SearchIntentActivity activity = search("pagedsearch");
        Backend.await(() -> activity.adapter.getCount() == 10);
        View more = activity.findViewById(R.id.search_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Backend.await(() -> activity.adapter.getCount() > 10);
        // The second page adds one user to the first ten. Eleven distinct names show that no row
        // of the first page came back again.
        assertEquals(11, activity.adapter.getCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            names.add(((SearchItem) activity.adapter.getItem(i)).getName());
        }
        assertEquals(11, names.size());
        // There is no further page, so the more row is hidden.
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        Accounts.signIn("13720000002");

        final SearchIntentActivity activity = search("nobody by this name");
        final TextView none = (TextView) activity.findViewById(R.id.search_none);
        Backend.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关用户信息", none.getText().toString());
        assertEquals(0, activity.adapter.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_more).getVisibility());
    }

    @Test
    public void localMessageSearchFollowsTheTypedText() throws Exception {
        Accounts.signIn("13720000003");
        for (String text : new String[]{"red sandalwood chair", "a sandalwood bed", "ebony box"}) {
            // Three messages go to one conversation: two contain sandalwood and one contains
            // ebony.
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, "hm_search_friend"));
        }
        // Opened as the full search's "more chat messages" row opens it.
        SearchIntentActivity activity = Robolectric.buildActivity(SearchIntentActivity.class,
                new Intent().putExtra("type", 1003).putExtra("search_content", "sandalwood")).setup().get();
        String messages = activity.getString(R.string.some_chat_messages);
        // The number of matching messages is written in front of the string, so two matches read
        // as 2 followed by it.
        assertEquals("2" + messages, ((SearchItem) activity.adapter.getItem(0)).getText_second());

        ((EditText) activity.findViewById(R.id.edit_note)).setText("ebony");
        // Changing the text alone re-runs the search: one conversation, with one matching message.
        assertEquals(1, activity.adapter.getCount());
        assertEquals("1" + messages, ((SearchItem) activity.adapter.getItem(0)).getText_second());
    }

    @Test
    public void groupSearchShowsEachMatchOnceAsTheTextChanges() throws Exception {
        Accounts.signIn("13800000001");
        // The list is returned at once and filled later, so the test waits until it holds groups.
        final List<GroupBean> groups = NetOKHttp.getInstance().getAllGroups(RuntimeEnvironment.getApplication());
        Backend.await(() -> !groups.isEmpty());
        SearchLocalActivity activity = Robolectric.buildActivity(SearchLocalActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        EditText box = (EditText) activity.findViewById(R.id.edit_note);
        // Typing a shorter text first checks that the second search replaces the first search's
        // rows instead of adding to them.
        box.setText("红");
        box.setText("红木");
        // The groups' header and the one group of this user whose name has the text.
        assertEquals(2, activity.adapter.getCount());
        assertEquals("红木收藏交流群", ((SearchItem) activity.adapter.getItem(1)).getName());
    }
}
