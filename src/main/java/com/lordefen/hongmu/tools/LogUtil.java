/*
 * Wraps android.util.Log behind a single DEBUG switch and adds a short toast helper. The
 * one-argument methods log under LOG_TAG, and the two-argument ones log under the caller's tag.
 */
package com.lordefen.hongmu.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log日志管理
 */
public class LogUtil {
    public static final String LOG_TAG = "/LogUtil";
    /**
     * Not final, so logging can be switched off at run time; each method checks it, which means
     * the one-argument forms check it twice.
     */
    public static boolean DEBUG = true;
    public static boolean FILE_DEBUG = false;//日志存txt文件控制开关
    public static void i(String msg ){
        if(DEBUG){
            i(LOG_TAG, msg);
        }
    }
    public static void v(String msg ){
        if(DEBUG){
            v(LOG_TAG,msg);
        }
    }
    public static void d(String msg ){
        if(DEBUG){
            d(LOG_TAG,msg);
        }
    }
    public static void w(String msg ){
        if(DEBUG){
            w(LOG_TAG,msg);
        }
    }
    public static void e(String msg ){
        if(DEBUG){
            e(LOG_TAG,msg);
        }
    }

    public static void i(String tag, String msg ){
        if(DEBUG){
            Log.i(tag, msg);
        }
    }
    public static void v(String tag, String msg ){
        if(DEBUG){
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg ){
        if(DEBUG){
            Log.d(tag, msg);
        }
    }
    public static void w(String tag, String msg ){
        if(DEBUG){
            Log.w(tag, msg);
        }
    }
    public static void e(String tag, String msg ){
        if(DEBUG){
            Log.e(tag, msg);
        }
    }
    /**
     * Ignores DEBUG, so the toast appears whatever the switch says. It must be called on a thread
     * with a Looper, normally the main thread.
     */
    public static void toastMsg(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
