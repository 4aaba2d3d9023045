/*
 * Checks under Robolectric that signing out opens LoginActivity, finishes the current screen, logs
 * the chat client out, sets "is_logining" to false, and clears the access token and the stored
 * "user_hx_id". The first test signs out through the settings screen's logout button. The second
 * installs a token the server refuses so that the account screen signs itself out. It then calls
 * BaseActivity's private resultCode handler with "405" and checks that this opens
 * ImprovePersonActivity and leaves the screen running.
 */
package com.lordefen.hongmu.login;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.login.view.ImprovePersonActivity;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.setting.view.AccountSettingActivity;
import com.lordefen.hongmu.setting.view.SettingActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before all tests in the class, so every screen built below has a server to
        // send its requests to.
        Account.start();
    }

    @Test
    public void logoutFromSettingsSignsOutAndOpensLogin() throws Exception {
        // Each test signs in with a newly made phone number, so the two tests never share
        // server-side account state.
        Account.signInNew(Account.newPhone());
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();

        Intent next = Account.started(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        PreferenceManager preferences = PreferenceManager.getInstance();
        // The default passed here is true, so the check passes only if the flag was stored as
        // false, not if it was merely removed.
        assertFalse(preferences.getValueFromBoolean("is_logining", true));
        assertNull(preferences.getAccessToken());
        assertNull(preferences.getValueFromPreferences("user_hx_id", null));
    }

    @Test
    public void aRefusedSessionSignsOutAndAnUnfinishedProfileIsAskedFor() throws Exception {
        Account.signInNew(Account.newPhone());
        // The server no longer knows the stored session: it answers 403.
        PreferenceManager.getInstance().setAccessToken("0123456789abcdef");
        // The token is swapped after sign-in, so the first request this screen makes carries a
        // session the server refuses; nothing is clicked before the check below.
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();

        Intent next = Account.started(account);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertFalse(PreferenceManager.getInstance().getValueFromBoolean("is_logining", true));
        assertNull(PreferenceManager.getInstance().getAccessToken());

        // The stand-in never answers 405, so the screen is handed that code directly.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Found with getDeclaredMethod and opened with setAccessible because it cannot be called
        // directly; it takes a result code and a message.
        Method resultCode = BaseActivity.class.getDeclaredMethod("resultCode", String.class, String.class);
        resultCode.setAccessible(true);
        // The message passed in is the improve_profile string, and that same text is expected as
        // the toast.
        resultCode.invoke(settings, "405", settings.getString(R.string.improve_profile));
        next = Account.started(settings);
        assertEquals(ImprovePersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(settings.getString(R.string.improve_profile), ShadowToast.getTextOfLatestToast());
        // Unlike the refused session above, a 405 starts the next screen without finishing this
        // one.
        assertFalse(settings.isFinishing());
    }
}
