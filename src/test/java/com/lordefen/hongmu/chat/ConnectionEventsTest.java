/*
 * Feeds the chat client disconnect codes after a sign-in and checks which of them make the app
 * start MainActivity. Each of three session-ending codes must start MainActivity with a boolean
 * extra named after its reason, while a network error starts nothing. Finally it opens
 * MainActivity with the "conflict" flag and expects a dialog on screen and no chat user signed in.
 */
package com.lordefen.hongmu.chat;

import android.content.Intent;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat service ending the session: the chat helper opens the main screen, which signs out. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionEventsTest {

    @Test
    public void sessionEndingErrorsOpenMainWithTheirReasonAndMainSignsOut() throws Exception {
        ChatSession.signIn("13955500401");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The two arrays are paired by index: errors[i] must put the boolean extra reasons[i] on
        // the MainActivity intent.
        int[] errors = {EMError.USER_LOGIN_ANOTHER_DEVICE, EMError.USER_REMOVED, EMError.USER_FORBIDDEN};
        String[] reasons = {"conflict", "account_removed", "user_forbidden"};
        for (int i = 0; i < errors.length; i++) {
            // Clearing the queue before each code makes getNextStartedActivity return the intent
            // this code started, not one left over from an earlier code.
            app.clearNextStartedActivities();
            EMClient.getInstance().notifyDisconnected(errors[i]);
            Intent main = app.getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The reason doubles as the assertion message, so a failure names the extra that was
            // missing.
            assertTrue(reasons[i], main.getBooleanExtra(reasons[i], false));
        }
        app.clearNextStartedActivities();
        // After the queue is cleared, a null next activity shows that a network error did not open
        // the main screen.
        EMClient.getInstance().notifyDisconnected(EMError.NETWORK_ERROR);
        assertNull(app.getNextStartedActivity());

        Intent conflict = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("conflict", true);
        // setup() runs create, start and resume. With the "conflict" extra set, that is enough for
        // the dialog to show and for the user to be signed out, as the two assertions below
        // expect.
        Robolectric.buildActivity(MainActivity.class, conflict).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(EMClient.getInstance().getCurrentUser());
    }
}
