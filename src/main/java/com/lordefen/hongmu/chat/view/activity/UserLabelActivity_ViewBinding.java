/*
 * Assigns the activity's two flow layouts and its all-labels text view by view id when
 * constructed. unbind sets those fields and its own target to null, and a second unbind throws
 * IllegalStateException.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.widget.TextView;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.widget.FlowLayout;

public class UserLabelActivity_ViewBinding<T extends UserLabelActivity> implements Unbinder {
  protected T target;

  public UserLabelActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each view is required: it is found by id in source and cast to the field's type.
    target.layout = finder.findRequiredViewAsType(source, R.id.ll_add_label, "field 'layout'", FlowLayout.class);
    target.labelsLayout = finder.findRequiredViewAsType(source, R.id.ll_labels, "field 'labelsLayout'", FlowLayout.class);
    target.tvAllLable = finder.findRequiredViewAsType(source, R.id.tv_all_labels, "field 'tvAllLable'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.labelsLayout = null;
    target.tvAllLable = null;

    this.target = null;
  }
}
