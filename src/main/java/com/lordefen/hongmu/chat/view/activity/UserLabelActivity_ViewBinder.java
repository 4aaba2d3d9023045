package com.lordefen.hongmu.chat.view.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

/**
 * Hands each bind to a new UserLabelActivity_ViewBinding, which fills the fields.
 */
public final class UserLabelActivity_ViewBinder implements g_2<UserLabelActivity> {
  @Override
  public Unbinder bind(b_2 finder, UserLabelActivity target, Object source) {
    return new UserLabelActivity_ViewBinding<>(target, finder, source);
  }
}
