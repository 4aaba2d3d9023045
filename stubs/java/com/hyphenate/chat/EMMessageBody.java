// Stand-in for the chat SDK's EMMessageBody (the chat SDK is not served): base of every message body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
