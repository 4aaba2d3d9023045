/*
 * Helpers that the red packet tests call in order. First signIn puts an account in place. Then
 * contact and group look up the chat ids and groups that were loaded during sign-in. Then
 * sendPaidPacket sends a packet, and take takes a share of it as whoever is signed in at that
 * time. Each helper wraps a presenter callback in a one-element array holder and polls it with
 * Backend.await, so every call blocks until the matching view callback has fired.
 */
package com.lordefen.hongmu.red_packet;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.view.ILoginView;
import com.lordefen.hongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.hongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.alibaba.fastjson.JSON;

import org.robolectric.RuntimeEnvironment;

import stubserver.TestPackets;

import static org.junit.Assert.assertEquals;

/**
 * Shared steps of the red packet tests, made of the app's own classes: a seed account signs in as
 * LoginActivity does (password login, chat login, then the groups and contacts that LoginActivity
 * and MainActivity fetch), and a packet goes out through RedPacketImpl as SendRedPacketActivity
 * sends it and as OpenRedPacketActivity takes a share.
 */
final class Session {

    private Session() {
    }

    /**
     * Signs out any earlier session, then signs in with the fixed password "123456", so only seed
     * accounts that have that password work. It returns only once the groups and contacts are
     * stored locally.
     */
    static void signIn(String mobile) throws Exception {
        // Array holders let the anonymous callbacks write results that the polling lambdas can
        // read.
        final boolean[] out = {false};
        MyHelper.getInstance().logout(false, new EMCallBack() {
            public void onSuccess() { out[0] = true; }
            public void onError(int code, String error) { out[0] = true; }
            public void onProgress(int progress, String status) { }
        });
        // onError also ends the wait, so a logout that fails, for example when no one is signed
        // in, does not stall the sign-in.
        Backend.await(() -> out[0]);
        final String[] state = new String[1];
        final LoginImpl[] presenter = new LoginImpl[1];
        presenter[0] = new LoginImpl(new ILoginView() {
            public void login(String status, String content) {
                if (status.equals("1")) {
                    // A password login with status "1" chains straight into the chat login, and
                    // the chat login's status is what finally ends the wait.
                    presenter[0].loginChat(content);
                } else {
                    // On a password failure the state keeps the status and the server text
                    // together, so the assertion below fails with the reason in its message.
                    state[0] = status + " " + content;
                }
            }
            public void loginByOther(String status, Object content, String type) { }
            public void getCode(String status, String msg) { }
            public void loginChat(String status, String result) { state[0] = status; }
        });
        presenter[0].loginByPsd(mobile, "123456");
        Backend.await(() -> state[0] != null);
        assertEquals("1", state[0]);
        final Context context = RuntimeEnvironment.getApplication();
        NetOKHttp.getInstance().getAllGroups(context);
        NetOKHttp.getInstance().saveInfoToDB();
        // The wait ends only when the group list is non-empty and the contact list has more than
        // one entry.
        Backend.await(() -> !new GroupDaoImpl(context).getGroupList().isEmpty()
                && new UserDao(context).getContactList().size() > 1);
    }

    /** The chat id of the signed-in user's contact with this nick. */
    static String contact(String nick) {
        // Scans the stored contacts for the first one whose nick matches exactly. It throws
        // AssertionError instead of returning null, so a missing seed contact fails at the lookup.
        for (EaseUser user : new UserDao(RuntimeEnvironment.getApplication()).getContactList().values()) {
            if (nick.equals(user.getNick())) {
                return user.getUsername();
            }
        }
        throw new AssertionError("no contact " + nick);
    }

    static GroupBean group(String name) {
        // Returns the first stored group whose name matches exactly, and fails with AssertionError
        // if none does.
        for (GroupBean group : new GroupDaoImpl(RuntimeEnvironment.getApplication()).getGroupList()) {
            if (name.equals(group.getName())) {
                return group;
            }
        }
        throw new AssertionError("no group " + name);
    }

    /** Sends a packet as the signed-in user, marks it paid and gives its id. */
    static String sendPaidPacket(String cents, String targetType, String targetId, String type, String number)
            throws Exception {
        final String[] reply = new String[2];
        new RedPacketImpl(new IRedPacketView() {
            public void sendPacket(String status, String result) {
                // The result is stored before the status because the wait below keys on reply[0];
                // once the status is non-null, the result is already there.
                reply[1] = result;
                reply[0] = status;
            }
            public void validatePacket(String status, String result) { }
            public void receivePacket(String status, String result) { }
            public void quaryPacket(String status, String result) { }
        }).sendRedPacket(cents, "1", targetType, targetId, type, "大吉大利", number);
        Backend.await(() -> reply[0] != null);
        // The server reply is the assertion message, so a rejected send shows why.
        assertEquals(reply[1], "1", reply[0]);
        // The packet id is read from result.packet_id in the JSON reply.
        String id = JSON.parseObject(reply[1]).getJSONObject("result").getString("packet_id");
        // The id is returned only after markPaid, so callers get a packet that has been marked
        // paid.
        TestPackets.markPaid(id);
        return id;
    }

    /** Takes a share of the packet as the signed-in user, as OpenRedPacketActivity's open does. */
    static void take(String packetId) throws Exception {
        // Follows the same pattern as sendPaidPacket but through the receivePacket callback, and
        // it succeeds only on status "1".
        final String[] reply = new String[2];
        new RedPacketImpl(new IRedPacketView() {
            public void sendPacket(String status, String result) { }
            public void validatePacket(String status, String result) { }
            public void receivePacket(String status, String result) {
                reply[1] = result;
                reply[0] = status;
            }
            public void quaryPacket(String status, String result) { }
        }).receivePacket(packetId);
        Backend.await(() -> reply[0] != null);
        assertEquals(reply[1], "1", reply[0]);
    }
}
