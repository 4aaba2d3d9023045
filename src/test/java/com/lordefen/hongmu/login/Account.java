package com.lordefen.hongmu.login;

import android.app.Activity;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.view.ILoginView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account tests: the backend stand-in with its printed SMS codes kept, fresh
 * phone numbers, signing the chat service out, and signing a new number in as LoginActivity does
 * (SMS code, code login, chat login) through the app's LoginImpl.
 */
final class Account {

    private static final Map<String, String> codesTaken = new HashMap<>();
    private static final AtomicInteger numbers = new AtomicInteger();

    private Account() {
    }

    /** Starts the stand-in and keeps a copy of what it prints, where the SMS codes appear. */
    static void start() throws Exception {
        SignIn.captureOutput();
        Backend.start();
    }

    /** A mobile number no other test has used. */
    static String newPhone() {
        long stamp = (System.currentTimeMillis() / 10 + numbers.incrementAndGet()) % 100000000L;
        return String.format("147%08d", stamp);
    }

    /** The newest SMS code the stand-in sent to the phone, after the ones already taken. */
    static String smsCode(final String phone) throws Exception {
        final String taken = codesTaken.get(phone);
        Backend.await(() -> SignIn.smsCode(phone) != null && !SignIn.smsCode(phone).equals(taken));
        String code = SignIn.smsCode(phone);
        codesTaken.put(phone, code);
        return code;
    }

    /** Signs the chat service out, so the login screen does not log straight in. */
    static void signOut() throws Exception {
        final boolean[] done = {false};
        MyHelper.getInstance().logout(false, new EMCallBack() {
            public void onSuccess() { done[0] = true; }
            public void onError(int code, String error) { done[0] = true; }
            public void onProgress(int progress, String status) { }
        });
        Backend.await(() -> done[0]);
    }

    /** Registers and signs in a new number by SMS code and the chat login, as LoginActivity does. */
    static void signInNew(String phone) throws Exception {
        signOut();
        final String[] state = new String[1];
        final LoginImpl[] presenter = new LoginImpl[1];
        presenter[0] = new LoginImpl(new ILoginView() {
            public void getCode(String status, String msg) { state[0] = status; }
            public void login(String status, String content) {
                if (status.equals("1")) {
                    presenter[0].loginChat(content);
                } else {
                    state[0] = status + " " + content;
                }
            }
            public void loginByOther(String status, Object content, String type) { }
            public void loginChat(String status, String result) { state[0] = status; }
        });
        presenter[0].getCode(phone);
        Backend.await(() -> state[0] != null);
        state[0] = null;
        presenter[0].loginByCode(phone, smsCode(phone));
        Backend.await(() -> state[0] != null);
        assertEquals("1", state[0]);
    }

    /** The next screen the activity started, once the app's answers have arrived. */
    static Intent started(final Activity activity) throws Exception {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
