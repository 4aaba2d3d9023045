// Stand-in for the chat SDK's EMContactManager (the chat SDK and its service are not served).
// Each signed-in user's contacts and blacklist are kept in memory; one-to-one messages from a
// blacklisted user are not delivered (EMChatManager.deliverMessages).
// Service-side events: notifyContactAdded, notifyContactDeleted, notifyContactInvited,
// notifyFriendRequestAccepted, notifyFriendRequestDeclined call the contact listeners.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private final EMClient client;
    private final Map<String, Set<String>> contactsByUser = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> blackListByUser = new ConcurrentHashMap<>();
    private final List<EMContactListener> listeners = new CopyOnWriteArrayList<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private static Set<String> setOf(Map<String, Set<String>> byUser, String userKey) {
        Set<String> set = byUser.get(userKey);
        if (set == null) {
            set = ConcurrentHashMap.newKeySet();
            Set<String> had = byUser.putIfAbsent(userKey, set);
            if (had != null) {
                set = had;
            }
        }
        return set;
    }

    Set<String> blackList(String userKey) {
        return setOf(blackListByUser, userKey);
    }

    private Set<String> contacts() {
        return setOf(contactsByUser, client.userKey());
    }

    private void checkLoggedIn() throws HyphenateException {
        if (!client.isLoggedInBefore()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
    }

    public void setContactListener(EMContactListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeContactListener(EMContactListener listener) {
        listeners.remove(listener);
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        checkLoggedIn();
        return new ArrayList<>(contacts());
    }

    public void deleteContact(String username) throws HyphenateException {
        checkLoggedIn();
        contacts().remove(username);
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList(client.userKey()));
    }

    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        checkLoggedIn();
        if (username == null || username.isEmpty()) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "username is empty");
        }
        blackList(client.userKey()).add(username);
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        checkLoggedIn();
        if (username == null || !blackList(client.userKey()).remove(username)) {
            throw new HyphenateException(EMError.USER_NOT_FOUND, username + " is not in the blacklist");
        }
    }

    /** Service side: username became a contact; listeners hear onContactAdded. */
    public void notifyContactAdded(String username) {
        contacts().add(username);
        for (EMContactListener listener : listeners) {
            listener.onContactAdded(username);
        }
    }

    /** Service side: username is no longer a contact; listeners hear onContactDeleted. */
    public void notifyContactDeleted(String username) {
        contacts().remove(username);
        for (EMContactListener listener : listeners) {
            listener.onContactDeleted(username);
        }
    }

    /** Service side: username asks to be a contact; listeners hear onContactInvited. */
    public void notifyContactInvited(String username, String reason) {
        for (EMContactListener listener : listeners) {
            listener.onContactInvited(username, reason);
        }
    }

    /** Service side: username accepted the user's request; listeners hear onFriendRequestAccepted. */
    public void notifyFriendRequestAccepted(String username) {
        contacts().add(username);
        for (EMContactListener listener : listeners) {
            listener.onFriendRequestAccepted(username);
        }
    }

    /** Service side: username declined the user's request; listeners hear onFriendRequestDeclined. */
    public void notifyFriendRequestDeclined(String username) {
        for (EMContactListener listener : listeners) {
            listener.onFriendRequestDeclined(username);
        }
    }
}
