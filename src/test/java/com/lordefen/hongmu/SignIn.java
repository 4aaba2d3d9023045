package com.lordefen.hongmu;

import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.view.ILoginView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: signs a new account in through the app's own login presenter (SMS code, then the
 * chat sign-in), as the login screen does. The code is read from the backend stand-in's log.
 */
public final class SignIn {

    private SignIn() {
    }

    public static void newUser(String phone) throws Exception {
        // The chat service outlives a test's application: whoever signed in before signs out,
        // as the app does before another account signs in.
        MyHelper.getInstance().logout(false, null);
        final String[] state = new String[1];
        LoginImpl presenter = new LoginImpl(new ILoginView() {
            @Override
            public void login(String status, String content) {
                state[0] = "login " + status;
            }

            @Override
            public void loginByOther(String status, Object content, String type) {
            }

            @Override
            public void getCode(String status, String msg) {
                state[0] = "code " + status;
            }

            @Override
            public void loginChat(String status, String result) {
                state[0] = "chat " + status;
            }
        });
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            presenter.getCode(phone);
            Backend.await(() -> "code 1".equals(state[0]));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\w+)").matcher(log.toString("UTF-8"));
        if (!m.find()) {
            throw new AssertionError("no SMS code for " + phone);
        }
        presenter.loginByCode(phone, m.group(1));
        Backend.await(() -> state[0].startsWith("login "));
        if (!"login 1".equals(state[0])) {
            throw new AssertionError(state[0]);
        }
        presenter.loginChat("0");
        Backend.await(() -> "chat 1".equals(state[0]));
    }
}
