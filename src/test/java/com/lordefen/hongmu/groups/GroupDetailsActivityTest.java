/*
 * Drives the group details screen under Robolectric against the server reached through Backend.
 * Each test signs in through GroupTestSupport and creates a group on the server, and most tests
 * fetch it into the local table. Each then opens the screen and waits until the member grid holds
 * the expected number of entries. In a fetched group the owner's grid holds the members followed
 * by an add tile (type 2) and a remove tile (type 1), so an owner alone gives 3 entries. Actions
 * start intents that the tests answer with receiveResult, and outcomes are read from the
 * GroupDaoImpl table, toasts, dialogs and the group conversation.
 */
package com.lordefen.hongmu.groups;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.model.GroupMember;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.hongmu.common.AlertDialog;
import com.lordefen.hongmu.common.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailsActivityTest {

    /**
     * Appends the nanosecond clock modulo 100000 so repeated runs against the same server give
     * different group names; for example unique("成员") may give 成员48213. Only five digits are kept,
     * so two names can still match.
     */
    private static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    /**
     * Runs the details screen through setup for the given chat id, then waits until the grid
     * adapter holds exactly tiles entries, because members are loaded asynchronously after the
     * screen starts.
     */
    private static GroupDetailsActivity open(final String hxid, final int tiles) throws Exception {
        final GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent().putExtra("groupId", hxid)).setup().get();
        final GridView grid = (GridView) details.findViewById(R.id.group_detail_gridView);
        Backend.await(() -> grid.getAdapter().getCount() == tiles);
        return details;
    }

    /**
     * Reads the GroupMember type at a grid position; these tests rely on 2 for the add tile and 1
     * for the remove tile.
     */
    private static int type(GridView grid, int position) {
        return ((GroupMember) grid.getAdapter().getItem(position)).getType();
    }

    @Test
    public void ownerAddsAndRemovesMembersThroughThePicker() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        String hxid = GroupTestSupport.createGroup(unique("成员"), false, false, null);
        GroupTestSupport.fetchMyGroups(hxid);
        // The owner alone plus the two tiles makes 3 entries.
        GroupDetailsActivity details = open(hxid, 3);
        final GridView grid = (GridView) details.findViewById(R.id.group_detail_gridView);
        // The owner, then the add tile (2) and the remove tile (1).
        assertEquals(2, type(grid, 1));
        assertEquals(1, type(grid, 2));

        // Building the tile with getView and clicking it fires the adapter's own click handling,
        // which starts the picker; that started intent is then given to the real picker through
        // GroupTestSupport.pick.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent pickToAdd = shadowOf(details).getNextStartedActivity();
        shadowOf(details).receiveResult(pickToAdd, Activity.RESULT_OK,
                GroupTestSupport.pick(pickToAdd, GroupTestSupport.FRIEND_HX));
        // One added friend raises the count from 3 to 4, and the friend is expected at position 1,
        // right after the owner and before the tiles.
        Backend.await(() -> grid.getAdapter().getCount() == 4);
        GroupMember added = (GroupMember) grid.getAdapter().getItem(1);
        assertEquals(GroupTestSupport.FRIEND_HX, added.getUserBean().getHuanxin_user());

        // With four entries the remove tile has moved to position 3, and the picker it opens
        // carries type "delete".
        grid.getAdapter().getView(3, null, grid).performClick();
        Intent pickToRemove = shadowOf(details).getNextStartedActivity();
        assertEquals("delete", pickToRemove.getStringExtra("type"));
        shadowOf(details).receiveResult(pickToRemove, Activity.RESULT_OK,
                GroupTestSupport.pick(pickToRemove, GroupTestSupport.FRIEND_HX));
        // Back to the owner and the two tiles, so position 1 is the add tile again.
        Backend.await(() -> grid.getAdapter().getCount() == 3);
        assertEquals(2, type(grid, 1));
        // The group is told who was removed.
        String notice = ((EMTextMessageBody) EMClient.getInstance().chatManager().getConversation(hxid)
                .getLastMessage().getBody()).getMessage();
        // The expected notice is built from the removed member's stored name, taken from the grid
        // item before removal.
        assertEquals("你将" + added.getUserBean().getName() + "移除该群", notice);
    }

    @Test
    public void ownerSwitchChangesTheGroupOnServerAndLocally() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        final String hxid = GroupTestSupport.createGroup(unique("开关"), false, false, null);
        GroupTestSupport.fetchMyGroups(hxid);
        final GroupDetailsActivity details = open(hxid, 3);
        View publicSwitch = details.findViewById(R.id.tog_public_detail);
        // The public switch row is shown to the owner; aMemberGetsNoOwnerActions checks that a
        // member does not see it.
        assertEquals(View.VISIBLE, details.findViewById(R.id.group_detail_public).getVisibility());

        // The switch is pressed and clicked as a touch would do it; the result is checked by
        // waiting until the local record's is_public becomes "1".
        publicSwitch.setPressed(true);
        publicSwitch.performClick();
        Backend.await(() -> new GroupDaoImpl(details).getGroupBean(hxid).getIs_public().equals("1"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberGetsNoOwnerActions() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        // The friend is made a member at creation, and the test then signs in as that friend so
        // the screen is seen by a non-owner.
        String hxid = GroupTestSupport.createGroup(unique("普通"), false, false, GroupTestSupport.FRIEND_HX);
        GroupTestSupport.signIn(GroupTestSupport.FRIEND_MOBILE);
        GroupTestSupport.fetchMyGroups(hxid);
        // Two members and no add or remove tile.
        GroupDetailsActivity details = open(hxid, 2);

        // A member is offered only the exit button; dismiss, share and the public row stay hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_exit_group).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_dissmiss_group).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rl_share_group).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.group_detail_public).getVisibility());
        // Neither the name row nor the notice row starts an editor for a member; the notice row
        // shows an AlertDialog with group_notice_tip instead.
        details.findViewById(R.id.rl_change_group_name).performClick();
        details.findViewById(R.id.groupAnnouncement).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(details.getString(R.string.group_notice_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
    }

    @Test
    public void memberQuitsAndOwnerDismissesAfterConfirming() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        final String hxid = GroupTestSupport.createGroup(unique("退出"), false, false, GroupTestSupport.FRIEND_HX);
        GroupTestSupport.signIn(GroupTestSupport.FRIEND_MOBILE);
        GroupTestSupport.fetchMyGroups(hxid);
        // The friend leaves first through the confirm flow; the owner then sees only itself and
        // the tiles, and dismisses the group the same way.
        confirm(open(hxid, 2), R.id.btn_exit_group, hxid);

        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        GroupTestSupport.fetchMyGroups(hxid);
        // The member has left: the owner and the two tiles remain.
        confirm(open(hxid, 3), R.id.btn_dissmiss_group, hxid);
    }

    @Test
    public void aGroupNotYetStoredHereShowsItsMembers() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        // The group exists on the server but fetchMyGroups is not called, so the local table has
        // no record of it.
        String hxid = GroupTestSupport.createGroup(unique("未存"), false, false, null);
        // The group is not fetched, so this phone has no record of it yet: the owner alone, no tiles.
        GroupDetailsActivity details = open(hxid, 1);

        // Without a local record, none of the name, notice or introduction rows starts an
        // activity.
        details.findViewById(R.id.rl_change_group_name).performClick();
        details.findViewById(R.id.groupAnnouncement).performClick();
        details.findViewById(R.id.ll_group_introduce).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /**
     * Clicks the given exit or dismiss button, runs the ConfirmDialog activity it starts, presses
     * its confirm button and passes the result back to the details screen. Success means the
     * details screen finishes and the local table no longer holds the group. Both a member leaving
     * and an owner dismissing use this path.
     */
    private static void confirm(final GroupDetailsActivity details, int button, String hxid) throws Exception {
        details.findViewById(button).performClick();
        Intent ask = shadowOf(details).getNextStartedActivity();
        ConfirmDialog dialog = Robolectric.buildActivity(ConfirmDialog.class, ask).setup().get();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's own result code and intent are passed on unchanged, so the details screen
        // receives exactly what the dialog returned.
        shadowOf(details).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Backend.await(() -> details.isFinishing());
        assertNull(new GroupDaoImpl(details).getGroupBean(hxid));
    }
}
