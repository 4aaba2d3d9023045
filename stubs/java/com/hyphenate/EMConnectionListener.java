// Stand-in for the chat SDK's EMConnectionListener (the chat SDK is not served).
// Called by EMClient.notifyConnected / notifyDisconnected (the in-process service's connection events).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
