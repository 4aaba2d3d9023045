/*
 * Builds the ProfileActivity view binding and returns it as the handle that later clears those
 * bindings.
 */
package com.lordefen.hongmu.myinfo.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class ProfileActivity_ViewBinder implements ViewBinder<ProfileActivity> {
    @Override
    public Unbinder bind(Finder finder, ProfileActivity target, Object source) {
        return new ProfileActivity_ViewBinding<>(target, finder, source);
    }
}
