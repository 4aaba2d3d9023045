/*
 * Posts one status-bar notification for each incoming chat message, unless the message's chat id
 * is a key in the helper's do-not-disturb or block map. The constructor keeps the application
 * context and the notification manager. On Android O and later it also registers the channel that
 * the builder posts on, so it must run before onNewMsg. Every call posts under the same id, so a
 * newer message replaces the notification that is already showing.
 */
package com.lordefen.hongmu.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * Shows a status-bar notification for an incoming chat message, unless its chat has
 * do-not-disturb set or is a blocked group. Tapping it opens the conversation tab.
 */
public class MyNotifier {
    /**
     * Serves as both the notification id and the PendingIntent request code, so each new post
     * replaces the previous notification and its tap intent.
     */
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "hongmu_chat";

    private Context appContext;
    private NotificationManager notificationManager;

    public MyNotifier(Context context) {
        // Keeps the application context instead of the caller's, so the notifier holds no
        // reference to an Activity it was built from.
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; older versions ignore the channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public synchronized void onNewMsg(EMMessage message) {
        // For a single chat the chat is keyed by the sender. For a group chat the message's "to"
        // field holds the group id, so the same maps filter muted groups.
        String chatId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        MyHelper helper = MyHelper.getInstance();
        if (helper.getDisturbList().containsKey(chatId) || helper.getBlockList().containsKey(chatId)) {
            return;
        }
        // Falls back to the sender id when the message has no "nickName" attribute.
        String nick = message.getStringAttribute("nickName", message.getFrom());
        // This is the unread total across all conversations, not only the one this message belongs
        // to.
        int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra("index", 3);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT swaps in this intent's extras when a PendingIntent with the same request
        // code already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.chat_ic_notify)
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(appContext.getString(R.string.chat_notify_new_msg, nick, unread))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
