package com.lordefen.hongmu.web;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.view.ILoginView;

import static org.junit.Assert.assertEquals;

/**
 * Test helper: signs a seed account in through the app's own login presenter (password, then
 * chat), after signing out whoever an earlier test left signed in to the chat service.
 */
final class SignIn {
    private SignIn() {
    }

    static void as(String phone) throws Exception {
        if (EMClient.getInstance().getCurrentUser() != null) {
            MyHelper.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
        final String[] chatStatus = new String[1];
        final LoginImpl[] presenter = new LoginImpl[1];
        presenter[0] = new LoginImpl(new ILoginView() {
            @Override
            public void login(String status, String content) {
                if ("1".equals(status)) {
                    presenter[0].loginChat(content);
                } else {
                    chatStatus[0] = "login " + status + ": " + content;
                }
            }

            @Override
            public void loginByOther(String status, Object content, String type) {
            }

            @Override
            public void getCode(String status, String msg) {
            }

            @Override
            public void loginChat(String status, String result) {
                chatStatus[0] = status;
            }
        });
        presenter[0].loginByPsd(phone, "123456");
        Backend.await(() -> chatStatus[0] != null);
        assertEquals("1", chatStatus[0]);
    }
}
