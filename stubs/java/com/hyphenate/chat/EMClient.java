// Stand-in for the chat SDK's EMClient (the chat SDK and its service are not served).
// A plain in-process chat service: accounts, the signed-in user and the connection state live in
// memory (the last signed-in user is kept in SharedPreferences for auto login after init); messages,
// conversations, groups and contacts live in the three managers.
//
// SERVICE-SIDE ENTRY POINTS (what the real service would push; for tests, the backend stand-in, a runner):
//   EMClient.getInstance().chatManager().deliverMessage(EMMessage) / deliverMessages(List<EMMessage>)
//       build the message with EMMessage.createReceiveMessage(type), setFrom, setTo (defaults to the
//       signed-in user), setChatType, addBody, setAttribute; it is stored (unread) and the
//       EMMessageListeners get onMessageReceived / onCmdMessageReceived.
//   EMClient.getInstance().notifyConnected() / notifyDisconnected(EMError code)  -> EMConnectionListener
//   EMClient.getInstance().contactManager().notifyContactAdded/Deleted/Invited/FriendRequestAccepted/Declined
//   EMClient.getInstance().callManager().notifyIncomingCall(from, "voice"|"video")  -> incoming-call broadcast
//   EMClient.getInstance().groupManager().addGroupFromServer(...), notifyUserRemoved, notifyGroupDestroyed,
//       notifyMemberJoined, notifyMemberExited
// Callbacks and listeners run on the calling thread, at once.
// When the backend stand-in (stubserver) runs in this process, its events come here by themselves
// (onServerEvent), and a sent message goes on to its recipients (EMChatManager.handOn): each is handed
// to the account it is for at once when that account is signed in, else kept until its next sign-in.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String PREFS = "em_client_standin";
    private static final String KEY_LAST_USER = "last_user";

    private static EMClient instance;

    private Context context;
    private EMOptions options = new EMOptions();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private volatile String currentUser;
    private volatile boolean connected;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private final Map<String, List<Runnable>> held = new HashMap<>();

    private EMClient() {
        stubserver.StubServer.setListener(this::onServerEvent);
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Keeps the context and options; with auto login, the user signed in last is signed in again. */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (options != null) {
            this.options = options;
        }
        if (this.options.getAutoLogin() && currentUser == null) {
            currentUser = prefs().getString(KEY_LAST_USER, null);
            connected = currentUser != null;
        }
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
    }

    /** Registers an account with the service; it fails when the name is taken or a field is empty. */
    public void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "username is empty");
        }
        if (TextUtils.isEmpty(password)) {
            throw new HyphenateException(EMError.INVALID_PASSWORD, "password is empty");
        }
        if (accounts.putIfAbsent(username, password) != null) {
            throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exists");
        }
    }

    /**
     * Signs in. The first sign-in of a name the service has not seen registers it with this password
     * (the accounts are made by the app's own server); later sign-ins must give the same password.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "username is empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD, "password is empty");
            return;
        }
        if (currentUser != null && !currentUser.equals(username)) {
            callback.onError(EMError.USER_ALREADY_LOGIN, "another user is logged in");
            return;
        }
        String known = accounts.putIfAbsent(username, password);
        if (known != null && !known.equals(password)) {
            callback.onError(EMError.USER_AUTHENTICATION_FAILED, "invalid password");
            return;
        }
        List<Runnable> events;
        synchronized (held) {
            currentUser = username;
            events = held.remove(username);
        }
        if (context != null) {
            prefs().edit().putString(KEY_LAST_USER, username).apply();
        }
        callback.onSuccess();
        notifyConnected();
        if (events != null) {
            for (Runnable event : events) {
                event.run();
            }
        }
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
        connected = false;
        if (context != null) {
            prefs().edit().remove(KEY_LAST_USER).apply();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Service side: the connection is up; connection listeners hear onConnected. */
    public void notifyConnected() {
        connected = true;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /**
     * Service side: the connection dropped with an EMError code (USER_LOGIN_ANOTHER_DEVICE,
     * USER_REMOVED, ...); connection listeners hear onDisconnected(code).
     */
    public void notifyDisconnected(int errorCode) {
        connected = false;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(errorCode);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    /** Service side: runs an event for this account now when it is signed in, else at its next sign-in. */
    void forUser(String user, Runnable event) {
        synchronized (held) {
            if (!user.equals(currentUser)) {
                held.computeIfAbsent(user, k -> new ArrayList<>()).add(event);
                return;
            }
        }
        event.run();
    }

    /** The backend's events: friend requests and their answers here, group changes in the group manager. */
    private void onServerEvent(String type, JSONObject data) {
        String from = data.getString("from");
        String to = data.getString("to");
        if (type.equals("friend_request")) {
            forUser(to, () -> contactManager.notifyContactInvited(from, data.toJSONString()));
        } else if (type.equals("friend_accepted")) {
            forUser(from, () -> contactManager.notifyFriendRequestAccepted(to));
            forUser(to, () -> contactManager.notifyContactAdded(from));
        } else {
            groupManager.onServerEvent(type, data);
        }
    }

    /** Key of the signed-in user's data in the managers; "" when nobody is signed in. */
    String userKey() {
        String user = currentUser;
        return user == null ? "" : user;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
