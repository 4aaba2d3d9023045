// Stand-in for the chat SDK's EMContactListener (the chat SDK is not served).
// Called by the service-side entry points of EMContactManager.
package com.hyphenate;

public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
