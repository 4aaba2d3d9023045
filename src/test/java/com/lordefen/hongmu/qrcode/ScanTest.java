/*
 * Exercises QR scanning with native graphics, so bitmaps really compress and decode. The first
 * test saves the server-issued user card as card.png in the public Pictures directory, where the
 * scanner then reads it. It starts the scanner for a result from AddFriendActivity, feeds the
 * result back, and expects UserInfoActivity for the id after the last slash. The second test feeds
 * results with request code 10001 to MainActivity: a group URL opens the group, an http link opens
 * WebActivity, and other text opens ScanTxtActivity. The third test removes every image source and
 * expects an error dialog whose button finishes the scanner.
 */
package com.lordefen.hongmu.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.chat.view.activity.AddFriendActivity;
import com.lordefen.hongmu.chat.view.activity.GroupSimpleDetailActivity;
import com.lordefen.hongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.myinfo.activity.ProfileQrcodeActivity;
import com.lordefen.hongmu.web.view.activity.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan: the camera stand-in's frame decoded with zxing, and each kind of result handled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * Used as the context for intents; a new field value is taken for each test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void scannedUserCardOpensTheUser() throws Exception {
        SignIn.newAccount("13911000201");
        // The user's card as the server issues it, put where the camera stand-in looks.
        ProfileQrcodeActivity card = Robolectric.buildActivity(ProfileQrcodeActivity.class,
                new Intent(app, ProfileQrcodeActivity.class).putExtra("groupid", "0")).setup().get();
        ImageView qr = (ImageView) card.findViewById(R.id.per_qr_img);
        // Waits for the card bitmap, since compressing it requires the drawable to be a
        // BitmapDrawable.
        Backend.await(() -> qr.getDrawable() instanceof BitmapDrawable);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the directory already exists, so its result is ignored.
        pictures.mkdirs();
        // try-with-resources closes the stream, so the PNG is fully written before the scanner
        // reads it; PNG is lossless and ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "card.png"))) {
            ((BitmapDrawable) qr.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // The scan is tapped only after a log entry under tag "share" mentions "type = user", so
        // the screen's start-up work that writes it has already run.
        Backend.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("share")) {
                if (item.msg.contains("type = user")) {
                    return true;
                }
            }
            return false;
        });
        addFriend.addFriendClick(addFriend.findViewById(R.id.add_scan));
        // The scanner is built from the intent AddFriendActivity started, so it gets exactly the
        // extras that were sent.
        ShadowActivity.IntentForResult toScanner = shadowOf(addFriend).getNextStartedActivityForResult();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner.intent).setup().get();
        // Advances the main looper two seconds so work the scanner posted, including its finish,
        // runs before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(scanner.isFinishing());
        String text = shadowOf(scanner).getResultIntent().getStringExtra("result");
        assertTrue(text, text.startsWith("https://qr.app.example/user/"));

        // receiveResult pairs the result with the pending request started by that intent, so it
        // reaches AddFriendActivity's result handling.
        shadowOf(addFriend).receiveResult(toScanner.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent user = shadowOf(addFriend).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The user id is the last path segment: lastIndexOf('/') finds the final slash, and the
        // text after it is expected as "userId".
        assertEquals(text.substring(text.lastIndexOf('/') + 1), user.getStringExtra("userId"));
        assertEquals("qrcode", user.getStringExtra("scene"));

        // The bare card host names nobody: nothing opens.
        while (shadowOf(addFriend).getNextStartedActivity() != null) {
            // The scanner, started above.
        }
        shadowOf(addFriend).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "https://qr.app.example"));
        // getNextStartedActivity pops from a queue, so the drain loop above matters; any earlier
        // intent left in it would be returned here instead of null.
        assertNull(shadowOf(addFriend).getNextStartedActivity());
    }

    @Test
    public void mainScreenHandlesEachKindOfScan() throws Exception {
        SignIn.newAccount("13911000202");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity screen = shadowOf(main);
        // Drains the screens MainActivity started at setup, so each getNextStartedActivity below
        // returns the intent caused by the matching scan result.
        while (screen.getNextStartedActivity() != null) {
            // Screens the main screen opened at start.
        }

        // A group card, as the server issues them, opens the group.
        screen.callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("result", "https://qr.app.example/group/260000000501"));
        // Request code 10001 is the one MainActivity handles scan results for in this test; the
        // group id is the last path segment.
        Intent group = screen.getNextStartedActivity();
        assertEquals(GroupSimpleDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("260000000501", group.getStringExtra("groupId"));

        // A web link opens in the app's browser.
        screen.callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1/page"));
        Intent web = screen.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", web.getStringExtra("url"));

        // Anything else is shown as text.
        screen.callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("result", "红木 123"));
        Intent txt = screen.getNextStartedActivity();
        // ScanTxtActivity is built from the started intent itself, so the scanned text reaches it
        // through that intent's extras.
        ScanTxtActivity shown = Robolectric.buildActivity(ScanTxtActivity.class, txt).setup().get();
        assertEquals("红木 123", ((TextView) shown.findViewById(R.id.scan_txt_content)).getText().toString());
    }

    @Test
    public void withoutCameraImageScannerSaysSoAndCloses() {
        // Clearing the "hongmu.camera_frame" property and deleting every picture leaves the
        // scanner no frame; listFiles returns null for a missing directory, hence the empty array.
        System.clearProperty("hongmu.camera_frame");
        File[] old = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scanner.getString(R.string.scan_camera_error), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click posted, so the finish is visible to the assertion.
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
    }
}
