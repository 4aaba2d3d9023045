/*
 * Binds a LabelDetailActivity by creating a LabelDetailActivity_ViewBinding, which fills its view
 * fields and returns as the Unbinder that clears them.
 */
package com.lordefen.hongmu.chat.view.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class LabelDetailActivity_ViewBinder implements ViewBinder<LabelDetailActivity> {
  @Override public Unbinder bind(Finder finder, LabelDetailActivity target, Object source) {
    return new LabelDetailActivity_ViewBinding<>(target, finder, source);
  }
}
