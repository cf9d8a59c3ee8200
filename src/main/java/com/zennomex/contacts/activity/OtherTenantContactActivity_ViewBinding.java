/*
 * Links the activity's expandableListView field to the view with id lsv_contact and sets it back
 * to null on unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws if that view is missing.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class OtherTenantContactActivity_ViewBinding implements Unbinder {
  private OtherTenantContactActivity target;

  @UiThread
  public OtherTenantContactActivity_ViewBinding(OtherTenantContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherTenantContactActivity_ViewBinding(OtherTenantContactActivity target, View source) {
    this.target = target;

    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.lsv_contact, "field 'expandableListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherTenantContactActivity target = this.target;
    // Unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
  }
}
