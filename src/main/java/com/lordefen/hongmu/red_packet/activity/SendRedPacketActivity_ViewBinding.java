/*
 * Fills the two annotated fields of a SendRedPacketActivity, the title bar and the count row, by
 * resource id, and fails if either view is absent or of another type. unbind sets them and the
 * target to null, and a second unbind throws.
 */
package com.lordefen.hongmu.red_packet.activity;

import android.widget.RelativeLayout;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;

public class SendRedPacketActivity_ViewBinding<T extends SendRedPacketActivity> implements Unbinder {
  protected T target;

  public SendRedPacketActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rl_title = finder.findRequiredViewAsType(source, R.id.reuse_view_title_layout, "field 'rl_title'", RelativeLayout.class);
    target.rl_num = finder.findRequiredViewAsType(source, R.id.rl_group_red_num, "field 'rl_num'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_title = null;
    target.rl_num = null;

    this.target = null;
  }
}
