package com.lordefen.hongmu;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test helper: starts the backend stand-in once per test JVM (before the app's classes read
 * hongmu.base_url) and waits for the app's network answers on the main looper.
 */
public final class Backend {

    private Backend() {
    }

    /** Starts the stand-in on a free loopback port unless this JVM already has one. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("hongmu.test.backend") == null) {
            StubServer.start(0);
            System.setProperty("hongmu.test.backend", "started");
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
