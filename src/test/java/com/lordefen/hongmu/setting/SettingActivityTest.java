/*
 * Covers two paths on the settings screen. The about page shows server-provided data and shares
 * the app. Logout ends the chat session and opens login. Backend.await waits out the server calls
 * in both tests.
 */
package com.lordefen.hongmu.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.setting.view.AboutActivity;
import com.lordefen.hongmu.setting.view.SettingActivity;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void aboutShowsTheServersAboutDataAndSharesTheApp() throws Exception {
        // MainActivity caches the server's about settings at start.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The wait on a non-empty about_phone preference shows that MainActivity's fetch has
        // finished before AboutActivity reads the cache.
        Backend.await(() -> !PreferenceManager.getInstance().getValueFromPreferences("about_phone", "").isEmpty());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.about).performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        // The intent that SettingActivity started is used to build AboutActivity, so any extras
        // reach it as in the app.
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("红木之家", text(about, R.id.edition));
        assertEquals("Copyright 2026 Hongmu", text(about, R.id.about_copyright));
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_phone).getVisibility());
        // The phone row is visible and shows the contact_information string formatted with the
        // server's number.
        assertEquals(about.getString(R.string.contact_information, "400-000-0000"), text(about, R.id.about_phone));

        // Sharing waits for the share content from the server.
        Backend.await(() -> {
            // The click is repeated inside the wait because, until the share content arrives, a
            // click starts nothing.
            about.findViewById(R.id.btn_share_friend).performClick();
            return shadowOf(about).peekNextStartedActivity() != null;
        });
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("红木之家", share.getStringExtra("share_title"));
        // The share URL is only checked for its path ending, since the host depends on the
        // backend.
        assertTrue(share.getStringExtra("share_url").endsWith("api/v0100/card/app"));
    }

    @Test
    public void logoutSignsOutAndOpensLogin() throws Exception {
        // Signs in with a seeded account so there is a live session to end.
        SignIn.withPassword("muyi_li", "123456");
        assertTrue(MyHelper.getInstance().isLoggedIn());
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.logout).performClick();
        Backend.await(setting::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyHelper.getInstance().isLoggedIn());
        // The default true means a false result was actually stored by logout and is not a missing
        // key.
        assertFalse(PreferenceManager.getInstance().getValueFromBoolean("is_logining", true));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
