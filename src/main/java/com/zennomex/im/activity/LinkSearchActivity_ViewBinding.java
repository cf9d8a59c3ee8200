/*
 * Looks up LinkSearchActivity's three view fields by id in a given root and nulls them on unbind.
 * Each lookup fails at once if the view is missing or of the wrong type. No click handlers are
 * wired here.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LinkSearchActivity_ViewBinding implements Unbinder {
    private LinkSearchActivity target;

    @UiThread
    public LinkSearchActivity_ViewBinding(LinkSearchActivity target) {
        // Searches from the window's decor view, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LinkSearchActivity_ViewBinding(LinkSearchActivity target, View source) {
        this.target = target;

        target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LinkSearchActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rcvList = null;
        target.refreshLayout = null;
        target.emptyView = null;
    }
}
