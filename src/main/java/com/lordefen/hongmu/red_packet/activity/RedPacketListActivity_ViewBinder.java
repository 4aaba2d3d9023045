package com.lordefen.hongmu.red_packet.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

public final class RedPacketListActivity_ViewBinder implements g_2<RedPacketListActivity> {
    @Override
    public Unbinder bind(b_2 finder, RedPacketListActivity target, Object source) {
        return new RedPacketListActivity_ViewBinding<>(target, finder, source);
    }
}
