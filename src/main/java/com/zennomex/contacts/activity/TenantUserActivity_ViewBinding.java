/*
 * Binds TenantUserActivity's views to its fields and routes taps on the join button to joinTenant;
 * unbind undoes both. The join view is kept in a field so unbind can detach its listener after the
 * activity's fields are nulled.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;

public class TenantUserActivity_ViewBinding implements Unbinder {
    private TenantUserActivity target;

    private View viewJoinTenant;

    @UiThread
    public TenantUserActivity_ViewBinding(TenantUserActivity target) {
        // Searches from the window's decor view, which covers the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TenantUserActivity_ViewBinding(final TenantUserActivity target, View source) {
        this.target = target;

        View view;
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvMasterFlag = Utils.findRequiredViewAsType(source, R.id.tv_master_flag, "field 'tvMasterFlag'", TextView.class);
        target.rcvTenantUser = Utils.findRequiredViewAsType(source, R.id.rcv_tenant_user, "field 'rcvTenantUser'", RecyclerView.class);
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
        // Looked up as a plain view first because it is both assigned to a field and given a click
        // listener. The description names both uses for the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.tv_join_tenant, "field 'tvJoinTenant' and method 'joinTenant'");
        target.tvJoinTenant = Utils.castView(view, R.id.tv_join_tenant, "field 'tvJoinTenant'", TextView.class);
        viewJoinTenant = view;
        // The debouncing listener ignores further clicks until the main thread has run again, so a
        // double tap does not fire joinTenant twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.joinTenant(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TenantUserActivity target = this.target;
        // Unbinding twice throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCompany = null;
        target.tvMasterFlag = null;
        target.rcvTenantUser = null;
        target.headerBar = null;
        target.tvJoinTenant = null;

        viewJoinTenant.setOnClickListener(null);
        viewJoinTenant = null;
    }
}
