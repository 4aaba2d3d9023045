/*
 * Checks the push receiver by broadcasting JPush actions to the app's own package, with an
 * optional JSON extra, and idling the main looper so the receiver and any UI updates it posts run
 * before the assertions. The registration test reads the id from the "jpush_standin" preferences
 * and looks for a log line ending with it. Received notifications store "all" and "unread_time"
 * and refresh the system badge on an open SystemMessageActivity, and a destroyed screen is no
 * longer updated. Opening a notification starts SystemMessageActivity in a new task and clears the
 * posted notifications.
 */
package com.lordefen.hongmu.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.platform.view.SystemMessageActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the manifest's MyJPushReceiver gets the JPush stand-in's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MyJPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The package is set so only this app gets the broadcast, and the package name doubles as the
     * category; a null extra omits EXTRA_EXTRA entirely.
     */
    private void push(String action, String extra) {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper, so idling delivers it and runs
        // whatever the receiver posts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registrationAtStartReachesReceiver() {
        // MyApplication registers with the push service at start; the service announces the id.
        ShadowLooper.idleMainLooper();
        String regId = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("registration_id", null);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyJPushReceiver")) {
            // |= keeps any matching line; endsWith ignores the receiver's own prefix text.
            logged |= item.msg.endsWith("Registration Id : " + regId);
        }
        // regId is checked for null separately because a null id would turn the expected suffix
        // into the text "null".
        assertTrue("registration id " + regId + " not received", regId != null && logged);
    }

    @Test
    public void notificationStoresCountsAndRefreshesBadges() {
        // The controller is kept so the same screen can be destroyed later in the test.
        ActivityController<SystemMessageActivity> controller = Robolectric.buildActivity(SystemMessageActivity.class).setup();
        SystemMessageActivity screen = controller.get();
        TextView badge = (TextView) screen.findViewById(R.id.unread_sys_number);
        // The system badge starts hidden when nothing unread is stored.
        assertEquals(View.GONE, badge.getVisibility());

        // Carries a system count of 3, a total of 5 and an update time; each is checked below in
        // its own view or preference.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"message_type\":\"system\",\"system\":3,\"all\":5,\"updateTimes\":\"2026-12-17 10:00\"}");

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals("3" + screen.getString(R.string.some_new_messages),
                ((TextView) screen.findViewById(R.id.sys_hint)).getText().toString());
        // The total goes to the "all" preference and the time to "unread_time", and neither is
        // shown on this screen.
        assertEquals(5, PreferenceManager.getInstance().getValueFromInt("all"));
        assertEquals("2026-12-17 10:00", PreferenceManager.getInstance().getValueFromPreferences("unread_time", null));

        // A closed screen takes no more pushes.
        controller.pause().stop().destroy();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"message_type\":\"system\",\"system\":4,\"all\":6}");
        // The badge still shows 3 after a push with 4, so the destroyed screen no longer receives
        // pushes.
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void notificationWithoutItsCountOrTypeStillStoresTheTotal() {
        // A non-system type with no system count still has its total stored; the second push has
        // neither type nor count and still stores 6.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"message_type\":\"yuyue\",\"all\":4}");
        assertEquals(4, PreferenceManager.getInstance().getValueFromInt("all"));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"all\":6}");
        assertEquals(6, PreferenceManager.getInstance().getValueFromInt("all"));
    }

    @Test
    public void openedNotificationShowsSystemMessages() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification id 7 on channel "push" so the test can check that opening a push
        // clears it.
        nm.notify(7, new Notification.Builder(app, "push").setContentTitle("新消息").build());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
        // context, not from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A size of 0 shows that every posted notification was cancelled, not only the one that
        // was opened.
        assertEquals(0, shadowOf(nm).size());
    }
}
