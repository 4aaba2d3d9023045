package com.lordefen.hongmu.chat.view.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

/**
 * Hands each bind to a new UserRemarkActivity_ViewBinding, which fills the fields.
 */
public final class UserRemarkActivity_ViewBinder implements g_2<UserRemarkActivity> {
  @Override
  public Unbinder bind(b_2 finder, UserRemarkActivity target, Object source) {
    return new UserRemarkActivity_ViewBinding<>(target, finder, source);
  }
}
