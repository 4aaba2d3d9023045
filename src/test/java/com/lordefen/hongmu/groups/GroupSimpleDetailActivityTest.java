/*
 * Tests joining a group the signed-in user is not in. One account creates the group on the server,
 * and a second account signs in and either joins through the simple detail screen and the reason
 * screen, or is refused. A join is checked through the ChatActivity intent, which screens are
 * finishing and the group's local record; a refusal is checked through a toast.
 */
package com.lordefen.hongmu.groups;

import android.content.Intent;
import android.widget.Button;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.GroupSimpleDetailActivity;
import com.lordefen.hongmu.chat.view.activity.LimitTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSimpleDetailActivityTest {

    @Test
    public void joinsAPublicGroupAndOpensItsChat() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OTHER_FRIEND_MOBILE);
        // A public group (isPublic true) whose only member is its creator.
        final String hxid = GroupTestSupport.createGroup("加入" + System.nanoTime() % 100000, true, false, null);
        GroupTestSupport.signIn(GroupTestSupport.FRIEND_MOBILE);

        final GroupSimpleDetailActivity detail = Robolectric.buildActivity(GroupSimpleDetailActivity.class,
                new Intent().putExtra("groupId", hxid)).setup().get();
        final Button button = (Button) detail.findViewById(R.id.group_simple_btn);
        // The button label is set asynchronously; waiting for join_group shows the screen has
        // found the user is not a member.
        Backend.await(() -> button.getText().toString().equals(detail.getString(R.string.join_group)));
        button.performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(LimitTextActivity.class.getName(), apply.getComponent().getClassName());

        final LimitTextActivity reason = Robolectric.buildActivity(LimitTextActivity.class, apply).setup().get();
        // Submitting the reason screen sends the application; a public group is joined at once, so
        // the reason screen opens the chat and finishes.
        reason.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> reason.isFinishing());

        Intent chat = shadowOf(reason).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(hxid, chat.getStringExtra("userId"));
        // The simple detail screen finishes as well, and the stored record shows the joiner as a
        // normal member of a group of two.
        assertTrue(detail.isFinishing());
        GroupBean saved = new GroupDaoImpl(reason).getGroupBean(hxid);
        assertEquals("normal", saved.getRole());
        assertEquals("2", saved.getMembers_count());
    }

    @Test
    public void aGroupThatTakesNoApplicationsShowsTheServerRefusal() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OTHER_FRIEND_MOBILE);
        // Not public, so the server refuses a direct join.
        String hxid = GroupTestSupport.createGroup("私密" + System.nanoTime() % 100000, false, false, null);
        GroupTestSupport.signIn(GroupTestSupport.FRIEND_MOBILE);

        // The reason screen is started directly with the extras that the join button supplies: the
        // group id as userId and type add_group.
        final LimitTextActivity reason = Robolectric.buildActivity(LimitTextActivity.class,
                new Intent().putExtra("userId", hxid).putExtra("type", "add_group")).setup().get();
        reason.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> ShadowToast.showedToast("该群不允许直接加入，请联系群成员邀请"));
        // After a refusal the reason screen stays open.
        assertFalse(reason.isFinishing());
    }
}
