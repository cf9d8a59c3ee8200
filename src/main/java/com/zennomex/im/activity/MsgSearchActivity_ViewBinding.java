/*
 * Fills MsgSearchActivity's view fields from its layout and routes the quick-entry clicks to its
 * handler methods. The constructor looks up each view by id; a required view that is missing makes
 * the lookup throw, so a layout change shows up at once. Views that only take clicks are kept in
 * private fields so unbind can detach their listeners. unbind reverses the work: it nulls the
 * activity's fields and listeners, and calling it a second time throws.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgSearchActivity_ViewBinding implements Unbinder {
    private MsgSearchActivity target;

    /**
     * References kept only so unbind can remove the click listeners; none of these is exposed to
     * the activity.
     */
    private View lytGroupMemberView;
    private View lytDateView;
    private View lytPicVideoView;
    private View lytFileView;
    private View lytLinkView;

    @UiThread
    public MsgSearchActivity_ViewBinding(MsgSearchActivity target) {
        // Uses the window's decor view as the root, so every id is searched in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgSearchActivity_ViewBinding(final MsgSearchActivity target, View source) {
        this.target = target;

        View view;
        // The group-member row is both a field and a click target, so it is looked up once, cast
        // for the field, and also remembered for unbind.
        view = Utils.findRequiredView(source, R.id.lyt_group_member, "field 'lytGroupMember' and method 'onGroupMemberClick'");
        target.lytGroupMember = Utils.castView(view, R.id.lyt_group_member, "field 'lytGroupMember'", LinearLayout.class);
        lytGroupMemberView = view;
        // The debouncing listener ignores rapid repeat clicks, so one tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGroupMemberClick(p0);
            }
        });
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
        target.rltQuickSearch = Utils.findRequiredViewAsType(source, R.id.rlt_quick_search, "field 'rltQuickSearch'", RelativeLayout.class);
        target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
        target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
        // The date, picture/video, file and link rows are click targets only and are never stored
        // on the activity.
        view = Utils.findRequiredView(source, R.id.lyt_date, "method 'onDateSelectClick'");
        lytDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDateSelectClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyt_pic_video, "method 'onPicVideoClick'");
        lytPicVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPicVideoClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyt_file, "method 'onFileClick'");
        lytFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFileClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyt_link, "method 'onLinkClick'");
        lytLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLinkClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgSearchActivity target = this.target;
        // target is null only after an earlier unbind, so a second call fails here instead of
        // touching cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first, so the object counts as unbound even if a later step throws.
        this.target = null;

        target.lytGroupMember = null;
        target.searchBar = null;
        target.rltQuickSearch = null;
        target.rcvList = null;
        target.border = null;
        target.refreshLayout = null;
        target.emptyView = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // click callbacks.
        lytGroupMemberView.setOnClickListener(null);
        lytGroupMemberView = null;
        lytDateView.setOnClickListener(null);
        lytDateView = null;
        lytPicVideoView.setOnClickListener(null);
        lytPicVideoView = null;
        lytFileView.setOnClickListener(null);
        lytFileView = null;
        lytLinkView.setOnClickListener(null);
        lytLinkView = null;
    }
}
