/*
 * Drives the account screen and the password screen against the test backend. Each test signs up a
 * fresh phone number so earlier tests leave no password behind. The first test sets a first
 * password: the screen opens with extra password=0, the two entries are checked against each
 * other, and on resume the row label changes to "change". The second test sets a password and then
 * changes it. That path goes through the old-password dialog, the server's check, password=1, and
 * finally a sign-in with the new password.
 */
package com.lordefen.hongmu.setting;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.setting.view.AccountSettingActivity;
import com.lordefen.hongmu.setting.view.SettingPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        // One backend serves every test in the class.
        Backend.start();
    }

    @Test
    public void firstPasswordIsSetAfterTheTwoEntriesMatch() throws Exception {
        SignIn.newAccount("13911150001");
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        final AccountSettingActivity account = controller.get();
        // The phone number showing up means the account data has loaded from the server.
        Backend.await(() -> text(account, R.id.account_phone).equals("13911150001"));
        // A new account starts without a password and without the unbound item, and the account
        // screen labels them no_setting and setting.
        assertEquals(account.getString(R.string.no_setting), text(account, R.id.account_yimeng));
        assertEquals(account.getString(R.string.setting), text(account, R.id.account_psd));

        account.findViewById(R.id.password_rl).performClick();
        Intent started = shadowOf(account).getNextStartedActivity();
        // Extra "password" is 0 when setting a first password and 1 when changing one. The default
        // -1 exposes an intent that lacks the extra.
        assertEquals(0, started.getIntExtra("password", -1));
        final SettingPasswordActivity password = Robolectric.buildActivity(SettingPasswordActivity.class, started).setup().get();
        TextView save = (TextView) password.findViewById(R.id.btn_right);
        EditText first = (EditText) password.findViewById(R.id.psd_set_first);
        EditText second = (EditText) password.findViewById(R.id.psd_set_second);
        first.setText("mu1234");
        // Save stays disabled until both fields hold text.
        assertFalse(save.isEnabled());
        second.setText("mu1235");
        assertTrue(save.isEnabled());
        save.performClick();
        // On a mismatch the screen toasts locally and clears only the second field; the first
        // entry is kept.
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        assertEquals("", second.getText().toString());
        second.setText("mu1234");
        save.performClick();
        // The activity finishes after the server accepts the password.
        Backend.await(password::isFinishing);
        assertEquals(password.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());

        // Pausing and resuming makes the account screen reload, and the row label then becomes
        // "change".
        controller.pause().resume();
        Backend.await(() -> text(account, R.id.account_psd).equals(account.getString(R.string.change)));
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() throws Exception {
        SignIn.newAccount("13911150002");
        final SettingPasswordActivity first = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.psd_set_first)).setText("old123");
        ((EditText) first.findViewById(R.id.psd_set_second)).setText("old123");
        first.findViewById(R.id.btn_right).performClick();
        Backend.await(first::isFinishing);

        final AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        Backend.await(() -> text(account, R.id.account_psd).equals(account.getString(R.string.change)));
        account.findViewById(R.id.password_rl).performClick();
        // Once a password exists, the row opens an old-password dialog instead of starting the
        // password screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText old = (EditText) dialog.findViewById(R.id.edit_psd_old);
        dialog.findViewById(R.id.sure).performClick();
        // An empty old password is rejected before anything is sent.
        assertEquals(account.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
        old.setText("old999");
        dialog.findViewById(R.id.sure).performClick();
        // A wrong old password comes back from the server as a toast. showedToast matches any
        // toast shown so far, not only the latest.
        Backend.await(() -> ShadowToast.showedToast("原密码错误"));
        old.setText("old123");
        dialog.findViewById(R.id.sure).performClick();
        // The right old password makes the account screen start the password screen, though not at
        // once, so the test polls for it.
        Backend.await(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("password", -1));

        final SettingPasswordActivity change = Robolectric.buildActivity(SettingPasswordActivity.class, started).setup().get();
        ((EditText) change.findViewById(R.id.psd_set_first)).setText("new456");
        ((EditText) change.findViewById(R.id.psd_set_second)).setText("new456");
        change.findViewById(R.id.btn_right).performClick();
        Backend.await(change::isFinishing);
        assertEquals(change.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());

        // The new password signs in.
        SignIn.withPassword("13911150002", "new456");
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads a TextView's text as a String, for comparing with resources.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
