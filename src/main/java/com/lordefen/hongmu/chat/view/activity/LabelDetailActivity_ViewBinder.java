package com.lordefen.hongmu.chat.view.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

/**
 * Each bind creates a new ViewBinding that fills the activity's view fields.
 */
public final class LabelDetailActivity_ViewBinder implements g_2<LabelDetailActivity> {
  @Override public Unbinder bind(b_2 finder, LabelDetailActivity target, Object source) {
    return new LabelDetailActivity_ViewBinding<>(target, finder, source);
  }
}
