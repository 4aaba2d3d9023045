/*
 * Robolectric tests of the remark screen and the label picker it opens: saving and clearing a
 * friend's remark, choosing labels, and refusing a contact that has no id. The remark screen gets
 * its user either from a profile that starts it for a result or from a UserBean extra. It reports
 * the saved remark and labels back through its result intent. serverRemark reads the remark from
 * the server's user detail so each save is also checked on the server.
 */
package com.lordefen.hongmu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.hongmu.chat.view.activity.UserLabelActivity;
import com.lordefen.hongmu.chat.view.activity.UserRemarkActivity;
import com.lordefen.hongmu.tools.HttpConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRemarkActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * This helper does not load contacts. The first test loads them itself, and the others pass a
     * UserBean instead.
     */
    private static Accounts.Account friendOf(String phone, String friendPhone) throws Exception {
        Accounts.Account friend = Accounts.signIn(friendPhone);
        Accounts.Account me = Accounts.signIn(phone);
        Accounts.befriend(me, friend);
        return friend;
    }

    private static String serverRemark(Accounts.Account friend) throws Exception {
        return Accounts.post(HttpConstant.USER_DETAIL, "hxid", friend.chatId).getJSONObject("user").getString("remark");
    }

    @Test
    public void aRemarkIsSavedAndHeadsTheProfile() throws Exception {
        // Contacts are loaded so the profile opens as a friend's profile, which is when the
        // set-remark row becomes visible.
        Accounts.Account friend = friendOf("13750000001", "13750000002");
        Accounts.loadContacts();

        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("userId", friend.chatId).putExtra("scene", "hxid")).setup().get();
        final View setRemark = info.findViewById(R.id.tv_set_remark);
        Backend.await(() -> setRemark.getVisibility() == View.VISIBLE);
        setRemark.performClick();
        // The profile starts the remark screen for a result. The request's intent builds that
        // screen, and the same intent matches the result delivered below.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        final UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class, request.intent).setup().get();
        ((EditText) remark.findViewById(R.id.ed_user_remark)).setText("Old Li");
        remark.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> remark.isFinishing());
        // The remark screen's result code and intent are forwarded to the profile, as the system
        // would do.
        shadowOf(info).receiveResult(request.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

        // After the result, the remark heads the profile and the nickname moves to the line below
        // it.
        assertEquals("Old Li", ((TextView) info.findViewById(R.id.user_username)).getText().toString());
        assertEquals("用户0002", ((TextView) info.findViewById(R.id.user_nick)).getText().toString());
        assertEquals("Old Li", new UserDao(info).getEaseUser(friend.chatId).getRemark());
        assertEquals("Old Li", serverRemark(friend));
    }

    @Test
    public void anEmptyRemarkClearsTheSavedOne() throws Exception {
        Accounts.Account friend = friendOf("13750000011", "13750000012");
        // A remark is first stored on the server in the marker field, so the clear below has
        // something to remove.
        Accounts.post(HttpConstant.SAVE_USER_REMARK(friend.id), "marker", "Old Wang");
        UserBean user = new UserBean();
        user.setId(friend.id);
        user.setName("用户0012");

        final UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class,
                new Intent().putExtra("user", user)).setup().get();
        // The clear button empties the remark box.
        remark.findViewById(R.id.img_btn_clean).performClick();
        assertEquals("", ((EditText) remark.findViewById(R.id.ed_user_remark)).getText().toString());
        remark.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> remark.isFinishing());

        // Saving an empty remark still succeeds. It returns an empty remark in the result and
        // leaves the server with no remark at all.
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        assertEquals("", shadowOf(remark).getResultIntent().getStringExtra("remark"));
        assertNull(serverRemark(friend));
    }

    /** The tag or label in this row whose text starts with the name (a marked tag ends in a close icon). */
    private static View tag(ViewGroup row, String name) {
        // Only direct children are checked. Null comes back when none matches, which the wait
        // below relies on until the labels arrive.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(name)) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void labelsAreSavedByNameAndShownOnceOnTheRemarkScreen() throws Exception {
        Accounts.Account friend = friendOf("13750000021", "13750000022");
        // Two labels with no members give the picker something to choose from.
        Accounts.post(HttpConstant.UPDATE_LABEL, "label_name", "Work", "user_ids", "");
        Accounts.post(HttpConstant.UPDATE_LABEL, "label_name", "Home", "user_ids", "");
        UserBean user = new UserBean();
        user.setId(friend.id);
        user.setName("用户0022");
        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class,
                new Intent().putExtra("user", user)).setup().get();
        // Tapping the shown labels opens the label picker for a result.
        ViewGroup shown = (ViewGroup) remark.findViewById(R.id.fl_user_label);
        shown.performClick();
        ShadowActivity.IntentForResult request = shadowOf(remark).getNextStartedActivityForResult();
        final UserLabelActivity labels = Robolectric.buildActivity(UserLabelActivity.class, request.intent).setup().get();
        final ViewGroup all = (ViewGroup) labels.findViewById(R.id.ll_labels);
        ViewGroup chosen = (ViewGroup) labels.findViewById(R.id.ll_add_label);
        Backend.await(() -> tag(all, "Home") != null);
        // Tapping a label in the full list adds it to the chosen row, so Work and Home are both
        // chosen.
        tag(all, "Work").performClick();
        tag(all, "Home").performClick();
        // A first tap marks a chosen tag: Work's label then takes Work away, Home stays marked.
        tag(chosen, "Work").performClick();
        tag(all, "Work").performClick();
        tag(chosen, "Home").performClick();
        labels.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> labels.isFinishing());
        Intent saved = shadowOf(labels).getResultIntent();
        // Only Home is left chosen, and the result names it.
        assertEquals("Home", saved.getStringExtra("label"));

        // Labels that come back again replace those shown; none brings the placeholder back.
        shadowOf(remark).receiveResult(request.intent, Activity.RESULT_OK, saved);
        shadowOf(remark).receiveResult(request.intent, Activity.RESULT_OK, saved);
        // Delivering the same result twice leaves one child, so new labels replace the shown ones
        // rather than adding to them.
        assertEquals(1, shown.getChildCount());
        shadowOf(remark).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("label", ""));
        assertTrue(shown.getChildAt(0) instanceof EditText);
    }

    @Test
    public void aContactWithoutAnIdIsNotSaved() {
        // The bean has a name but no id.
        UserBean user = new UserBean();
        user.setName("someone");

        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class,
                new Intent().putExtra("user", user)).setup().get();
        remark.findViewById(R.id.btn_right).performClick();

        // Saving then shows the friend-info error, finishes the screen and leaves the result
        // cancelled.
        assertEquals(remark.getString(R.string.error_friend_info), ShadowToast.getTextOfLatestToast());
        assertTrue(remark.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(remark).getResultCode());
    }
}
