/*
 * Robolectric tests that drive the contact label screens against a running test backend, then read
 * the labels back from the server to check what was saved. Each test signs in with its own phone
 * number, which keeps labels made by other tests out of its counts. The helpers below stage server
 * data, open a label detail screen, tick picker rows and save. Screens are chained by hand: the
 * intent a screen started is taken from its shadow and used to build the next activity, and picker
 * results are handed back with receiveResult. Anything the screens fetch from or send to the
 * server is waited for through Backend.await.
 */
package com.lordefen.hongmu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ContactLabelListActivity;
import com.lordefen.hongmu.chat.view.activity.GroupPickContactsActivity;
import com.lordefen.hongmu.chat.view.activity.LabelDetailActivity;
import com.lordefen.hongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.hongmu.tools.HttpConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabelDetailActivityTest {

    /**
     * The backend is started once for the whole class and every test shares it, which is why each
     * test uses a different account.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The friend signs in first so its account exists. Signing back in as me makes later calls run
     * as me, and then the two are linked as friends. Tests that open a picker also call
     * Accounts.loadContacts so that the friend is listed there.
     */
    private static Accounts.Account friendOf(Accounts.Account me, String friendPhone) throws Exception {
        Accounts.Account friend = Accounts.signIn(friendPhone);
        Accounts.signIn(me.phone);
        Accounts.befriend(me, friend);
        return friend;
    }

    /** The signed-in user's labels on the server, with their members. */
    private static JSONArray serverLabels() throws Exception {
        return Accounts.post(HttpConstant.GET_CONTACT_LABELS, "show_members", "1").getJSONArray("labels");
    }

    /**
     * Creates a label on the server as the signed-in user and returns the id the server assigns,
     * which open passes on as the labelId extra. An empty memberIds makes a label with no members.
     */
    private static String newLabel(String name, String memberIds) throws Exception {
        return Accounts.post(HttpConstant.UPDATE_LABEL, "label_name", name, "user_ids", memberIds).getString("label_id");
    }

    /** Opens a label as the label list does and waits for its detail to load. */
    private static LabelDetailActivity open(String labelId, final String name) throws Exception {
        // setup takes the activity through its start-up lifecycle. The label's name reaches the
        // box only when the detail answer arrives, so the wait below is what shows the load has
        // finished.
        final LabelDetailActivity activity = Robolectric.buildActivity(LabelDetailActivity.class,
                new Intent().putExtra("labelId", labelId)).setup().get();
        final EditText nameBox = (EditText) activity.findViewById(R.id.ed_label_name);
        Backend.await(() -> nameBox.getText().toString().equals(name));
        return activity;
    }

    /** Ticks the picker row that shows this name. */
    private static void pick(GroupPickContactsActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row from the adapter rather than reading the list's child views. Every
            // row whose name matches is clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
    }

    private static void save(final LabelDetailActivity activity) throws Exception {
        activity.findViewById(R.id.btn_right).performClick();
        // The screen finishing itself is taken as the sign that the save is done, and the server
        // is read only after that.
        Backend.await(() -> activity.isFinishing());
    }

    @Test
    public void aLabelIsCreatedFromTheListWithThePickedContacts() throws Exception {
        Accounts.Account me = Accounts.signIn("13760000001");
        Accounts.Account friend = friendOf(me, "13760000002");
        Accounts.loadContacts();

        // The list is kept as a controller so it can be paused and resumed later, which makes it
        // load again.
        ActivityController<ContactLabelListActivity> list = Robolectric.buildActivity(ContactLabelListActivity.class).setup();
        final View none = list.get().findViewById(R.id.rl_none_labels);
        // The new account has no labels, so the empty-state view is what shows once the list has
        // loaded.
        Backend.await(() -> none.getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.btn_right).performClick();
        // The list's right button starts the contact picker, whose intent builds the picker here.
        // The picker's own next intent builds the detail screen the same way.
        GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        pick(picker, "用户0002");
        picker.findViewById(R.id.btn_right).performClick();
        LabelDetailActivity detail = Robolectric.buildActivity(LabelDetailActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        View saveButton = detail.findViewById(R.id.btn_right);
        // With a member picked but no name typed, save stays disabled. Typing a name enables it.
        assertFalse(saveButton.isEnabled());
        ((EditText) detail.findViewById(R.id.ed_label_name)).setText("Family");
        assertTrue(saveButton.isEnabled());
        save(detail);

        JSONArray labels = serverLabels();
        assertEquals(1, labels.size());
        assertEquals("Family", labels.getJSONObject(0).getString("name"));
        // The single member saved is the friend ticked in the picker.
        assertEquals(friend.id, labels.getJSONObject(0).getJSONArray("members").getJSONObject(0).getString("id"));
        // Pausing and resuming the list makes it fetch its labels again. The wait sees the one new
        // row, and the empty-state view is then hidden.
        list.pause().resume();
        final ListView rows = (ListView) list.get().findViewById(R.id.lv_contact_label);
        Backend.await(() -> rows.getCount() == 1);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void aLabelIsRenamedButNotToAnEmptyName() throws Exception {
        Accounts.signIn("13760000011");
        String labelId = newLabel("Work", "");

        LabelDetailActivity detail = open(labelId, "Work");
        EditText nameBox = (EditText) detail.findViewById(R.id.ed_label_name);
        View saveButton = detail.findViewById(R.id.btn_right);
        nameBox.setText("");
        assertFalse(saveButton.isEnabled());
        nameBox.setText("Team");
        save(detail);

        JSONArray labels = serverLabels();
        assertEquals(1, labels.size());
        assertEquals("Team", labels.getJSONObject(0).getString("name"));
    }

    @Test
    public void membersAreAddedWithThePlusTileAndRemovedWithTheMinusTile() throws Exception {
        Accounts.Account me = Accounts.signIn("13760000021");
        Accounts.Account first = friendOf(me, "13760000022");
        Accounts.Account second = friendOf(me, "13760000023");
        Accounts.loadContacts();
        String labelId = newLabel("Work", first.id);

        LabelDetailActivity detail = open(labelId, "Work");
        GridView grid = (GridView) detail.findViewById(R.id.gv_label_members);
        // The grid shows one tile per member, followed by a plus tile and a minus tile. One member
        // therefore gives 3 tiles, with the plus tile at index 1.
        assertEquals(3, grid.getAdapter().getCount());
        // The plus and minus tiles respond to a click on their own view. Members are tapped
        // through the grid's item click instead.
        grid.getAdapter().getView(1, null, grid).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class, request.intent).setup().get();
        pick(picker, "用户0023");
        picker.findViewById(R.id.btn_right).performClick();
        // The picker's result is delivered to the detail screen by hand, as the system would do
        // when the picker returns.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // There are two members now, so 4 tiles: members at 0 and 1, plus at 2 and minus at 3.
        assertEquals(4, grid.getAdapter().getCount());
        // Tapping the minus tile puts the grid into removal mode. Tapping member 0, the first
        // friend, then takes it out, so only the second friend is saved.
        grid.getAdapter().getView(3, null, grid).performClick();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        save(detail);

        JSONArray members = serverLabels().getJSONObject(0).getJSONArray("members");
        assertEquals(1, members.size());
        assertEquals(second.id, members.getJSONObject(0).getString("id"));
    }

    @Test
    public void afterEveryMemberIsRemovedANewMemberOpensItsProfile() throws Exception {
        Accounts.Account me = Accounts.signIn("13760000041");
        Accounts.Account first = friendOf(me, "13760000042");
        friendOf(me, "13760000043");
        Accounts.loadContacts();
        String labelId = newLabel("Tea", first.id);

        LabelDetailActivity detail = open(labelId, "Tea");
        GridView grid = (GridView) detail.findViewById(R.id.gv_label_members);
        // With one member the minus tile is at index 2. Tapping it and then member 0 empties the
        // label, and the minus tile goes with the last member.
        grid.getAdapter().getView(2, null, grid).performClick();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Only the plus tile is left.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class, request.intent).setup().get();
        pick(picker, "用户0043");
        picker.findViewById(R.id.btn_right).performClick();
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The new member at index 0 now opens its profile rather than being removed, so removal
        // mode ended with the last member. The count of 3 confirms nothing was taken out.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(UserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLabelWhoseDetailFailedIsStillSentForDeletion() throws Exception {
        Accounts.signIn("13760000051");
        String labelId = newLabel("Gone", "");
        // Deleted from another phone of the same account.
        Accounts.post(HttpConstant.DELETE_CONTACT_LABEL(labelId));

        // Built without the open helper because the name never loads. The wait is for the toast
        // that the failed detail load shows.
        LabelDetailActivity detail = Robolectric.buildActivity(LabelDetailActivity.class,
                new Intent().putExtra("labelId", labelId)).setup().get();
        Backend.await(() -> ShadowToast.showedToast("标签不存在"));
        // The toast count is kept so the wait below catches a new toast from the delete, not the
        // one already shown on load.
        final int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.btn_delete_label).performClick();
        // The delete button asks for confirmation in a dialog, and its OK button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Backend.await(() -> ShadowToast.shownToastCount() > toasts);
        // The answer to the delete is the same missing-label toast. This shows the request was
        // sent even though the detail never loaded.
        assertEquals("标签不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLabelIsDeletedAfterConfirming() throws Exception {
        Accounts.signIn("13760000031");
        String labelId = newLabel("Old friends", "");

        final LabelDetailActivity detail = open(labelId, "Old friends");
        detail.findViewById(R.id.btn_delete_label).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After confirming, the screen finishes once the delete has gone through, and the server
        // then reports no labels.
        Backend.await(() -> detail.isFinishing());

        assertTrue(serverLabels().isEmpty());
    }
}
