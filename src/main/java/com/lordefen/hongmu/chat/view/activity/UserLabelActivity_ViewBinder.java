/*
 * Binds a UserLabelActivity's views by creating a UserLabelActivity_ViewBinding, which is also the
 * Unbinder it returns.
 */
package com.lordefen.hongmu.chat.view.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class UserLabelActivity_ViewBinder implements ViewBinder<UserLabelActivity> {
  @Override
  public Unbinder bind(Finder finder, UserLabelActivity target, Object source) {
    return new UserLabelActivity_ViewBinding<>(target, finder, source);
  }
}
