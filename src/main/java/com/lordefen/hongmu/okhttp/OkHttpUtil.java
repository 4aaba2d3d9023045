/*
 * Keeps one lazily created OkHttpClient, with 10-second connect and read timeouts, and a Handler
 * on the main looper. RequestCall sends requests through this client and posts their outcomes
 * through this handler. postForm gives each request its own PostFormBuilder.
 */
package com.lordefen.hongmu.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lordefen.hongmu.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the app and the main-thread handler that callbacks are delivered
 * on. Requests start from {@link #postForm()}.
 */
public class OkHttpUtil {

    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance when it is
     * read from other threads.
     */
    private static volatile OkHttpUtil instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery;

    private OkHttpUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        delivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtil getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                // The second check inside the lock stops two racing threads from each building a
                // client.
                if (instance == null) {
                    instance = new OkHttpUtil();
                }
            }
        }
        return instance;
    }

    public PostFormBuilder postForm() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }
}
