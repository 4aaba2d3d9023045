/*
 * Checks what ContactsListActivity shows after friendships set up through the backend: exactly one
 * contact, one favourite and a new-friends count of 1. Three accounts are signed up. The third
 * asks the first to be friends, the first two befriend each other, and the first marks the second
 * as a favourite. Contacts are then loaded the way the main screen loads them.
 */
package com.lordefen.hongmu.contacts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ContactsListActivity;
import com.lordefen.hongmu.tools.HttpConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    /**
     * Accounts.signIn does not start the backend itself, so it is started once for the class
     * before any test signs in.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void showsTheContactsTheFavouritesAndTheNewFriendsCount() throws Exception {
        Accounts.Account me = Accounts.signIn("13710000001");
        Accounts.Account friend = Accounts.signIn("13710000002");
        // The third account's request to the first is left unanswered, which is what makes the
        // new-friends count 1.
        Accounts.signIn("13710000003");
        Accounts.post(HttpConstant.ADDFRIEND(me.id), "text", "hello");
        // Back as the first account, so befriend starts with it signed in, and SET_FRIEND_FAVORITE
        // goes out as that user.
        Accounts.signIn(me.phone);
        Accounts.befriend(me, friend);
        Accounts.post(HttpConstant.SET_FRIEND_FAVORITE(friend.id));
        Accounts.loadContacts();

        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.contact_list);
        // Header rows are subtracted, so exactly one contact row remains; it must be the friend,
        // not the pending third account.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        assertEquals(friend.chatId, ((EaseUser) list.getItemAtPosition(list.getHeaderViewsCount())).getUsername());
        LinearLayout favourites = (LinearLayout) activity.findViewById(R.id.ll_favorites);
        assertEquals(1, favourites.getChildCount());
        assertEquals("用户0002", ((TextView) favourites.getChildAt(0).findViewById(R.id.name)).getText().toString());
        TextView unread = (TextView) activity.findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
    }
}
