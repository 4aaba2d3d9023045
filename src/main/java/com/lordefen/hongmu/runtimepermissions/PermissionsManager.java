/*
 * Reads the permissions the app's manifest requests and reports each one that is already granted
 * or unknown to the action straight away. It asks the user for the rest in one system dialog with
 * request code 1. An action that is still waiting stays in pendingActions until
 * notifyPermissionsChange feeds it the answers and it reports that it is done. One shared instance
 * is used, and its public methods synchronize on it.
 */
package com.lordefen.hongmu.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks the user for the runtime permissions the manifest requests and reports the outcome to a
 * PermissionsResultAction. The activity passes its onRequestPermissionsResult on through
 * notifyPermissionsChange.
 */
public class PermissionsManager {

    private static final String TAG = "PermissionsManager";
    /**
     * notifyPermissionsChange receives no request code, so answers are never compared with this
     * one.
     */
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance;

    /**
     * Actions waiting for the user's answer; an action is removed once its onResult returns true.
     */
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /** Requests every permission in the app's manifest that is not granted yet. */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity,
                                                                      PermissionsResultAction action) {
        String[] permissions = manifestPermissions(activity);
        if (action != null) {
            // Registering first gives the action the full set before any onResult, so it waits for
            // all of them.
            action.registerPermissions(permissions);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // A permission the device does not define is reported as NOT_FOUND, which
            // PermissionsResultAction counts as granted.
            if (!isKnown(activity, permission)) {
                if (action != null) {
                    action.onResult(permission, Permissions.NOT_FOUND);
                }
            } else if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                if (action != null) {
                    action.onResult(permission, Permissions.GRANTED);
                }
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With no permissions, nothing called onResult, so onGranted is called here. When
            // there were permissions and all were granted or unknown, the last onResult has
            // already called onGranted.
            if (action != null && permissions.length == 0) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pendingActions.add(action);
        }
        // Only the missing permissions are asked for: with three requested and one already
        // granted, the dialog asks for two.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /** Hands the user's answers to the waiting actions. */
    public synchronized void notifyPermissionsChange(@NonNull String[] permissions, @NonNull int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            // Any result other than PERMISSION_GRANTED counts as DENIED.
            Permissions state = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
            Iterator<PermissionsResultAction> it = pendingActions.iterator();
            while (it.hasNext()) {
                // Each answer goes to every waiting action; removing through the iterator avoids a
                // ConcurrentModificationException.
                if (it.next().onResult(permissions[i], state)) {
                    it.remove();
                }
            }
        }
    }

    /** Whether this device defines the permission; one it does not know can't be asked for. */
    private static boolean isKnown(Activity activity, String permission) {
        try {
            activity.getPackageManager().getPermissionInfo(permission, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String[] manifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest asks for none, and an empty array is
            // returned in that case.
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot read the manifest's permissions", e);
        }
        return new String[0];
    }
}
