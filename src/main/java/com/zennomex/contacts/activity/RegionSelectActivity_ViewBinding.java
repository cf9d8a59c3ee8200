/*
 * Wires the views of RegionSelectActivity's layout into its fields and clears them again. The
 * constructor looks up four required views under the given root and assigns them. unbind nulls
 * those fields and drops the reference to the activity, and it can succeed only once.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SideBarView;
import com.zennomex.contacts.R;

public class RegionSelectActivity_ViewBinding implements Unbinder {
    private RegionSelectActivity target;

    @UiThread
    public RegionSelectActivity_ViewBinding(RegionSelectActivity target) {
        // Uses the window's decor view as the search root, so views anywhere in the activity's
        // content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegionSelectActivity_ViewBinding(RegionSelectActivity target, View source) {
        this.target = target;

        target.tvSelectRegion = Utils.findRequiredViewAsType(source, R.id.tv_select_region, "field 'tvSelectRegion'", TextView.class);
        target.sideBarView = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'sideBarView'", SideBarView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegionSelectActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSelectRegion = null;
        target.sideBarView = null;
        target.tvTip = null;
        target.rcvList = null;
    }
}
