/*
 * Gives ButterKnife an OpenRedPacketActivity_ViewBinding for the target. That object looks up the
 * views and attaches click listeners, and the returned Unbinder reverses both.
 */
package com.lordefen.hongmu.red_packet.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

/**
 * butterknife 绑定
 */

public final class OpenRedPacketActivity_ViewBinder implements ViewBinder<OpenRedPacketActivity> {
    @Override
    public Unbinder bind(Finder finder, OpenRedPacketActivity target, Object source) {
        return new OpenRedPacketActivity_ViewBinding<>(target, finder, source);
    }
}
