/*
 * Binds the views of a RedPacketListActivity. The constructor looks up eight views by resource id
 * in the given source and writes each one into the matching field of the target. unbind sets those
 * fields back to null and drops the target, so it may run only once per binding.
 */
package com.lordefen.hongmu.red_packet.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.widget.ScrollListView;

public class RedPacketListActivity_ViewBinding<T extends RedPacketListActivity> implements Unbinder {
  protected T target;

  public RedPacketListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another type, makes the lookup fail, and
    // the quoted text names the field in that error. Ids and field names differ, so a rename must
    // change both sides, e.g. img_red_packet_avatar feeds img_avatar.
    target.img_avatar = finder.findRequiredViewAsType(source, R.id.img_red_packet_avatar, "field 'img_avatar'", ImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.red_packet_name, "field 'tv_name'", TextView.class);
    target.tv_msg = finder.findRequiredViewAsType(source, R.id.red_packet_msg, "field 'tv_msg'", TextView.class);
    target.lv_red_packet = finder.findRequiredViewAsType(source, R.id.red_packet_list, "field 'lv_red_packet'", ScrollListView.class);
    target.ll_red_packet_money = finder.findRequiredViewAsType(source, R.id.ll_red_packet_money, "field 'll_red_packet_money'", LinearLayout.class);
    target.tv_money = finder.findRequiredViewAsType(source, R.id.red_packet_money, "field 'tv_money'", TextView.class);
    target.rl_title = finder.findRequiredViewAsType(source, R.id.reuse_view_title_layout, "field 'rl_title'", RelativeLayout.class);
    target.tv_num = finder.findRequiredViewAsType(source, R.id.tv_red_packet_num, "field 'tv_num'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_avatar = null;
    target.tv_name = null;
    target.tv_msg = null;
    target.lv_red_packet = null;
    target.ll_red_packet_money = null;
    target.tv_money = null;
    target.rl_title = null;
    target.tv_num = null;

    this.target = null;
  }
}
