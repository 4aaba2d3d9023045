package com.lordefen.hongmu.runtimepermissions;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What to do once the permissions of one request are settled: onGranted when every one was
 * granted, or onDenied with the first one that was refused. Exactly one of the two is called.
 */
public abstract class PermissionsResultAction {

    private final Set<String> permissions = Collections.synchronizedSet(new HashSet<String>());
    private boolean done;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(@NonNull String[] perms) {
        permissions.addAll(Arrays.asList(perms));
    }

    /**
     * Records one permission's state. A permission this device does not know counts as granted.
     * Returns true once the action has reported, so the manager can drop it.
     */
    synchronized boolean onResult(@NonNull String permission, Permissions result) {
        if (done) {
            return true;
        }
        permissions.remove(permission);
        if (result == Permissions.DENIED) {
            done = true;
            onDenied(permission);
        } else if (permissions.isEmpty()) {
            done = true;
            onGranted();
        }
        return done;
    }
}
