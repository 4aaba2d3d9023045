/*
 * Attaches a SendRedPacketActivity: bind wraps the target, finder and source in a new
 * SendRedPacketActivity_ViewBinding, which does the lookups and serves as the unbinder.
 */
package com.lordefen.hongmu.red_packet.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class SendRedPacketActivity_ViewBinder implements ViewBinder<SendRedPacketActivity> {
  @Override public Unbinder bind(Finder finder, SendRedPacketActivity 
target, Object source) {
    return new SendRedPacketActivity_ViewBinding<>(target, finder, 
source);
  }
}
