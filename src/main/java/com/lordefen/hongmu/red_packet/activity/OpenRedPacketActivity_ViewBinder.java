package com.lordefen.hongmu.red_packet.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

/**
 * butterknife 绑定
 */

public final class OpenRedPacketActivity_ViewBinder implements g_2<OpenRedPacketActivity> {
    /**
     * Creates the binding that fills this activity's views and wires its click handler.
     */
    @Override
    public Unbinder bind(b_2 finder, OpenRedPacketActivity target, Object source) {
        return new OpenRedPacketActivity_ViewBinding<>(target, finder, source);
    }
}
