/*
 * Walks the forgotten-password flow against the backend. A fresh number is registered and signed
 * out. LoginActivity in password mode then leads through ForgetPsdPhoneActivity,
 * ForgetPsdCodeActivity with the SMS code, and ResetPsdActivity, each built from the intent the
 * previous screen started. After a mismatched pair is refused, the matching password returns to
 * LoginActivity, which holds the number and logs in with the new password. A second test checks
 * that, in bind mode, the phone screen's back button starts MainActivity with index 2.
 */
package com.lordefen.hongmu.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.login.view.ForgetPsdCodeActivity;
import com.lordefen.hongmu.login.view.ForgetPsdPhoneActivity;
import com.lordefen.hongmu.login.view.ImprovePersonActivity;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.login.view.ResetPsdActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @BeforeClass
    public static void backend() throws Exception {
        Account.start();
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() throws Exception {
        String phone = Account.newPhone();
        // The number needs a registered account before a reset can change its password. Signing
        // out afterwards returns the test to a logged-out state.
        Account.signInNew(phone);
        Account.signOut();
        // Resets the static MainActivity reference that an earlier test in the same JVM may have
        // set.
        MainActivity.main_activity = null;

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("type", "pass")).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPsdPhoneActivity phoneScreen = Robolectric.buildActivity(ForgetPsdPhoneActivity.class,
                Account.started(login)).setup().get();
        assertEquals(phoneScreen.getString(R.string.retrieve_password),
                ((TextView) phoneScreen.findViewById(R.id.title_name)).getText().toString());
        EditText phoneField = (EditText) phoneScreen.findViewById(R.id.psd_phone);
        // newPhone gives 147 plus eight digits, eleven in all. Dropping the first digit leaves
        // ten, which must keep the confirm button disabled.
        phoneField.setText(phone.substring(1));
        assertFalse(phoneScreen.findViewById(R.id.psd_phone_sure).isEnabled());
        phoneField.setText(phone);
        phoneScreen.findViewById(R.id.psd_phone_sure).performClick();

        ForgetPsdCodeActivity codeScreen = Robolectric.buildActivity(ForgetPsdCodeActivity.class,
                Account.started(phoneScreen)).setup().get();
        ((EditText) codeScreen.findViewById(R.id.psd_phone)).setText(Account.smsCode(phone));
        // The code is read from the backend's output through Account.smsCode, so it is the code
        // just sent to this number.
        codeScreen.findViewById(R.id.psd_phone_sure).performClick();

        final ResetPsdActivity reset = Robolectric.buildActivity(ResetPsdActivity.class,
                Account.started(codeScreen)).setup().get();
        // The phone-entry screen has already finished when the reset screen opens, so going back
        // does not return to it.
        assertTrue(phoneScreen.isFinishing());
        EditText first = (EditText) reset.findViewById(R.id.psd_new_psd);
        EditText second = (EditText) reset.findViewById(R.id.psd_confirm_psd);
        // Two different entries: the server's refusal is shown and the screen stays.
        first.setText("abc12345");
        second.setText("abc12346");
        reset.findViewById(R.id.psd_new_sure).performClick();
        // The toast comes after a round trip, so it is awaited rather than read at once.
        Backend.await(() -> ShadowToast.showedToast("两次输入的密码不一致"));
        assertFalse(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());

        second.setText("abc12345");
        reset.findViewById(R.id.psd_new_sure).performClick();
        // A successful reset starts LoginActivity again, and its type extra shows it is in
        // password mode.
        Intent back = Account.started(reset);
        assertEquals(reset.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("pass", back.getStringExtra("type"));

        // The login screen offers the number again, and the new password logs in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // The account field must already hold the number used for the reset, so the user only
        // types the new password.
        assertEquals(phone, ((EditText) again.findViewById(R.id.ed_login_account)).getText().toString());
        ((EditText) again.findViewById(R.id.ed_login_psd)).setText("abc12345");
        again.findViewById(R.id.btn_login).performClick();
        // A number registered only through signInNew has no profile yet. A successful password
        // login therefore goes to ImprovePersonActivity, and the chat client ends up logged in.
        assertEquals(ImprovePersonActivity.class.getName(), Account.started(again).getComponent().getClassName());
        assertTrue(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void bindingPhoneTitleBackReturnsToTheMainScreen() throws Exception {
        ForgetPsdPhoneActivity bind = Robolectric.buildActivity(ForgetPsdPhoneActivity.class,
                new Intent().putExtra("type", "bind")).setup().get();
        bind.findViewById(R.id.title_back).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so asserting 2 also proves the
        // extra was set.
        assertEquals(2, next.getIntExtra("index", 0));
    }
}
