/*
 * Binds ProfileActivity's fields and click targets to views found through a Finder, and undoes
 * this in unbind. The constructor looks up each required view by id and fills four TextView fields
 * and two ImageView fields. It also puts a debouncing click listener on six views, each forwarding
 * to target.execute. Every clicked view is kept in its own field so unbind can detach its
 * listener. unbind clears the target's view fields, removes every listener and drops the target,
 * so a second call throws IllegalStateException.
 */
package com.lordefen.hongmu.myinfo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;

public class ProfileActivity_ViewBinding<T extends ProfileActivity> implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a repeated call.
   */
  protected T target;

  /**
   * These view fields exist only so unbind can remove the listeners.
   */
  private View view2131559036;

  private View view2131558706;

  private View view2131559037;

  private View view2131559039;

  private View view2131559049;

  private View view2131559041;

  public ProfileActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the view is missing or of another type. The description
    // string names the field in that error.
    target.tv_nick = finder.findRequiredViewAsType(source, R.id.tv_profile_nickname, "field 'tv_nick'", TextView.class);
    target.tv_account = finder.findRequiredViewAsType(source, R.id.tv_profile_account, "field 'tv_account'", TextView.class);
    target.tv_gender = finder.findRequiredViewAsType(source, R.id.tv_profile_gender, "field 'tv_gender'", TextView.class);
    target.tv_sign = finder.findRequiredViewAsType(source, R.id.tv_profile_signature, "field 'tv_sign'", TextView.class);
    // Lookup and cast are separate because this one view both fills a field and gets a listener.
    view = finder.findRequiredView(source, R.id.img_profile_avatar, "field 'img_avatar' and method 'execute'");
    target.img_avatar = finder.castView(view, R.id.img_profile_avatar, "field 'img_avatar'", ImageView.class);
    view2131559036 = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.execute(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'execute'");
    target.tv_share = finder.castView(view, R.id.tv_share, "field 'tv_share'", ImageView.class);
    view2131558706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.execute(clicked);
      }
    });
    // These rows get only a listener; the activity has no field for them.
    view = finder.findRequiredView(source, R.id.rl_profile_nickname, "method 'execute'");
    view2131559037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.execute(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_account, "method 'execute'");
    view2131559039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.execute(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_signature, "method 'execute'");
    view2131559049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.execute(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_qrcode, "method 'execute'");
    view2131559041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.execute(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_nick = null;
    target.tv_account = null;
    target.tv_gender = null;
    target.tv_sign = null;
    target.img_avatar = null;
    target.tv_share = null;

    // Removing each listener drops its reference to the target activity.
    view2131559036.setOnClickListener(null);
    view2131559036 = null;
    view2131558706.setOnClickListener(null);
    view2131558706 = null;
    view2131559037.setOnClickListener(null);
    view2131559037 = null;
    view2131559039.setOnClickListener(null);
    view2131559039 = null;
    view2131559049.setOnClickListener(null);
    view2131559049 = null;
    view2131559041.setOnClickListener(null);
    view2131559041 = null;

    this.target = null;
  }
}
