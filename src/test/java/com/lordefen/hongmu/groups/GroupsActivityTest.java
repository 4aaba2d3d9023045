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
import com.lordefen.hongmu.chat.view.activity.GroupsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

        ActivityController<GroupsActivity> controller = Robolectric.buildActivity(GroupsActivity.class).setup();
        final GroupsActivity activity = controller.get();
        // With no local groups the screen fetches them from the server into the local table.
        Backend.await(() -> new GroupDaoImpl(activity).getGroupBean(hxid) != null);
        controller.pause().resume();

        ListView list = (ListView) activity.findViewById(R.id.groups_list);
        ListAdapter adapter = list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (((TextView) view.findViewById(R.id.name)).getText().toString().equals(name)) {
                row = i;
            }
        }
        assertTrue("the fetched group is listed", row >= 0);
        list.performItemClick(adapter.getView(row, null, list), row, row);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(hxid, chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }
}
