// Stand-in for the chat SDK's EMChatManager (the chat SDK and its service are not served).
// Each signed-in user's conversations are kept in memory. sendMessage stores the message in its
// conversation, marks it SUCCESS and calls its status callback (command messages are not stored).
// deliverMessage / deliverMessages is the service-side entry point for incoming messages: see EMClient.
// A sent message also goes on to its recipients (handOn).
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, ConcurrentHashMap<String, EMConversation>> conversationsByUser = new ConcurrentHashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private ConcurrentHashMap<String, EMConversation> conversations(String userKey) {
        ConcurrentHashMap<String, EMConversation> map = conversationsByUser.get(userKey);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, EMConversation> had = conversationsByUser.putIfAbsent(userKey, map);
            if (had != null) {
                map = had;
            }
        }
        return map;
    }

    private ConcurrentHashMap<String, EMConversation> conversations() {
        return conversations(client.userKey());
    }

    /**
     * Sends a message from the signed-in user. It is stored in its conversation (unless it is a
     * command) and ends SUCCESS, or FAIL when nobody is signed in, it has no recipient or body, or its
     * file is missing; the message's status callback hears the outcome.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (client.isLoggedInBefore() && message.getType() != EMMessage.Type.CMD && message.getTo() != null) {
            saveMessage(message);
        }
        int error = EMError.EM_NO_ERROR;
        String reason = null;
        if (!client.isLoggedInBefore()) {
            error = EMError.USER_NOT_LOGIN;
            reason = "not logged in";
        } else if (message.getTo() == null || message.getBody() == null) {
            error = EMError.MESSAGE_INVALID;
            reason = "message has no recipient or body";
        } else if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            File file = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
            if (file == null || !file.exists()) {
                error = EMError.FILE_NOT_FOUND;
                reason = "file not found: " + body.getLocalUrl();
            } else {
                // The service keeps the uploaded file where the sender has it.
                body.setRemoteUrl(Uri.fromFile(file).toString());
                body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
            }
        }
        if (error != EMError.EM_NO_ERROR) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(error, reason);
            }
            return;
        }
        message.setProgress(100);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
        handOn(message);
    }

    /**
     * Service side: a sent message reaches its recipient, or the other members of its group, as a
     * received message (EMClient.forUser hands it on at once or at the recipient's next sign-in).
     */
    private void handOn(EMMessage message) {
        List<String> recipients = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            recipients.add(message.getTo());
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = client.groupManager().getGroup(message.getTo());
            if (group != null) {
                recipients.addAll(group.getMembers());
            }
        }
        recipients.remove(message.getFrom());
        for (String recipient : recipients) {
            EMMessage received = message.receivedCopy();
            client.forUser(recipient, () -> deliverMessage(received));
        }
    }

    /** Stores a message in its conversation without sending it. */
    public void saveMessage(EMMessage message) {
        String id = message.conversationId();
        if (id == null) {
            return;
        }
        getConversation(id, EMConversation.typeOf(message.getChatType()), true).insertMessage(message);
    }

    /** Service side: one incoming message; see deliverMessages. */
    public void deliverMessage(EMMessage message) {
        List<EMMessage> list = new ArrayList<>();
        list.add(message);
        deliverMessages(list);
    }

    /**
     * Service side: incoming messages for the signed-in user (or, when nobody is signed in, for each
     * message's recipient, who finds them on sign-in). Each becomes a received, unread, SUCCESS
     * message; one-to-one messages from blacklisted users and messages of blocked groups are dropped;
     * the others are stored in their conversations, except commands. The message listeners then hear
     * onMessageReceived and onCmdMessageReceived.
     */
    public void deliverMessages(List<EMMessage> messages) {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        String current = client.getCurrentUser();
        for (EMMessage message : messages) {
            message.setDirection(EMMessage.Direct.RECEIVE);
            if (message.getTo() == null) {
                message.setTo(current);
            }
            String owner = current != null ? current
                    : message.getChatType() == EMMessage.ChatType.Chat ? message.getTo() : null;
            if (owner == null) {
                continue;
            }
            if (message.getChatType() == EMMessage.ChatType.Chat
                    && client.contactManager().blackList(owner).contains(message.getFrom())) {
                continue;
            }
            if (message.getChatType() == EMMessage.ChatType.GroupChat
                    && client.groupManager().isBlocked(owner, message.getTo())) {
                continue;
            }
            message.setStatus(EMMessage.Status.SUCCESS);
            if (message.getType() == EMMessage.Type.CMD) {
                commands.add(message);
                continue;
            }
            message.setUnread(true);
            String id = message.conversationId();
            EMConversation conversation = conversations(owner).get(id);
            if (conversation == null) {
                conversation = new EMConversation(id, EMConversation.typeOf(message.getChatType()));
                EMConversation had = conversations(owner).putIfAbsent(id, conversation);
                if (had != null) {
                    conversation = had;
                }
            }
            conversation.insertMessage(message);
            received.add(message);
        }
        if (current == null) {
            return;
        }
        for (EMMessageListener listener : messageListeners) {
            if (!received.isEmpty()) {
                listener.onMessageReceived(Collections.unmodifiableList(received));
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(Collections.unmodifiableList(commands));
            }
        }
    }

    /** The conversation with this id, or null when there is none. */
    public EMConversation getConversation(String id) {
        return id == null ? null : conversations().get(id);
    }

    /** The conversation with this id, or null when there is none. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        ConcurrentHashMap<String, EMConversation> map = conversations();
        EMConversation conversation = map.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            EMConversation had = map.putIfAbsent(id, conversation);
            if (had != null) {
                conversation = had;
            }
        }
        return conversation;
    }

    /** The signed-in user's conversations by id (a copy). */
    public Map<String, EMConversation> getAllConversations() {
        return new Hashtable<>(conversations());
    }

    /** Conversations are always in memory; nothing to load. */
    public void loadAllConversations() {
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation removed = id == null ? null : conversations().remove(id);
        if (removed != null && deleteMessages) {
            removed.clearAllMessages();
        }
        return removed != null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /** A stored message of the signed-in user's conversations, or null. */
    public EMMessage getMessage(String messageId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Marks a received message read and acknowledged (the read receipt to its sender). */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (!client.isLoggedInBefore()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMConversation conversation = getConversation(to);
        EMMessage message = conversation == null ? null : conversation.getMessage(messageId, true);
        if (message == null) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "no such message: " + messageId);
        }
        message.setAcked(true);
    }

    /**
     * Fetches an image message's thumbnail (its thumbnail URL, else its remote URL: http(s), file: or a
     * path) into the app's cache, sets the thumbnail path and status, and calls the message's status
     * callback.
     */
    public void downloadThumbnail(EMMessage message) {
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            return;
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        EMCallBack callback = message.getMessageStatusCallback();
        String source = body.getThumbnailUrl() != null ? body.getThumbnailUrl() : body.getRemoteUrl();
        body.setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        File dir = client.getContext() != null ? new File(client.getContext().getCacheDir(), "thumbnail")
                : new File(System.getProperty("java.io.tmpdir"), "thumbnail");
        File target = new File(dir, "th" + message.getMsgId());
        try {
            if (source == null) {
                throw new IOException("message has no remote url");
            }
            dir.mkdirs();
            copy(source, target);
            body.setThumbnailLocalPath(target.getAbsolutePath());
            body.setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (IOException e) {
            body.setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
            if (callback != null) {
                callback.onError(EMError.FILE_DOWNLOAD_FAILED, e.getMessage());
            }
        }
    }

    private static void copy(String source, File target) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            in = connection.getInputStream();
        } else {
            String path = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
            in = new FileInputStream(path);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
