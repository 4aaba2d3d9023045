package com.lordefen.hongmu;

import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: signs in through the app's own login screen, with a password (seed accounts) or
 * with an SMS code (a new account; the backend stand-in prints the code to stdout).
 */
public final class SignIn {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static boolean capturing;

    private SignIn() {
    }

    /** Signs in with account (or phone) and password on the login screen's password mode. */
    public static void withPassword(String account, String password) throws Exception {
        LoginActivity login = openLogin("pass");
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.ed_login_psd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Backend.await(login::isFinishing);
        forgetStartedScreens(login);
    }

    /** Signs in a new account with the SMS code the stand-in issues for the phone. */
    public static void newAccount(final String phone) throws Exception {
        LoginActivity login = openLogin(null);
        ((EditText) login.findViewById(R.id.ed_login_name)).setText(phone);
        login.findViewById(R.id.verification_code).performClick();
        Backend.await(() -> smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.ed_login_code)).setText(smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        Backend.await(login::isFinishing);
        forgetStartedScreens(login);
    }

    /** Drops the screens the login opened, so a test sees only what it starts itself. */
    private static void forgetStartedScreens(LoginActivity login) {
        while (shadowOf(login).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static LoginActivity openLogin(String type) throws Exception {
        Backend.start();
        captureOutput();
        EMClient.getInstance().logout(false);
        PreferenceManager.getInstance().setValueToPrefrences("phone", "");
        PreferenceManager.getInstance().setValueToBoolean("BBS_BackUp", false);
        MainActivity.main_activity = null;
        return Robolectric.buildActivity(LoginActivity.class,
                new android.content.Intent().putExtra("type", type)).setup().get();
    }

    /** Copies what is printed from here on, where the SMS codes appear; once for the JVM. */
    public static synchronized void captureOutput() {
        if (!capturing) {
            System.setOut(new Tee(System.out));
            capturing = true;
        }
    }

    /** The newest SMS code the stand-in printed for the phone since captureOutput, or null. */
    public static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(printed.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static final class Tee extends PrintStream {
        Tee(final PrintStream original) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (printed) {
                        printed.write(b);
                    }
                    original.write(b);
                }
            }, true);
        }
    }
}
