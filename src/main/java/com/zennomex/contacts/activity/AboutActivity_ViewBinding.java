/*
 * Connects AboutActivity's annotated fields and click handlers to the views of its layout. The
 * constructor finds each view by id under a root view and stores it on the activity. It also
 * attaches debouncing click listeners to the two rows, which forward to onServiceProtocol and
 * onPrivacy. unbind undoes this once: it clears the activity's fields and detaches the row
 * listeners through the row views kept here.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Kept so unbind can still detach the listeners after the activity's own fields are nulled.
     */
    private View rltServiceView;
    private View rltPrivaceView;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set for the lookups to succeed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type, and the
        // message names the field.
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlt_service, "field 'rltService' and method 'onServiceProtocol'");
        target.rltService = Utils.castView(view, R.id.rlt_service, "field 'rltService'", RelativeLayout.class);
        rltServiceView = view;
        // Debouncing drops a repeat click that arrives before the previous one has been handled,
        // so a double tap opens one protocol screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onServiceProtocol(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_privace, "field 'rltPrivace' and method 'onPrivacy'");
        target.rltPrivace = Utils.castView(view, R.id.rlt_privace, "field 'rltPrivace'", RelativeLayout.class);
        rltPrivaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacy(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerBar = null;
        target.ivImage = null;
        target.appName = null;
        target.appVersion = null;
        target.rltService = null;
        target.rltPrivace = null;

        rltServiceView.setOnClickListener(null);
        rltServiceView = null;
        rltPrivaceView.setOnClickListener(null);
        rltPrivaceView = null;

    }
}
