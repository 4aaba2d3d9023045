// Stand-in for the chat SDK's EMGroupManager (the chat SDK and its service are not served).
// Each signed-in user's groups are kept in memory. The groups themselves are made by the app's own
// server, so the service learns of a group from addGroupFromServer (service side) or joinGroup, and a
// group id it has not seen yet is taken as an existing group when the user blocks or unblocks it.
// Service-side events: notifyUserRemoved, notifyGroupDestroyed, notifyMemberJoined, notifyMemberExited,
// and the backend stand-in's group events (onServerEvent, through EMClient).
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, ConcurrentHashMap<String, EMGroup>> groupsByUser = new ConcurrentHashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    private ConcurrentHashMap<String, EMGroup> groups(String userKey) {
        ConcurrentHashMap<String, EMGroup> map = groupsByUser.get(userKey);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, EMGroup> had = groupsByUser.putIfAbsent(userKey, map);
            if (had != null) {
                map = had;
            }
        }
        return map;
    }

    private ConcurrentHashMap<String, EMGroup> groups() {
        return groups(client.userKey());
    }

    private void checkLoggedIn() throws HyphenateException {
        if (!client.isLoggedInBefore()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
    }

    private EMGroup groupOrNew(String groupId) throws HyphenateException {
        checkLoggedIn();
        if (groupId == null || groupId.isEmpty()) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group id is empty");
        }
        EMGroup group = new EMGroup(groupId);
        EMGroup had = groups().putIfAbsent(groupId, group);
        return had != null ? had : group;
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups().values());
    }

    public EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups().get(groupId);
    }

    /** Groups are always in memory; nothing to load. */
    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        checkLoggedIn();
        return getAllGroups();
    }

    public void joinGroup(String groupId) throws HyphenateException {
        groupOrNew(groupId).addMember(client.getCurrentUser());
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        checkLoggedIn();
        if (groupId == null || groups().remove(groupId) == null) {
            throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member of " + groupId);
        }
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        groupOrNew(groupId).setMsgBlocked(true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        groupOrNew(groupId).setMsgBlocked(false);
    }

    boolean isBlocked(String userKey, String groupId) {
        EMGroup group = groupId == null ? null : groups(userKey).get(groupId);
        return group != null && group.isMsgBlocked();
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** Service side: the signed-in user is (or now is) in this group, as the app's server made it. */
    public EMGroup addGroupFromServer(String groupId, String groupName, String owner, List<String> members)
            throws HyphenateException {
        EMGroup group = groupOrNew(groupId);
        group.setGroupName(groupName);
        group.setOwner(owner);
        group.setMembers(members);
        group.addMember(client.getCurrentUser());
        return group;
    }

    /** Service side: the signed-in user was removed from the group; listeners hear onUserRemoved. */
    public void notifyUserRemoved(String groupId) {
        EMGroup group = groups().remove(groupId);
        String name = group == null ? groupId : group.getGroupName();
        for (EMGroupChangeListener listener : listeners) {
            listener.onUserRemoved(groupId, name);
        }
    }

    /** Service side: the group was dissolved; listeners hear onGroupDestroyed. */
    public void notifyGroupDestroyed(String groupId) {
        EMGroup group = groups().remove(groupId);
        String name = group == null ? groupId : group.getGroupName();
        for (EMGroupChangeListener listener : listeners) {
            listener.onGroupDestroyed(groupId, name);
        }
    }

    /** Service side: someone joined the group; listeners hear onMemberJoined. */
    public void notifyMemberJoined(String groupId, String member) {
        EMGroup group = getGroup(groupId);
        if (group != null) {
            group.addMember(member);
        }
        for (EMGroupChangeListener listener : listeners) {
            listener.onMemberJoined(groupId, member);
        }
    }

    /** Service side: someone left the group; listeners hear onMemberExited. */
    public void notifyMemberExited(String groupId, String member) {
        EMGroup group = getGroup(groupId);
        if (group != null) {
            group.removeMember(member);
        }
        for (EMGroupChangeListener listener : listeners) {
            listener.onMemberExited(groupId, member);
        }
    }

    /**
     * Service side: a group event of the backend ("group_created", "group_members" with "added" or
     * "removed", "group_dismissed"; each with the group's hxid, name, owner, members and the actor whose
     * request it was). The service keeps the accounts' groups and member lists as the event says; each
     * account other than the actor hears onAutoAcceptInvitationFromGroup, onUserRemoved or onGroupDestroyed
     * at once or at its next sign-in (EMClient.forUser).
     */
    void onServerEvent(String type, JSONObject data) {
        String groupId = data.getString("hxid");
        String name = data.getString("name");
        List<String> members = users(data, "members");
        String actor = data.getString("actor");
        for (String user : users(data, type.equals("group_created") ? "members" : "added")) {
            EMGroup group = groups(user).computeIfAbsent(groupId, EMGroup::new);
            group.setGroupName(name);
            group.setOwner(data.getString("owner"));
            if (!user.equals(actor)) {
                client.forUser(user, () -> {
                    for (EMGroupChangeListener listener : listeners) {
                        listener.onAutoAcceptInvitationFromGroup(groupId, actor, data.getString("reason"));
                    }
                });
            }
        }
        boolean dismissed = type.equals("group_dismissed");
        for (String user : users(data, dismissed ? "members" : "removed")) {
            groups(user).remove(groupId);
            if (!user.equals(actor)) {
                client.forUser(user, () -> {
                    for (EMGroupChangeListener listener : listeners) {
                        if (dismissed) {
                            listener.onGroupDestroyed(groupId, name);
                        } else {
                            listener.onUserRemoved(groupId, name);
                        }
                    }
                });
            }
        }
        for (Map<String, EMGroup> groups : groupsByUser.values()) {
            EMGroup group = groups.get(groupId);
            if (group != null) {
                group.setMembers(members);
            }
        }
    }

    private static List<String> users(JSONObject data, String key) {
        JSONArray users = data.getJSONArray(key);
        return users == null ? Collections.<String>emptyList() : users.toJavaList(String.class);
    }
}
