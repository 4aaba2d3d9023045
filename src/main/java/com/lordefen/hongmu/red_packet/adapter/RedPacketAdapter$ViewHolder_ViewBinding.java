/*
 * Looks up the five row views in a source view by id and stores them on the holder's fields, then
 * clears those fields again on unbind.
 */
package com.lordefen.hongmu.red_packet.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;

public class RedPacketAdapter$ViewHolder_ViewBinding<T extends RedPacketAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public RedPacketAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and the quoted field
    // name is put into that failure message.
    target.it_avatar = finder.findRequiredViewAsType(source, R.id.red_packet_item_avatar, "field 'it_avatar'", ImageView.class);
    target.it_name = finder.findRequiredViewAsType(source, R.id.red_packet_item_name, "field 'it_name'", TextView.class);
    target.it_king = finder.findRequiredViewAsType(source, R.id.red_packet_item_king, "field 'it_king'", TextView.class);
    target.it_money = finder.findRequiredViewAsType(source, R.id.red_packet_item_money, "field 'it_money'", TextView.class);
    target.it_time = finder.findRequiredViewAsType(source, R.id.red_packet_item_time, "field 'it_time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the holder's references to the row's views.
    target.it_avatar = null;
    target.it_name = null;
    target.it_king = null;
    target.it_money = null;
    target.it_time = null;

    this.target = null;
  }
}
