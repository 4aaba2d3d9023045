/*
 * Fills the activity's three view fields from the source's view hierarchy and keeps the activity
 * so unbind can null those fields again.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;

public class ContactLabelListActivity_ViewBinding<T extends ContactLabelListActivity> implements Unbinder {
  protected T target;

  public ContactLabelListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a wrong view type fails here, and the quoted text names the field in the
    // error.
    target.lvLabel = finder.findRequiredViewAsType(source, R.id.lv_contact_label, "field 'lvLabel'", ListView.class);
    target.rlNone = finder.findRequiredViewAsType(source, R.id.rl_none_labels, "field 'rlNone'", RelativeLayout.class);
    target.btnNew = finder.findRequiredViewAsType(source, R.id.btn_new_label, "field 'btnNew'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvLabel = null;
    target.rlNone = null;
    target.btnNew = null;

    this.target = null;
  }
}
