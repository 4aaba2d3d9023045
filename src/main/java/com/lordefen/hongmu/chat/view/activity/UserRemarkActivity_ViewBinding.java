/*
 * Assigns the activity's remark field, label flow layout and clear button by view id when
 * constructed. unbind sets those fields and its own target to null, and a second unbind throws
 * IllegalStateException.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.widget.FlowLayout;

public class UserRemarkActivity_ViewBinding<T extends UserRemarkActivity> implements Unbinder {
  protected T target;

  public UserRemarkActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each view is required: it is found by id in source and cast to the field's type.
    target.edRemark = finder.findRequiredViewAsType(source, R.id.ed_user_remark, "field 'edRemark'", EditText.class);
    target.flowLayout = finder.findRequiredViewAsType(source, R.id.fl_user_label, "field 'flowLayout'", FlowLayout.class);
    target.btn_clean = finder.findRequiredViewAsType(source, R.id.img_btn_clean, "field 'btn_clean'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edRemark = null;
    target.flowLayout = null;
    target.btn_clean = null;

    this.target = null;
  }
}
