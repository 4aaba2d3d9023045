/*
 * Builds the binding for a RedPacketAdapter.ViewHolder by passing the finder, holder and source
 * view to RedPacketAdapter$ViewHolder_ViewBinding, whose constructor does all the lookups.
 */
package com.lordefen.hongmu.red_packet.adapter;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class RedPacketAdapter$ViewHolder_ViewBinder implements ViewBinder<RedPacketAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, RedPacketAdapter.ViewHolder target, Object source) {
    return new RedPacketAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
