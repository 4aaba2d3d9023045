// Stand-in for the chat SDK's EMGroup (the chat SDK is not served): a group the signed-in user is in.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only what EMGroupManager sets through the package-private setters; no call here fetches
 * group details from a server.
 */
public class EMGroup {
    private final String groupId;
    private String groupName;
    private String owner;
    private String description;
    private final List<String> members = new ArrayList<>();
    private boolean msgBlocked;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName == null ? groupId : groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwner() {
        return owner;
    }

    void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    synchronized void setMembers(List<String> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
    }

    synchronized void addMember(String member) {
        if (!members.contains(member)) {
            members.add(member);
        }
    }

    synchronized void removeMember(String member) {
        members.remove(member);
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }

    @Override
    public String toString() {
        return getGroupName();
    }
}
