/*
 * Binds the contact list and the empty view to ContactFragment's fields, and forwards clicks on
 * the search row to onSearchClick through a debouncing listener. Only the search row is kept in a
 * field, because it is the one view whose listener unbind must remove.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.contacts.R;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment target;

    private View view2131493188;

    @UiThread
    public ContactFragment_ViewBinding(final ContactFragment target, View source) {
        this.target = target;

        View view;
        target.lsvContact = Utils.findRequiredViewAsType(source, R.id.lsv_contact, "field 'lsvContact'", ExpandableListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
        view = Utils.findRequiredView(source, R.id.rlt_search, "method 'onSearchClick'");
        view2131493188 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactFragment target = this.target;
        // Calling unbind twice throws; otherwise the fragment's view fields are nulled and the
        // search click listener is detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lsvContact = null;
        target.emptyView = null;

        view2131493188.setOnClickListener(null);
        view2131493188 = null;
    }
}
