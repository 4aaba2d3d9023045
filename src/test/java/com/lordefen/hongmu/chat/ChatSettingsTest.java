/*
 * Checks that the group details screen's top and do-not-disturb switches turn on and off together
 * with their stored state, and that a group chat screen opened afterwards shows or hides its
 * disturb tip to match. The test signs in through ChatSession and stores a group record by hand.
 * It then clicks each switch's row twice, reading the ToggleButtons, the application's top list
 * and the helper's disturb list after each round. The @After sign-out keeps a signed-in user from
 * carrying over into later tests.
 */
package com.lordefen.hongmu.chat;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.common.MyHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The per-chat top and do-not-disturb switches of the group details screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    /** Tests that come later in this JVM find nobody signed in. */
    @After
    public void signOut() {
        MyHelper.getInstance().logout(false, null);
    }

    /**
     * Builds a new group chat screen (chatType 2) on each call, so the visibility read reflects
     * the disturb list as it stands when that screen is set up, not the state of a screen built
     * earlier.
     */
    private static int disturbTip(String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", group).putExtra("chatType", 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        return chat.findViewById(R.id.chat_disturb_tip).getVisibility();
    }

    @Test
    public void topAndDisturbSwitchesAreStoredAndTheChatShowsTheDisturbTip() throws Exception {
        ChatSession.signIn("13955500201");
        String group = "260000000502";
        // What the group sync at sign-in stores for a group the user is in.
        GroupBean joined = new GroupBean();
        // The details screen below is opened with the chat id as "groupId", so the stored record
        // needs that same value as its hxid for the screen to find the group.
        joined.setId("502");
        joined.setHxid(group);
        joined.setName("Carving");
        new GroupDaoImpl(RuntimeEnvironment.getApplication()).saveGroupBean(joined);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class).putExtra("groupId", group);
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
        ToggleButton top = (ToggleButton) details.findViewById(R.id.tog_topchat_detail);
        ToggleButton disturb = (ToggleButton) details.findViewById(R.id.disturb_message_detail);

        // The rows are clicked, not the toggles themselves; the test then relies on the rows'
        // handlers to flip the toggles and update both lists.
        details.findViewById(R.id.groupTopChat).performClick();
        details.findViewById(R.id.groupDisturb).performClick();
        // Runs the work the clicks posted to the main looper, so the assertions see the finished
        // state rather than a half-applied one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.isChecked());
        assertTrue(disturb.isChecked());
        assertTrue(MyApplication.getInstance().getTopUserList().containsKey(group));
        assertTrue(MyHelper.getInstance().getDisturbList().containsKey(group));
        assertEquals(View.VISIBLE, disturbTip(group));

        // A second click on each row must turn both switches off and remove the group from both
        // lists, and a newly built chat screen must then hide the tip (View.GONE).
        details.findViewById(R.id.groupTopChat).performClick();
        details.findViewById(R.id.groupDisturb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(top.isChecked());
        assertFalse(disturb.isChecked());
        assertFalse(MyApplication.getInstance().getTopUserList().containsKey(group));
        assertFalse(MyHelper.getInstance().getDisturbList().containsKey(group));
        assertEquals(View.GONE, disturbTip(group));
    }
}
