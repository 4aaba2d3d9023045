/*
 * Checks that PermissionsManager asks only for manifest permissions the device knows and has not
 * yet granted. It also checks that the user's answers reach the PermissionsResultAction. The test
 * registers three permissions and pre-grants one, makes a request, and feeds answers back through
 * notifyPermissionsChange. It then requests again, grants everything, and expects a single
 * onGranted.
 */
package com.lordefen.hongmu.runtimepermissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime permissions as MainActivity asks for them: the manifest's, and the user's answers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    /**
     * Callbacks are recorded in the order they arrive. The field is an instance field, so each
     * test starts with an empty list.
     */
    private final List<String> outcome = new ArrayList<>();

    private PermissionsResultAction action() {
        return new PermissionsResultAction() {
            @Override
            public void onGranted() {
                outcome.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                outcome.add("denied " + permission);
            }
        };
    }

    @Test
    public void asksForMissingManifestPermissionsAndReportsAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device knows these three; the manifest's other permissions are unknown to it and
        // count as granted without asking.
        for (String name : new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        // INTERNET is granted in advance, so only CAMERA and ACCESS_FINE_LOCATION are left to ask
        // for, in that order.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(activity, action());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        List<String> askedFor = Arrays.asList(asked.requestedPermissions);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), askedFor);
        // Nothing is reported until the answers come back.
        assertTrue(outcome.isEmpty());

        // The user grants all but the camera: the action hears the refusal once.
        int[] answers = new int[askedFor.size()];
        // Answers follow the order of askedFor, so index i answers askedFor.get(i); here CAMERA
        // gets PERMISSION_DENIED and the rest get PERMISSION_GRANTED.
        for (int i = 0; i < answers.length; i++) {
            answers[i] = askedFor.get(i).equals(Manifest.permission.CAMERA)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        PermissionsManager.getInstance().notifyPermissionsChange(asked.requestedPermissions, answers);
        assertEquals(Arrays.asList("denied " + Manifest.permission.CAMERA), outcome);

        // Asked again and granted everything: onGranted.
        outcome.clear();
        // Whatever this second request asks for is answered below with PERMISSION_GRANTED
        // throughout.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(activity, action());
        asked = shadowOf(activity).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        PermissionsManager.getInstance().notifyPermissionsChange(asked.requestedPermissions, granted);
        assertEquals(Arrays.asList("granted"), outcome);
    }
}
