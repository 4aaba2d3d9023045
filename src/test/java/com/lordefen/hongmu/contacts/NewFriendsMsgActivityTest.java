/*
 * One end-to-end test of a friend request. The sender posts the request, then the addressee signs
 * in, sees the unread badge on the main screen and accepts the request in the new-friends list.
 * The test then checks the local contact table, the server's friendship status and the badge
 * clearing. Finally it checks that the sender's contact list gains the addressee after the sender
 * signs in again.
 */
package com.lordefen.hongmu.contacts;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.view.activity.NewFriendsMsgActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.HttpConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewFriendsMsgActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void requestReachesTheAddresseeAtSignInAndAcceptingItMakesEachTheOthersContact() throws Exception {
        final Accounts.Account me = Accounts.signIn("13730000001");
        final Accounts.Account sender = Accounts.signIn("13730000002");
        // Posted while the sender is the signed-in account, so the request goes from the sender to
        // me.
        Accounts.post(HttpConstant.ADDFRIEND(me.id), "text", "met you at the fair");
        // Signing back in as me is when the pending request is received.
        Accounts.signIn(me.phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView badge = (TextView) main.findViewById(R.id.unread_address_number);
        // One unread request shows as the badge text 1.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        final NewFriendsMsgActivity activity = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // The single request is row 0. The row is built from the adapter rather than read from the
        // list's children.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("用户0002", ((TextView) row.findViewById(R.id.tv_new_friend_msg_name)).getText().toString());
        assertEquals("met you at the fair", ((TextView) row.findViewById(R.id.tv_new_friend_msg_reason)).getText().toString());
        row.findViewById(R.id.btn_new_friend_statue).performClick();
        // The contact event's own reload may store the sender first, so the wait is for the accept's answer.
        Backend.await(() -> activity.getString(R.string.agreed).equals(((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.btn_new_friend_statue)).getText().toString()));

        // Accepting stores the sender in the local contact table under its chat id, with its
        // server id and display name.
        EaseUser contact = new UserDao(activity).getEaseUser(sender.chatId);
        assertEquals("用户0002", contact.getNickname());
        assertEquals(sender.id, contact.getId());
        // Asked as me, the server now reports the sender as a friend.
        assertEquals("friend", Accounts.post(HttpConstant.USER_DETAIL, "hxid", sender.chatId).getString("status"));
        // The new contact is broadcast to the main screen, which drops the badge of the request now read.
        Backend.await(() -> badge.getVisibility() != View.VISIBLE);

        // The sender hears of the accept at its next sign-in and loads the new contact from the server.
        Accounts.signIn(sender.phone);
        Backend.await(() -> MyHelper.getInstance().getContactList().containsKey(me.chatId));
    }
}
