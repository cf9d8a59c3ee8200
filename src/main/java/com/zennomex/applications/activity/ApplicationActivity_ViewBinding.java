/*
 * Connects ApplicationActivity's view fields and click handlers to views found by id under a root
 * view, and undoes this in unbind. The one-argument constructor uses the window's decor view as
 * the root. Each of the four clickable views gets a DebouncingOnClickListener that forwards to
 * onCloseClick, onEditClick or onFinishClick. Each of those views is kept in a field so that
 * unbind can clear its listener. Each lookup passes a description naming the field and method,
 * which is used in the error if the view is missing or has the wrong type.
 */
package com.zennomex.applications.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applications.R;

public class ApplicationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private ApplicationActivity target;

    private View ivCloseView;
    private View tvCloseView;
    private View ivEditView;
    private View tvFinishView;

    @UiThread
    public ApplicationActivity_ViewBinding(ApplicationActivity target) {
        // The decor view is the window's root, so every view in the activity layout can be found
        // under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplicationActivity_ViewBinding(final ApplicationActivity target, View source) {
        this.target = target;

        View view;
        // Both iv_close and tv_close forward to onCloseClick, so either one closes the screen.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onCloseClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onCloseClick'");
        target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
        tvCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onEditClick'");
        target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        ivEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onFinishClick'");
        target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFinishClick();
            }
        });
        // These views have no click handler, so they are only looked up, cast and assigned.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.ctllBar = Utils.findRequiredViewAsType(source, R.id.ctll_bar, "field 'ctllBar'", CollapsingToolbarLayout.class);
        target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", TabLayout.class);
        target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
        target.rcvCommonApps = Utils.findRequiredViewAsType(source, R.id.rcv_common_app, "field 'rcvCommonApps'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplicationActivity target = this.target;
        // A second unbind throws instead of trying to clear views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.tvClose = null;
        target.ivEdit = null;
        target.tvFinish = null;
        target.tvTitle = null;
        target.appBarLayout = null;
        target.ctllBar = null;
        target.tabMenu = null;
        target.rcvApps = null;
        target.rcvCommonApps = null;

        // Removing the listeners stops the views from holding anonymous listeners that refer to
        // the activity.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvCloseView.setOnClickListener(null);
        tvCloseView = null;
        ivEditView.setOnClickListener(null);
        ivEditView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
    }
}
