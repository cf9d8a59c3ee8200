/*
 * Fills ImgVideoActivity's view fields by id from a root view and wires its two click handlers,
 * then releases both on unbind. Each lookup fails at once if the view is missing or of the wrong
 * type, and the error message names the field. tv_send calls send and tv_save_to_local calls
 * saveToLocal through debouncing listeners. unbind can run once; it nulls the fields and removes
 * both listeners.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ImgVideoActivity_ViewBinding implements Unbinder {
    private ImgVideoActivity target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View viewTvSend;
    private View viewTvSaveToLocal;

    @UiThread
    public ImgVideoActivity_ViewBinding(ImgVideoActivity target) {
        // The window's decor view is the root searched, so the activity's layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImgVideoActivity_ViewBinding(final ImgVideoActivity target, View source) {
        this.target = target;

        View view;
        target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
        // tv_send backs both the tvSend field and the send handler, so it is found once and then
        // cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'send'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        viewTvSend = view;
        // Debouncing listeners drop rapid repeat taps, so one double tap does not run send or
        // saveToLocal twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send(p0);
            }
        });
        target.rltBottom = Utils.findRequiredViewAsType(source, R.id.rlt_bottom, "field 'rltBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_save_to_local, "method 'saveToLocal'");
        viewTvSaveToLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveToLocal(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ImgVideoActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rcvList = null;
        target.refreshLayout = null;
        target.emptyView = null;
        target.headerBar = null;
        target.tvSend = null;
        target.rltBottom = null;

        viewTvSend.setOnClickListener(null);
        viewTvSend = null;
        viewTvSaveToLocal.setOnClickListener(null);
        viewTvSaveToLocal = null;
    }
}
