/*
 * Tests GroupTextActivity in the two uses the details screen gives it: renaming the group and
 * publishing a notice. Each test signs in as owner, creates a group and opens details through
 * openAsOwner. It then clicks a row, runs the editor with the intent the details screen started,
 * and hands the editor's result back with receiveResult. The checks cover the editor's state,
 * toasts, the local GroupDaoImpl record, a fresh fetch from the server and, for notices, the last
 * message in the group conversation.
 */
package com.lordefen.hongmu.groups;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.hongmu.chat.view.activity.GroupTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTextActivityTest {

    /**
     * Fetches the group into the local table before opening, since an unstored group gets no owner
     * actions. It then waits for the grid to hold tiles entries: 3 for the owner alone, 4 with one
     * member.
     */
    private static GroupDetailsActivity openAsOwner(String hxid, final int tiles) throws Exception {
        GroupTestSupport.fetchMyGroups(hxid);
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent().putExtra("groupId", hxid)).setup().get();
        final GridView grid = (GridView) details.findViewById(R.id.group_detail_gridView);
        Backend.await(() -> grid.getAdapter().getCount() == tiles);
        return details;
    }

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        final String hxid = GroupTestSupport.createGroup("改名" + System.nanoTime() % 100000, false, false, null);
        GroupDetailsActivity details = openAsOwner(hxid, 3);
        details.findViewById(R.id.rl_change_group_name).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();

        final GroupTextActivity text = Robolectric.buildActivity(GroupTextActivity.class, edit).setup().get();
        EditText field = (EditText) text.findViewById(R.id.group_name_edit);
        View save = text.findViewById(R.id.btn_right);
        // An empty name disables the save button before any request is made.
        field.setText("");
        assertFalse(save.isEnabled());
        // The server refuses a name of more than 30 characters, and the screen says so.
        field.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        save.performClick();
        Backend.await(() -> "群名称为1-30个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(text.isFinishing());
        // A fresh name keeps a rerun from passing on an earlier run's value.
        String newName = "新名" + System.nanoTime() % 100000;
        field.setText(newName);
        assertTrue(save.isEnabled());
        save.performClick();
        Backend.await(() -> text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());

        // After the editor's result is delivered, both the shown title and the local record must
        // hold the new name.
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals(newName, ((TextView) details.findViewById(R.id.group_detail_group_name)).getText().toString());
        assertEquals(newName, new GroupDaoImpl(details).getGroupBean(hxid).getName());
        // The server keeps the new name: a fresh fetch brings it back.
        GroupTestSupport.fetchMyGroups(hxid);
        assertEquals(newName, new GroupDaoImpl(details).getGroupBean(hxid).getName());
    }

    @Test
    public void ownerPublishesANoticeToAllMembers() throws Exception {
        GroupTestSupport.signIn(GroupTestSupport.OWNER_MOBILE);
        String hxid = GroupTestSupport.createGroup("公告" + System.nanoTime() % 100000, false, false,
                GroupTestSupport.FRIEND_HX);
        // The owner, one friend and the two tiles make 4 entries.
        GroupDetailsActivity details = openAsOwner(hxid, 4);
        details.findViewById(R.id.groupAnnouncement).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();

        final GroupTextActivity text = Robolectric.buildActivity(GroupTextActivity.class, edit).setup().get();
        EditText field = (EditText) text.findViewById(R.id.content_tv);
        View save = text.findViewById(R.id.btn_right);
        // Two spaces are rejected like empty text, with group_content_null_tip and no finish.
        field.setText("  ");
        save.performClick();
        assertEquals(text.getString(R.string.group_content_null_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        field.setText("周六上午十点开会");
        save.performClick();
        // Publishing asks for confirmation in an AlertDialog, and its positive button sends the
        // notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> text.isFinishing());

        // The notice goes out as a group chat text prefixed with @所有成员 and 公告：, and its em_at_list
        // attribute includes the added friend.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(hxid).getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals("@所有成员\n公告：周六上午十点开会", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertTrue(sent.getJSONArrayAttribute("em_at_list").toString().contains(GroupTestSupport.FRIEND_HX));

        // Returning the editor's result makes the details screen show the notice block with the
        // new text.
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals(View.VISIBLE, details.findViewById(R.id.announcement_content).getVisibility());
        assertEquals("周六上午十点开会",
                ((TextView) details.findViewById(R.id.group_detail_announcement)).getText().toString());
    }
}
