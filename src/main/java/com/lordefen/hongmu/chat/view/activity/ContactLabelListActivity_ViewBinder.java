/*
 * Gives ButterKnife a factory that creates the binding object for a ContactLabelListActivity
 * target from a finder and source.
 */
package com.lordefen.hongmu.chat.view.activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class ContactLabelListActivity_ViewBinder implements ViewBinder<ContactLabelListActivity> {
  @Override
  public Unbinder bind(Finder finder, ContactLabelListActivity target, Object source) {
    return new ContactLabelListActivity_ViewBinding<>(target, finder, source);
  }
}
