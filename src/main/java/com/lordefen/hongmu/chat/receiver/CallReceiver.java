/*
 * Handles incoming-call broadcasts. When the helper reports a logged-in session, it reads the
 * caller's username and call type from the intent extras and writes a debug log entry.
 */
package com.lordefen.hongmu.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordefen.hongmu.common.MyHelper;
import com.hyphenate.util.EMLog;

/**
 * 呼叫接收器
 *
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while no user is logged in are ignored.
        if (MyHelper.getInstance().isLoggedIn()) {
            // 拨打方username
            String from = intent.getStringExtra("from");

            // 通话类型
            String type = intent.getStringExtra("type");
            // Only "video" selects the first branch; any other value, including a missing extra,
            // goes to the audio branch.
            if ("video".equals(type)) { // 视频通话
            } else { // 音频通话
            }
            EMLog.d("CallReceiver", "app received a incoming call");
        }
    }
}
