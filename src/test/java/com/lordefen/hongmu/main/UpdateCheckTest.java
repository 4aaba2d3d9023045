/*
 * Tests MainActivity's update prompt by editing the "version" object in the server's seed data
 * through reflection. Each test sets latest and minimum, builds the screen, waits for the alert
 * dialog and presses one of its buttons. Putting off an optional update keeps the app open.
 * Accepting downloads the package and opens it with an ACTION_VIEW intent. A package URL pointing
 * at a missing file shows failed_load, and refusing a forced update finishes the activity. After
 * each test the seed goes back to latest 10, minimum 1.
 */
package com.lordefen.hongmu.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.main.view.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @After
    public void latestIsTheAppsVersionAgain() throws Exception {
        // Runs after every test, pass or fail, so a version set by one test never carries into the
        // next.
        release(10, 1);
    }

    @Test
    public void optionalUpdateCanBePutOff() throws Exception {
        // Latest 11 with minimum 1 offers a newer release without requiring it, so the negative
        // button only closes the dialog.
        release(11, 1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AlertDialog dialog = updateDialog();
        assertEquals(releaseNote(), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.await(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void acceptedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        release(11, 1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] install = new Intent[1];
        // Takes intents off the queue one at a time, keeping the last one, until one has
        // ACTION_VIEW; intents with other actions are used up and skipped.
        Backend.await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The data URI's path is the downloaded file on disk; opening it as a zip and finding
        // version.txt shows that a real package arrived.
        File apk = new File(install[0].getData().getPath());
        try (ZipFile release = new ZipFile(apk)) {
            assertNotNull(release.getEntry("version.txt"));
        }
    }

    @Test
    public void packageMissingOnTheServerIsReportedNotInstalled() throws Exception {
        release(11, 1);
        JSONObject version = versionSeed();
        String url = version.getString("download_url");
        // Only the file name in the seeded URL changes; the finally block puts the URL back so
        // later tests download the real package.
        version.put("download_url", url.replace("hongmu.apk", "missing.apk"));
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.await(() -> ShadowToast.showedToast(main.getString(R.string.failed_load)));
        } finally {
            version.put("download_url", url);
        }
    }

    @Test
    public void forcedUpdateRefusedClosesTheApp() throws Exception {
        // Here the minimum is 11, not 1 as in the optional tests, and pressing the negative button
        // makes the activity finish.
        release(12, 11);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.await(main::isFinishing);
    }

    private static AlertDialog updateDialog() throws Exception {
        // The screen's update check runs in the background, so the test polls until the latest
        // dialog both exists and is showing.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Sets the stand-in's latest and minimum supported versions, as a new release would. */
    private static void release(int latest, int minimum) throws Exception {
        // fluentPut returns the same object, so both keys land in the one seeded "version" map.
        versionSeed().fluentPut("latest", latest).put("minimum", minimum);
    }

    private static String releaseNote() throws Exception {
        return versionSeed().getString("note");
    }

    private static JSONObject versionSeed() throws Exception {
        // Reads StubServer's static "api" field (so the owner is null), then that object's "st"
        // field, then its "seed" map. getJSONObject returns the nested object itself, so edits
        // made through it change the seed.
        Object api = field(StubServer.class, null, "api");
        Object store = field(api.getClass(), api, "st");
        return ((JSONObject) field(store.getClass(), store, "seed")).getJSONObject("version");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by that exact class, and setAccessible lets
        // private ones be read.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
