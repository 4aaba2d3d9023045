package com.lordefen.hongmu.red_packet.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

/**
 * Creates the binding that fills rl_title and rl_num for this activity.
 */
public final class SendRedPacketActivity_ViewBinder implements g_2<SendRedPacketActivity> {
  @Override public Unbinder bind(b_2 finder, SendRedPacketActivity 
target, Object source) {
    return new SendRedPacketActivity_ViewBinding<>(target, finder, 
source);
  }
}
