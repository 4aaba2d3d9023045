/*
 * Tests the My groups list: how groups reach the local table and how a row opens the group chat
 * and then its details. The tests use three routes into the local table. The list screen fetches
 * from the server when nothing is stored. Sign-in brings in a group for a member added by another
 * account. A group made for the signed-in account by a separate HTTP client is stored while the
 * app stays signed in. openGroupChat finds a row by its shown name and returns the chat intent,
 * and opensTheGroupsChatAndDetails follows it into the chat title and the details screen.
 */
package com.lordefen.hongmu.groups;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.hongmu.chat.view.activity.GroupsActivity;
import com.lordefen.hongmu.tools.HttpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    @Test
    public void listsTheGroupsFetchedFromServerAndOpensTheGroupChat() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        String name = "列表" + System.nanoTime() % 100000;
        final String hxid = GroupTestSupport.createGroup(name, false, false, GroupTestSupport.FRIEND_HX);

        // setup runs create, start and resume, and with no stored groups the screen fetches them
        // from the server.
        ActivityController<GroupsActivity> controller = Robolectric.buildActivity(GroupsActivity.class).setup();
        final GroupsActivity activity = controller.get();
        // With no local groups the screen fetches them from the server into the local table.
        Backend.await(() -> new GroupDaoImpl(activity).getGroupBean(hxid) != null);
        // The screen is paused and resumed only after the group is stored locally, before the list
        // is searched for it.
        controller.pause().resume();

        Intent chat = openGroupChat(activity, name);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(hxid, chat.getStringExtra("userId"));
        // getIntExtra falls back to 0, so a missing chatType extra fails this check as well as a
        // wrong value.
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }

    /** Clicks the listed group of this name; returns the chat screen it starts. */
    private static Intent openGroupChat(GroupsActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.groups_list);
        ListAdapter adapter = list.getAdapter();
        // row stays -1 when no name matches; the loop does not stop early, so if names repeat the
        // last match is used.
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh through getView so its name TextView can be read.
            View view = adapter.getView(i, null, list);
            if (((TextView) view.findViewById(R.id.name)).getText().toString().equals(name)) {
                row = i;
            }
        }
        assertTrue("the group is listed", row >= 0);
        // performItemClick with the built view, the position and an id equal to the position fires
        // the list's item handling, which starts the chat.
        list.performItemClick(adapter.getView(row, null, list), row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aMemberAddedByAnotherGetsTheGroupAtSignInAndOpensItsDetails() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        String name = "受邀" + System.nanoTime() % 100000;
        // The other friend is added at creation and then signs in; sign-in alone must bring the
        // group into the local table, because fetchMyGroups is not called.
        final String hxid = GroupTestSupport.createGroup(name, false, false, GroupTestSupport.OTHER_FRIEND_HX);
        GroupTestSupport.signIn(GroupTestSupport.OTHER_FRIEND_MOBILE);
        Backend.await(() -> new GroupDaoImpl(RuntimeEnvironment.getApplication()).getGroupBean(hxid) != null);
        opensTheGroupsChatAndDetails(name);
    }

    @Test
    public void aGroupMadeForTheSignedInAccountFromAnotherPhoneIsStoredAndOpensItsDetails() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.FRIEND_MOBILE);
        // A separate OkHttp client logs in as the owner to obtain an access token, while the app
        // stays signed in as the friend.
        String token = GroupTestSupport.fromAnotherPhone(HttpConstant.LOGINURLBYCODE, "platform", "account",
                "openid", GroupTestSupport.OWNER_MOBILE, "authparam", "123456").getString("access_token");
        String name = "他机" + System.nanoTime() % 100000;
        // The group is created with that token and the friend as member; the app must then store
        // it without any further call from the test.
        final String hxid = GroupTestSupport.fromAnotherPhone(HttpConstant.CRATE_GROUP, "access_token", token,
                "name", name, "members", GroupTestSupport.FRIEND_HX).getString("group_hx_id");
        Backend.await(() -> new GroupDaoImpl(RuntimeEnvironment.getApplication()).getGroupBean(hxid) != null);
        opensTheGroupsChatAndDetails(name);
    }

    /** Opens My groups, the group of this name's chat (titled with it) and its 详情. */
    private static void opensTheGroupsChatAndDetails(String name) {
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, openGroupChat(groups, name)).setup().get();
        assertEquals(name, ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        // In a group chat title_add starts the details screen, whose intent is then run to check
        // the group name it shows.
        chat.findViewById(R.id.title_add).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        GroupDetailsActivity screen = Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
        assertEquals(name, ((TextView) screen.findViewById(R.id.group_detail_group_name)).getText().toString());
    }
}
