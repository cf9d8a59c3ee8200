/*
 * Fills the search fragment's list, refresh layout and empty view from a layout view, then nulls
 * them on unbind so the fragment stops referring to those views.
 */
package com.zennomex.messages.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.messages.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ContactSearchFragment_ViewBinding implements Unbinder {
    private ContactSearchFragment target;

    @UiThread
    public ContactSearchFragment_ViewBinding(ContactSearchFragment target, View source) {
        this.target = target;

        target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactSearchFragment target = this.target;
        // Clearing target before the fields makes a repeated unbind throw IllegalStateException
        // rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvList = null;
        target.refreshLayout = null;
        target.emptyView = null;
    }
}
