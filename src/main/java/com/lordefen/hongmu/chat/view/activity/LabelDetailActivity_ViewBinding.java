/*
 * Assigns the activity's label-name field, member grid and delete button from the given source
 * when constructed, and nulls them again on unbind. The target reference shows whether the
 * bindings are still live.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;
import com.hyphenate.easeui.widget.EaseExpandGridView;

public class LabelDetailActivity_ViewBinding<T extends LabelDetailActivity> implements Unbinder {
  protected T target;

  public LabelDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.ed_label = finder.findRequiredViewAsType(source, R.id.ed_label_name, "field 'ed_label'", EditText.class);
    target.gv_member = finder.findRequiredViewAsType(source, R.id.gv_label_members, "field 'gv_member'", EaseExpandGridView.class);
    target.btnDelete = finder.findRequiredViewAsType(source, R.id.btn_delete_label, "field 'btnDelete'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ed_label = null;
    target.gv_member = null;
    target.btnDelete = null;

    this.target = null;
  }
}
