/*
 * Runs as a JUnit test under Robolectric. It starts the test backend and resolves the manifest's
 * launcher activity, then builds up to three activities in turn, each from the intent the previous
 * one started. For each activity it drives the main looper for up to five seconds, waiting for the
 * activity to start another one. It then prints the class name, whether the activity is finishing,
 * and the text of every shown TextView in its window.
 */
package com.lordefen.hongmu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, launches the manifest's launcher
 * intent under Robolectric through the app's real Application, follows the screens it starts and
 * prints what each one shows. Its name keeps it out of the test suite; run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // The first matching activity is used; if the manifest declares no launcher activity,
        // get(0) throws and the run fails here.
        Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name);
        for (int screens = 0; intent != null && screens < 3; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            long end = System.currentTimeMillis() + 5000;
            Intent next = null;
            // Polling stops at the first started intent, so the chain follows only the first
            // screen each activity opens. If nothing starts within five seconds, next stays null
            // and the loop ends after this screen is printed.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            intent = next;
        }
    }

    private static void print(View view, String indent) {
        // isShown is false for a hidden view and for any view under a hidden parent, so the whole
        // hidden subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out. Children are printed with the same indent, so the output
        // is a flat list in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
