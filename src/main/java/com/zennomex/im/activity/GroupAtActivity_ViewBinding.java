/*
 * Binds GroupAtActivity's headerBar field to the R.id.header_bar view and clears that field again
 * in unbind.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;

public class GroupAtActivity_ViewBinding implements Unbinder {
    private GroupAtActivity target;

    @UiThread
    public GroupAtActivity_ViewBinding(GroupAtActivity target) {
        // This form looks the view up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupAtActivity_ViewBinding(GroupAtActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type, and names the
        // field in the message.
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupAtActivity target = this.target;
        // Because target is nulled right after this check, a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerBar = null;
    }
}
