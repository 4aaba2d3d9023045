// Stand-in for the chat SDK's EMCallManager (the chat SDK's call engine is not served).
// Voice and video calls are not rebuilt: the stand-in only names the incoming-call broadcast, and
// notifyIncomingCall (service side) sends that broadcast with the "from" and "type" extras.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

public class EMCallManager {
    private final EMClient client;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        Context context = client.getContext();
        return (context == null ? "com.hyphenate" : context.getPackageName()) + ".action.incomingcall";
    }

    /** Service side: a call from a user ("voice" or "video") comes in; the app's receiver hears it. */
    public void notifyIncomingCall(String from, String type) {
        Context context = client.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(getIncomingCallBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }
}
