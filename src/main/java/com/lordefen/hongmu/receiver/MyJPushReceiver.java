/*
 * Handles broadcasts from the JPush SDK by their action. A new registration id is logged and
 * custom messages are ignored. An arriving notification stores unread counts in PreferenceManager
 * and tells in-app listeners through a local broadcast. A tapped notification opens
 * SystemMessageActivity and clears the tray. The extras JSON is parsed once before branching, and
 * only the notification-received branch reads it.
 */
package com.lordefen.hongmu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.platform.view.SystemMessageActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

/**
 * 极光推送广播接收机
 */
public class MyJPushReceiver extends BroadcastReceiver {

    private static final String TAG = "MyJPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // The result can be null, so the notification-received branch checks it before reading any
        // field.
        JSONObject jsonObject = JSON.parseObject(extra);
        // Holds the literal key name until the notification branch replaces it with the payload's
        // type value, so the log line after that branch prints whichever is current.
        String message_type = "message_type";
        Log.e("ex", "ex = " + extra);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            if (jsonObject != null) {
                message_type = jsonObject.getString("message_type");
                // Listeners for Constant.JPUSH_RECEIVER are notified here, before the counts below
                // are saved.
                processCustomMessage(context);
                //未读的数字
                int messageNumber = jsonObject.getIntValue(message_type);
                String updateTimes = jsonObject.getString("updateTimes");
                //未读的数字
                int all = jsonObject.getIntValue("all");
                PreferenceManager.getInstance().setValueToInt(message_type, messageNumber);
                PreferenceManager.getInstance().setValueToInt("all", all);
                PreferenceManager.getInstance().setValueToPrefrences("unread_time", updateTimes);
            }
            Log.d(TAG, "onReceive -message_type " + message_type);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开系统消息界面
            Intent i = new Intent(context, SystemMessageActivity.class);
            // A receiver's context is not an activity, so the new-task flag is required to start
            // one from here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            JPushInterface.clearAllNotifications(context);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    //send a local broadcast about the new push
    private void processCustomMessage(Context context) {
        // A local broadcast is delivered only inside this app's process.
        Intent msgIntent = new Intent(Constant.JPUSH_RECEIVER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
