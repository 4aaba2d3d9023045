/*
 * Robolectric tests of the user profile screen and its title menu: sending a friend request with a
 * reason, deleting, blocking and unblocking, and starring a friend. Results are checked in the
 * local tables, the chat SDK's blacklist and the server. The open helper waits for the friend
 * button's text, which is set once the user's detail has loaded. friendMenu and tapMenuRow then
 * open the title menu dialog and tap a row by index. friendOf makes both accounts exist, leaves
 * the first one signed in, befriends the two and loads contacts before any profile is opened.
 */
package com.lordefen.hongmu.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.InviteMessage;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.view.activity.LimitTextActivity;
import com.lordefen.hongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.HttpConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Opens the profile as the list rows do and waits for the user's detail to arrive. */
    private static UserInfoActivity open(String userId, String scene, int buttonText) throws Exception {
        // userId is read according to scene: tests pass a server id with "id" and a chat id with
        // "hxid".
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("userId", userId).putExtra("scene", scene)).setup().get();
        final Button button = (Button) activity.findViewById(R.id.user_friend);
        final String text = activity.getString(buttonText);
        // buttonText is the label the button ends with for this user, such as add_friend for a
        // stranger or post_messages for a friend. Waiting for it is how the helper knows the
        // detail arrived.
        Backend.await(() -> button.getText().toString().equals(text));
        return activity;
    }

    /** Opens the friend's profile and taps a row of its title menu (0 delete, 1 block, 2 favourite). */
    private static UserInfoActivity friendMenu(Accounts.Account friend, int row) throws Exception {
        UserInfoActivity activity = open(friend.chatId, "hxid", R.string.post_messages);
        tapMenuRow(activity, row);
        return activity;
    }

    private static void tapMenuRow(UserInfoActivity activity, int row) {
        // The title button opens the menu dialog. Its rows are built from the adapter and clicked
        // through the list's item click, with row used as both position and id.
        activity.findViewById(R.id.title_add).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_chat_profile_dialog);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
    }

    private static Accounts.Account friendOf(String phone, String friendPhone) throws Exception {
        // The friend signs in first so the account exists. Signing in as phone last leaves that
        // account as the current user.
        Accounts.Account friend = Accounts.signIn(friendPhone);
        Accounts.Account me = Accounts.signIn(phone);
        Accounts.befriend(me, friend);
        Accounts.loadContacts();
        return friend;
    }

    @Test
    public void addFriendSendsTheRequestWithTheReasonTyped() throws Exception {
        Accounts.Account other = Accounts.signIn("13740000002");
        Accounts.Account me = Accounts.signIn("13740000001");

        // A stranger's profile, opened by server id, offers add_friend.
        UserInfoActivity info = open(other.id, "id", R.string.add_friend);
        info.findViewById(R.id.user_friend).performClick();
        // The button opens the reason screen instead of sending at once. The reason typed there
        // goes with the request.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LimitTextActivity.class.getName(), next.getComponent().getClassName());
        final LimitTextActivity limit = Robolectric.buildActivity(LimitTextActivity.class, next).setup().get();
        ((EditText) limit.findViewById(R.id.status_edit_text)).setText("from the tea fair");
        limit.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> limit.isFinishing());
        // Once the reason screen finishes, the latest toast is the success message.
        assertEquals(limit.getString(R.string.friend_request_send_success), ShadowToast.getTextOfLatestToast());

        // Signing in as the addressee loads its pending requests into the local invite table. The
        // table holds exactly this one request, from me's chat id, with the reason typed.
        Accounts.signIn(other.phone);
        List<InviteMessage> requests = new InviteMessageDao(limit).getMessagesList();
        assertEquals(1, requests.size());
        assertEquals(me.chatId, requests.get(0).getFrom());
        assertEquals("from the tea fair", requests.get(0).getReason());
    }

    @Test
    public void deleteRemovesTheFriendHereAndOnTheServer() throws Exception {
        final Accounts.Account friend = friendOf("13740000011", "13740000012");

        final UserInfoActivity activity = friendMenu(friend, 0);
        // Row 0 deletes the friend. The screen finishes, the contact is gone from the local table
        // and the helper's contact list, and the server calls the pair strangers.
        Backend.await(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertNull(new UserDao(activity).getEaseUser(friend.chatId));
        assertFalse(MyHelper.getInstance().getContactList().containsKey(friend.chatId));
        assertEquals("stranger", Accounts.post(HttpConstant.USER_DETAIL, "hxid", friend.chatId).getString("status"));
    }

    @Test
    public void blockAndUnblockMoveTheFriendInAndOutOfTheBlacklist() throws Exception {
        final Accounts.Account friend = friendOf("13740000021", "13740000022");

        UserInfoActivity activity = friendMenu(friend, 1);
        // Row 1 blocks the friend, and the wait is on the chat SDK's blacklist.
        Backend.await(() -> EMClient.getInstance().contactManager().getBlackListUsernames().contains(friend.chatId));

        activity.findViewById(R.id.title_add).performClick();
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_chat_profile_dialog);
        // Once the friend is blocked, the same row reads remove_block, and tapping it takes the
        // friend off the blacklist.
        assertEquals(activity.getString(R.string.remove_block), rows.getAdapter().getItem(1));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Backend.await(() -> !EMClient.getInstance().contactManager().getBlackListUsernames().contains(friend.chatId));
    }

    @Test
    public void theStarRowWaitsForAProfileThatLoaded() throws Exception {
        Accounts.signIn("13740000041");
        // An unknown chat id makes the profile load fail with a toast, so no user is loaded.
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("userId", "hm_nobody").putExtra("scene", "hxid")).setup().get();
        Backend.await(() -> ShadowToast.showedToast("用户不存在"));

        tapMenuRow(activity, 2);
        // Row 2, the favourite row, does nothing while no profile is loaded, so the menu dialog is
        // still the latest dialog and still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouriteStarsTheFriendAndUnfavouriteTakesTheStarAway() throws Exception {
        final Accounts.Account friend = friendOf("13740000031", "13740000032");

        final UserInfoActivity activity = friendMenu(friend, 2);
        final View star = activity.findViewById(R.id.icon_star);
        // The star icon appears after favouriting. The flag is then "true" both in the local table
        // and on the server.
        Backend.await(() -> star.getVisibility() == View.VISIBLE);
        assertEquals("true", new UserDao(activity).getEaseUser(friend.chatId).getIsFavorite());
        assertEquals("true", Accounts.post(HttpConstant.USER_DETAIL, "hxid", friend.chatId).getJSONObject("user").getString("is_fav"));

        // Tapping the same row again undoes it: the star hides, both flags read "false" and the
        // helper's favourite list is empty.
        tapMenuRow(activity, 2);
        Backend.await(() -> star.getVisibility() == View.GONE);
        assertEquals("false", new UserDao(activity).getEaseUser(friend.chatId).getIsFavorite());
        assertEquals("false", Accounts.post(HttpConstant.USER_DETAIL, "hxid", friend.chatId).getJSONObject("user").getString("is_fav"));
        assertTrue(MyHelper.getInstance().getFavFriends().isEmpty());
    }
}
