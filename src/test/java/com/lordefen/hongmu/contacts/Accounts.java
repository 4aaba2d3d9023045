package com.lordefen.hongmu.contacts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.view.ILoginView;
import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;

import java.util.Map;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Test helper for the contact tests. Accounts sign in through the app's own login presenter (with
 * the SMS code the backend stand-in prints) and chat sign-in; requests go out as the signed-in
 * user through the app's NetOKHttp.
 */
final class Accounts {

    /** A signed-up account: its phone, server id and chat id. */
    static final class Account {
        final String phone;
        final String id;
        final String chatId;

        Account(String phone, String id, String chatId) {
            this.phone = phone;
            this.id = id;
            this.chatId = chatId;
        }
    }

    private Accounts() {
    }

    /** Signs out whoever is signed in, then signs this phone's account in (signing it up the first time). */
    static Account signIn(String phone) throws Exception {
        final String[] reply = new String[2];
        LoginImpl login = new LoginImpl(new ILoginView() {
            @Override
            public void login(String status, String content) {
                reply[0] = status;
            }

            @Override
            public void loginByOther(String status, Object content, String type) {
            }

            @Override
            public void getCode(String status, String msg) {
                reply[0] = status;
            }

            @Override
            public void loginChat(String status, String result) {
                reply[1] = status;
            }
        });
        if (MyHelper.getInstance().isLoggedIn()) {
            MyHelper.getInstance().logout(true, null);
        }
        SignIn.captureOutput();
        login.getCode(phone);
        Backend.await(() -> reply[0] != null);
        String code = SignIn.smsCode(phone);
        assertNotNull("no SMS code for " + phone, code);
        reply[0] = null;
        login.loginByCode(phone, code);
        Backend.await(() -> reply[0] != null);
        assertEquals("1", reply[0]);
        login.loginChat("0");
        Backend.await(() -> reply[1] != null);
        assertEquals("1", reply[1]);
        // The main screen reads the contacts once signed in, which opens the user's database.
        MyHelper.getInstance().getContactList();
        return new Account(phone, PreferenceManager.getInstance().getValueFromPreferences("user_id", null),
                EMClient.getInstance().getCurrentUser());
    }

    /** Makes the accounts friends on the backend (each asks the other) and leaves the first one signed in. */
    static void befriend(Account account, Account friend) throws Exception {
        post(HttpConstant.ADDFRIEND(friend.id), "text", "hi");
        signIn(friend.phone);
        post(HttpConstant.ADDFRIEND(account.id), "text", "hi");
        signIn(account.phone);
    }

    /**
     * Loads the signed-in user's friends (one at least) into the local contacts, as MainActivity does on
     * resume, and waits for this request's own answer: a load that a contact event started may still be
     * on its way.
     */
    static void loadContacts() throws Exception {
        final Map<String, EaseUser> friends = NetOKHttp.getInstance().saveInfoToDB();
        Backend.await(() -> !friends.isEmpty());
    }

    /** Sends one request as the signed-in user and returns the reply's result; the reply must be a success. */
    static JSONObject post(String url, String... fieldsAndValues) throws Exception {
        PostFormBuilder form = NetOKHttp.getInstance().connectServer(url);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            form.addParams(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        final String[] reply = new String[1];
        form.build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                reply[0] = "{\"code\":\"error\",\"result\":{\"msg\":\"" + e + "\"}}";
            }

            @Override
            public void onResponse(String response, int id) {
                reply[0] = response;
            }
        });
        Backend.await(() -> reply[0] != null);
        JSONObject json = JSON.parseObject(reply[0]);
        assertEquals(reply[0], "1", json.getString("code"));
        return json.getJSONObject("result");
    }
}
