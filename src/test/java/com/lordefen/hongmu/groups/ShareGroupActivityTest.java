/*
 * Follows a group invite from the details screen through ShareGroupActivity and back again. The
 * owner creates a group, opens its details and waits for the member grid to fill. The owner then
 * taps share, picks one friend in the contact picker and passes the share screen's result back to
 * the details screen. The grid must then grow by one cell, with the invited friend in the second
 * cell.
 */
package com.lordefen.hongmu.groups;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.model.GroupMember;
import com.lordefen.hongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.hongmu.chat.view.activity.ShareGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareGroupActivityTest {

    @Test
    public void invitedContactsAreAddedByTheGroupDetails() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        String hxid = GroupTestSupport.createGroup("邀请" + System.nanoTime() % 100000, false, false, null);
        GroupTestSupport.fetchMyGroups(hxid);
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent().putExtra("groupId", hxid)).setup().get();
        final GridView grid = (GridView) details.findViewById(R.id.group_detail_gridView);
        // The grid is awaited at three cells so that the later count of four measures exactly one
        // added member.
        Backend.await(() -> grid.getAdapter().getCount() == 3);

        details.findViewById(R.id.rl_share_group).performClick();
        // Robolectric records started activities without launching them. The recorded intent is
        // used to build the share screen by hand and later serves as the key for receiveResult.
        Intent shareIntent = shadowOf(details).getNextStartedActivity();
        ShareGroupActivity share = Robolectric.buildActivity(ShareGroupActivity.class, shareIntent).setup().get();
        share.findViewById(R.id.yimeng_friend).performClick();
        Intent pick = shadowOf(share).getNextStartedActivity();
        // receiveResult hands the picker's answer to the share screen as a RESULT_OK return.
        // GroupTestSupport.pick builds that answer for the chosen friend.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
                GroupTestSupport.pick(pick, GroupTestSupport.OTHER_FRIEND_HX));
        assertTrue(share.isFinishing());

        // The share screen's result code and intent are passed to the details screen by hand,
        // completing the chain the framework would run on a device.
        shadowOf(details).receiveResult(shareIntent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        Backend.await(() -> grid.getAdapter().getCount() == 4);
        // The new member is expected at index 1, right after the first cell, not at the end of the
        // grid.
        assertEquals(GroupTestSupport.OTHER_FRIEND_HX,
                ((GroupMember) grid.getAdapter().getItem(1)).getUserBean().getHuanxin_user());
    }
}
