/*
 * Checks paging in the public group list. It signs in, creates eleven public groups under a
 * per-run name prefix and opens PublicGroupsActivity with type 1. It then taps the add-more footer
 * until the footer hides. Each listed group must appear once by hxid, and all eleven new groups
 * must be listed. Tapping the first row must start GroupSimpleDetailActivity with that row's hxid
 * as groupId.
 */
package com.lordefen.hongmu.groups;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.view.activity.GroupSimpleDetailActivity;
import com.lordefen.hongmu.chat.view.activity.PublicGroupsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicGroupsActivityTest {

    @Test
    public void addMoreAppendsTheNextPagesUntilTheLast() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OTHER_FRIEND_MOBILE);
        // The prefix uses the last five digits of nanoTime, so groups left from earlier runs are
        // unlikely to share it; for example, 1234567890123 % 100000 gives 90123.
        String prefix = "热门" + System.nanoTime() % 100000 + "-";
        for (int i = 0; i < 11; i++) {
            GroupTestSupport.createGroup(prefix + i, true, false, null);
        }

        final PublicGroupsActivity activity = Robolectric.buildActivity(PublicGroupsActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.group_list);
        final View addMore = activity.findViewById(R.id.addmore);
        // The first page is expected to hold ten rows, so eleven new groups are enough to force a
        // second page and a visible footer.
        Backend.await(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, addMore.getVisibility());
        // The bound of 20 ends the loop if the footer never hides. Each pass records the row count
        // before the click and waits for it to grow, so the footer is only tested again after a
        // new page has arrived.
        for (int pages = 1; addMore.getVisibility() == View.VISIBLE && pages < 20; pages++) {
            final int shown = list.getAdapter().getCount();
            addMore.performClick();
            Backend.await(() -> list.getAdapter().getCount() > shown);
        }
        assertEquals(View.GONE, addMore.getVisibility());

        Set<String> listed = new HashSet<>();
        int mine = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GroupBean group = (GroupBean) list.getAdapter().getItem(i);
            // HashSet.add returns false for a repeated hxid, so a group shown on two pages fails
            // here, naming the group.
            assertTrue("listed once: " + group.getName(), listed.add(group.getHxid()));
            mine += group.getName().startsWith(prefix) ? 1 : 0;
        }
        // Only groups with this run's prefix are counted, so other public groups on the server do
        // not change the expected 11.
        assertEquals(11, mine);

        // A row view is built through the adapter and clicked directly, because Robolectric does
        // not lay out the list's children by itself.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupSimpleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((GroupBean) list.getAdapter().getItem(0)).getHxid(), detail.getStringExtra("groupId"));
    }
}
