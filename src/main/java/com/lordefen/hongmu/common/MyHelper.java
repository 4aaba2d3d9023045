/*
 * Holds the app-wide chat state in one lazily created instance. init ties the chat UI library, the
 * notifier and the chat client's listeners to the application context. The cached maps for
 * contacts, blocked ids, do-not-disturb and group nicknames are loaded from their DAOs on first
 * use and kept in step with each save or delete. reset runs after a successful logout: it drops
 * the caches and closes the user's database, so the next access loads the next user's data. The
 * listeners turn server events into database writes and local broadcasts. pushActivity and
 * popActivity track the visible screens, so incoming messages are notified only while none is
 * shown.
 */
package com.lordefen.hongmu.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.lordefen.hongmu.beans.Block;
import com.lordefen.hongmu.beans.Disturb;
import com.lordefen.hongmu.beans.GroupNick;
import com.lordefen.hongmu.beans.InviteMessage;
import com.lordefen.hongmu.beans.OtherUser;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.modelimpl.BlockDaoImpl;
import com.lordefen.hongmu.chat.modelimpl.DisturbDaoImpl;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.modelimpl.GroupNickDaoImpl;
import com.lordefen.hongmu.chat.modelimpl.OtherUserDaoImpl;
import com.lordefen.hongmu.chat.parse.UserProfileManager;
import com.lordefen.hongmu.chat.receiver.CallReceiver;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The chat helper: the current chat user, the cached contacts and the per-chat lists (block,
 * do-not-disturb, group nicknames) over the local DAOs, the notifier, the stack of visible
 * activities, and the chat service's connection events, friend requests and group changes.
 */
public class MyHelper {

    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }

    /**
     * The preference key behind getIsShow and setIsShow.
     */
    private static final String PREF_SHOW_MEMBER_NICK = "show_member_nick";

    private static MyHelper instance = null;

    /**
     * The application context set by init; every DAO, broadcast and receiver below uses it, so
     * init must run before them.
     */
    private Context appContext;
    private String username;
    /**
     * A null value means not loaded yet; getContactList fills it on first use while logged in, and
     * reset and refreshData set it back to null.
     */
    private Map<String, EaseUser> contactList;
    private Map<String, Block> blockList;
    private Map<String, Disturb> disturbList;
    private Map<String, String> showNick;
    private UserProfileManager userProManager;
    private MyNotifier notifier;
    /**
     * The visible activities, most recently pushed first; whether it is empty decides if incoming
     * messages are notified.
     */
    private List<Activity> activityList = new ArrayList<>();
    private CallReceiver callReceiver;

    private MyHelper() {
    }

    /**
     * The synchronized check makes concurrent first calls share a single instance.
     */
    public synchronized static MyHelper getInstance() {
        if (instance == null) {
            instance = new MyHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        EaseUI.getInstance().init(appContext, new EMOptions());
        // Rows and search lists show contacts' nicks and avatars; a stranger shows the chat id.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                EaseUser user = getContactList().get(username);
                // Someone who is not a contact still gets a profile: a bare EaseUser whose name is
                // the chat id.
                return user != null ? user : new EaseUser(username);
            }
        });
        notifier = new MyNotifier(appContext);
        // The listeners need appContext and notifier, so they are registered only after both are
        // set.
        setGlobalListeners();
    }

    /**
     * Connection errors that end the session open MainActivity with the matching extra, and a
     * message that arrives while no activity of the app is visible is notified. Contact and group
     * changes are saved and then told to MainActivity by the local broadcasts it listens for.
     */
    private void setGlobalListeners() {
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Each of the three session-ending errors maps to an extra name that MainActivity
                // receives; any other disconnect code does nothing here.
                if (error == EMError.USER_REMOVED) {
                    onUserException("account_removed");
                } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    onUserException("conflict");
                } else if (error == EMError.USER_FORBIDDEN) {
                    onUserException("user_forbidden");
                }
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // While any activity is pushed, nothing is notified here; each message in the
                // batch gets its own notification otherwise.
                if (activityList.isEmpty()) {
                    for (EMMessage message : messages) {
                        notifier.onNewMsg(message);
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            /**
             * A friend request: the backend hands it on with its fields as JSON in the reason
             * (from_id, nickName, avatar, reason, payload); it is kept for NewFriendsMsgActivity.
             */
            @Override
            public void onContactInvited(String username, String reason) {
                // The JSON fields land in reused InviteMessage fields: nickName goes into
                // groupName, avatar into groupInviter, and payload into inviteToken.
                JSONObject request = JSON.parseObject(reason);
                InviteMessage message = new InviteMessage();
                message.setFrom(username);
                message.setSys_id(request.getString("from_id"));
                message.setGroupName(request.getString("nickName"));
                message.setGroupInviter(request.getString("avatar"));
                message.setReason(request.getString("reason"));
                message.setInviteToken(request.getString("payload"));
                // The stored time is when the request arrived on this device.
                message.setTime(System.currentTimeMillis());
                new InviteMessageDao(appContext).saveMessage(message);
                broadcast(Constant.ACTION_CONTACT_CHANAGED);
            }

            @Override
            public void onContactAdded(String username) {
                // saveInfoToDB is called before the broadcast, in the same way as when a friend
                // request is accepted.
                NetOKHttp.getInstance().saveInfoToDB();
                broadcast(Constant.ACTION_CONTACT_CHANAGED);
            }

            @Override
            public void onContactDeleted(String username) {
                broadcast(Constant.ACTION_CONTACT_CHANAGED);
            }

            @Override
            public void onFriendRequestAccepted(String username) {
                NetOKHttp.getInstance().saveInfoToDB();
                broadcast(Constant.ACTION_CONTACT_CHANAGED);
            }

            @Override
            public void onFriendRequestDeclined(String username) {
            }
        });
        EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
            /** Added to a group by another member: its details are stored from the server (and then broadcast). */
            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
                NetOKHttp.getInstance().getGroupFromServer(groupId, appContext);
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
                // Being removed from a group and the group being destroyed both drop the local
                // group row and then broadcast the group change.
                dropGroup(groupId);
            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                dropGroup(groupId);
            }
        });
        // The receiver is created only once and kept in this field, so the same instance is
        // registered for the incoming-call action.
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        // From API 33 a receiver can be registered with an export flag, and RECEIVER_NOT_EXPORTED
        // limits delivery to this app and the system; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(callReceiver, callFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(callReceiver, callFilter);
        }
    }

    private void dropGroup(String groupId) {
        new GroupDaoImpl(appContext).deleteGroupBean(groupId);
        broadcast(Constant.ACTION_GROUP_CHANAGED);
    }

    private void broadcast(String action) {
        // Local broadcasts are delivered only inside this app's process, to MainActivity's
        // registered receivers.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(action));
    }

    private void onUserException(String exception) {
        Intent intent = new Intent(appContext, MainActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra's name is the error kind and its value is true, for example "conflict" for a
        // login on another device.
        intent.putExtra(exception, true);
        appContext.startActivity(intent);
    }

    public MyNotifier getNotifier() {
        return notifier;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String username) {
        this.username = username;
    }

    /**
     * The name set at login, else the chat id stored by the last login.
     */
    public String getCurrentUsernName() {
        if (username == null) {
            // After a restart, the chat id saved by the last login is read once and then cached in
            // the field.
            username = PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", null);
        }
        return username;
    }

    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The caches are dropped only when logout succeeds; on an error the current user's
                // data stays loaded.
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * The caches are cleared before the database is closed, and username is set to null so
     * getCurrentUsernName reads the preference again.
     */
    synchronized void reset() {
        contactList = null;
        blockList = null;
        disturbList = null;
        showNick = null;
        getUserProfileManager().reset();
        DBManager.getInstance().closeDB();
        username = null;
    }

    /**
     * Joined groups are synced from the chat server off the UI thread.
     */
    public void asyncFetchGroupsFromServer(final EMCallBack callback) {
        // The server call blocks, so it runs on a new thread, and the callback is invoked on that
        // same thread rather than the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (HyphenateException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.toString());
                    }
                }
            }
        }.start();
    }

    public UserProfileManager getUserProfileManager() {
        if (userProManager == null) {
            userProManager = new UserProfileManager();
            userProManager.init(appContext);
        }
        return userProManager;
    }

    // ---------------- contacts ----------------

    public Map<String, EaseUser> getContactList() {
        // While logged out nothing is cached: each call returns a new empty map that is not kept.
        if (isLoggedIn() && contactList == null) {
            contactList = new UserDao(appContext).getContactList();
        }
        if (contactList == null) {
            return new Hashtable<>();
        }
        return contactList;
    }

    public void saveContact(EaseUser user) {
        // This loads the cache first, so the put only reaches it when a user is logged in; the
        // database write always happens.
        getContactList();
        if (contactList != null) {
            contactList.put(user.getUsername(), user);
        }
        new UserDao(appContext).saveContact(user);
    }

    /**
     * Replaces the cached contacts with the given list and stores it.
     */
    public void updateContactList(List<EaseUser> contacts) {
        // Hashtable rejects null keys, so every contact passed in must have a username.
        Map<String, EaseUser> map = new Hashtable<>();
        for (EaseUser user : contacts) {
            map.put(user.getUsername(), user);
        }
        contactList = map;
        new UserDao(appContext).saveContactList(contacts);
    }

    /**
     * Reloads the cached contacts from the database after a row changed.
     */
    public void refreshData() {
        // Setting the cache to null makes the next getContactList read the database again.
        contactList = null;
        getContactList();
    }

    public List<EaseUser> getFavFriends() {
        List<EaseUser> favs = new ArrayList<>();
        for (EaseUser user : getContactList().values()) {
            // The favorite flag is stored either as "true" or as "1", so both count.
            if ("true".equals(user.getIsFavorite()) || "1".equals(user.getIsFavorite())) {
                favs.add(user);
            }
        }
        return favs;
    }

    public Map<String, OtherUser> getOtherUser() {
        return new OtherUserDaoImpl().getOtherUsers();
    }

    // ---------------- blocked groups ----------------

    public Map<String, Block> getBlockList() {
        if (blockList == null) {
            blockList = new BlockDaoImpl(appContext).getBlockList();
        }
        return blockList;
    }

    public long saveBlock(Block block) {
        // The cache is updated whatever the DAO returns, unlike saveDisturb below, which caches
        // only on a positive row count.
        getBlockList().put(block.getUserId(), block);
        return new BlockDaoImpl(appContext).saveBlock(block);
    }

    public long deleteBlock(String userId) {
        getBlockList().remove(userId);
        return new BlockDaoImpl(appContext).deleteBlock(userId);
    }

    // ---------------- do not disturb ----------------

    public Map<String, Disturb> getDisturbList() {
        if (disturbList == null) {
            disturbList = new DisturbDaoImpl(appContext).getDisturbList();
        }
        return disturbList;
    }

    public long saveDisturb(Disturb disturb) {
        long value = new DisturbDaoImpl(appContext).saveDisturb(disturb);
        // A value greater than 0 means a row was stored; only then is the entry cached.
        if (value > 0) {
            getDisturbList().put(disturb.getUserId(), disturb);
        }
        return value;
    }

    public long deleteDisturb(String userId) {
        long value = new DisturbDaoImpl(appContext).deleteDisturb(userId);
        // The entry is removed from the cache whatever the DAO returns.
        getDisturbList().remove(userId);
        return value;
    }

    // ---------------- group nicknames ----------------

    /**
     * Group nicknames keyed by user chat id + group id.
     */
    public Map<String, String> getShowNick() {
        if (showNick == null) {
            showNick = new GroupNickDaoImpl(appContext).queryAllShowNick();
        }
        return showNick;
    }

    public long setShowNick(GroupNick groupNick) {
        long value = new GroupNickDaoImpl(appContext).saveShowNick(groupNick);
        // Any non-negative result counts, including 0. The key is user id followed by group id, so
        // "u1" in "g9" is stored as "u1g9".
        if (value >= 0) {
            getShowNick().put(groupNick.getUserId() + groupNick.getGroupId(), groupNick.getGroupNick());
        }
        return value;
    }

    /**
     * Whether group chats show the members' group nicknames.
     */
    public boolean getIsShow() {
        return PreferenceManager.getInstance().getValueFromBoolean(PREF_SHOW_MEMBER_NICK, false);
    }

    public void setIsShow(boolean isShow) {
        PreferenceManager.getInstance().setValueToBoolean(PREF_SHOW_MEMBER_NICK, isShow);
    }

    // ---------------- visible activities ----------------

    public void pushActivity(Activity activity) {
        // The activity is pushed to the front only once, so pushing it again has no effect.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        // Removing an activity that was never pushed changes nothing.
        activityList.remove(activity);
    }
}
