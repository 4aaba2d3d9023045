package com.lordefen.hongmu.myinfo.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

/**
 * Returns a ProfileActivity_ViewBinding for the given target and source.
 */
public final class ProfileActivity_ViewBinder implements g_2<ProfileActivity> {
    @Override
    public Unbinder bind(b_2 finder, ProfileActivity target, Object source) {
        return new ProfileActivity_ViewBinding<>(target, finder, source);
    }
}
