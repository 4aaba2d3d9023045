/*
 * Checks the splash ad screen in three starting states. With no ad cached, it moves straight on to
 * MainActivity and stores the server's ad in preferences and a file for the next launch. With the
 * server's ad list emptied, it still moves on. With an ad cached in preferences, it puts the ad's
 * image path, seconds and link into the WebView and stays open. The tests share PreferenceManager
 * state, so the cached-ad test writes every ad key it reads.
 */
package com.lordefen.hongmu.login;

import android.content.Intent;
import android.webkit.WebView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.login.view.AdActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void withoutCachedAdGoesOnToMainAndDownloadsTheAd() throws Exception {
        final AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The screen finishing is the signal that it has handed over. Only after that is the
        // started intent read.
        Backend.await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The ad is downloaded in the background for the next launch.
        final PreferenceManager preferences = PreferenceManager.getInstance();
        // adSeconds reaching 3 marks the background download as stored. adId and the file at
        // adPath are then checked against it.
        Backend.await(() -> preferences.getValueFromInt("adSeconds") == 3);
        assertEquals(1, preferences.getValueFromInt("adId"));
        assertTrue(new File(preferences.getValueFromPreferences("adPath", "")).exists());
    }

    @Test
    public void withoutAnyAdOnTheServerGoesOnToMain() throws Exception {
        // Clearing the returned list empties the ads the server hands out. The copy in running is
        // restored in finally, so later tests still find the ad even if this one fails.
        List<Object> ads = TestServer.seedList("ads");
        List<Object> running = new ArrayList<>(ads);
        ads.clear();
        try {
            final AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
            Backend.await(activity::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ads.addAll(running);
        }
    }

    @Test
    public void cachedAdIsShownWithItsSecondsAndLink() throws Exception {
        // Three bytes are enough, because the test only checks that the path reaches the page and
        // that the file survives, not that it is a real image.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "cached_ad.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[] {1, 2, 3});
        }
        PreferenceManager preferences = PreferenceManager.getInstance();
        // adId 1 is the id the first test sees stored after its download, which makes this cached
        // ad the same one the server offers.
        preferences.setValueToInt("adId", 1);
        preferences.setValueToInt("adSeconds", 4);
        preferences.setValueToPrefrences("adPath", cached.getPath());
        // The link has a trailing space. The html check below looks only for the link without it,
        // so it passes whether or not the space is trimmed.
        preferences.setValueToPrefrences("adUrl", "http://127.0.0.1/ad ");

        final AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        final WebView page = (WebView) activity.findViewById(R.id.ad_fragment);
        // Waiting on loadDataWithBaseURL means the screen has built its html. That html is then
        // searched for the ad's values.
        Backend.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("file://" + cached.getPath()));
        assertTrue(html.contains("data-second=\"4\""));
        assertTrue(html.contains("http://127.0.0.1/ad"));
        assertFalse(html.contains("<ad_data>"));
        // The same ad id: nothing is downloaded and the splash stays for the ad's seconds.
        assertFalse(activity.isFinishing());
        assertTrue(cached.exists());
    }
}
