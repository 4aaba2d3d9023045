/*
 * Drives MainActivity's bottom tabs and checks, after each click, which fragment fills
 * main_fragment_container and what title_name shows. It also checks that a screen recreated with a
 * saved "isConflict" flag starts LoginActivity and finishes during onCreate. Each tab click is
 * followed by a Backend.await before its assertions.
 */
package com.lordefen.hongmu.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.fragment.ConversationListFragment;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.main.view.fragment.MyInfoFragment;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.web.view.fragment.WebFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void tabsSwitchFragmentsAndTitles() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wholesale tab's title comes from the server's page titles.
        Backend.await(() -> !PreferenceManager.getInstance().getValueFromPreferences("page_title", "").isEmpty());
        TextView title = (TextView) activity.findViewById(R.id.title_name);
        // The title is read only after the wait above, which ends once "page_title" is non-empty;
        // the "" default makes a missing key count as not loaded.
        assertTrue(shown(activity) instanceof WebFragment);

        activity.findViewById(R.id.messageLayout).performClick();
        Backend.await(() -> true);
        // The message tab shows the same cached "page_title" value that was waited for above, and
        // its content is still a WebFragment.
        assertEquals(PreferenceManager.getInstance().getValueFromPreferences("page_title", ""), title.getText().toString());
        assertTrue(shown(activity) instanceof WebFragment);

        activity.findViewById(R.id.shoppingLayout).performClick();
        Backend.await(() -> true);
        // The shopping tab's title is the yimeng string, and its content is the conversation list.
        assertEquals(activity.getString(R.string.yimeng), title.getText().toString());
        assertTrue(shown(activity) instanceof ConversationListFragment);

        activity.findViewById(R.id.myLayout).performClick();
        Backend.await(() -> true);
        assertEquals(activity.getString(R.string.my_info), title.getText().toString());
        assertTrue(shown(activity) instanceof MyInfoFragment);
    }

    @Test
    public void restoredAfterAConflictOpensLoginAndCloses() throws Exception {
        Bundle saved = new Bundle();
        saved.putBoolean("isConflict", true);
        // create(saved) passes the bundle to onCreate as saved state and stops there, without
        // starting or resuming the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create(saved);
        MainActivity main = controller.get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A screen that finishes in onCreate is destroyed without being resumed.
        assertTrue(main.isFinishing());
        // Destroying the controller ends the lifecycle that create() began.
        controller.destroy();
    }

    /**
     * Returns whichever fragment currently sits in the container, or null when it holds none.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
