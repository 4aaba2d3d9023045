/*
 * Gives ButterKnife the binder for RedPacketListActivity by constructing a
 * RedPacketListActivity_ViewBinding from the target, finder and source and returning it as the
 * Unbinder.
 */
package com.lordefen.hongmu.red_packet.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class RedPacketListActivity_ViewBinder implements ViewBinder<RedPacketListActivity> {
    @Override
    public Unbinder bind(Finder finder, RedPacketListActivity target, Object source) {
        return new RedPacketListActivity_ViewBinding<>(target, finder, source);
    }
}
