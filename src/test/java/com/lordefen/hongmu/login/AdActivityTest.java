package com.lordefen.hongmu.login;

import android.content.Intent;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.login.view.AdActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void withoutCachedAdGoesOnToMain() throws Exception {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        final AdActivity activity = controller.get();
        Backend.await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
