package com.lordefen.hongmu.chat.view.activity;

import b.b_2;
import b.g_2;

import butterknife.Unbinder;

public final class ContactLabelListActivity_ViewBinder implements g_2<ContactLabelListActivity> {
  @Override
  public Unbinder bind(b_2 finder, ContactLabelListActivity target, Object source) {
    return new ContactLabelListActivity_ViewBinding<>(target, finder, source);
  }
}
