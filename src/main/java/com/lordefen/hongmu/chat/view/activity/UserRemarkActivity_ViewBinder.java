/*
 * Binds a UserRemarkActivity's views by creating a UserRemarkActivity_ViewBinding, which is also
 * the Unbinder it returns.
 */
package com.lordefen.hongmu.chat.view.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class UserRemarkActivity_ViewBinder implements ViewBinder<UserRemarkActivity> {
  @Override
  public Unbinder bind(Finder finder, UserRemarkActivity target, Object source) {
    return new UserRemarkActivity_ViewBinding<>(target, finder, source);
  }
}
