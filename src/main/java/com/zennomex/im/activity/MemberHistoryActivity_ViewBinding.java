/*
 * Fills MemberHistoryActivity's four view fields by id from a root view and clears them on unbind.
 * A missing view or a wrong type fails at bind time, and the message names the field. No click
 * handlers are wired, so unbind only has to null the fields.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MemberHistoryActivity_ViewBinding implements Unbinder {
    private MemberHistoryActivity target;

    @UiThread
    public MemberHistoryActivity_ViewBinding(MemberHistoryActivity target) {
        // Searches from the window's decor view, so this must run after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemberHistoryActivity_ViewBinding(MemberHistoryActivity target, View source) {
        this.target = target;

        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
        target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MemberHistoryActivity target = this.target;
        // A second unbind throws because target was nulled the first time, so each binding can be
        // released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.headerBar = null;
        target.rcvList = null;
        target.refreshLayout = null;
        target.emptyView = null;
    }
}
