/*
 * ButterKnife binding for BrowsePictureActivity. The constructor finds the ViewPager by id in the
 * source view, which defaults to the window's decor view, and stores it in the activity's field;
 * unbind clears that field.
 */
package com.zennomex.baselibrary.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.R;

public class BrowsePictureActivity_ViewBinding implements Unbinder {
    private BrowsePictureActivity target;

    @UiThread
    public BrowsePictureActivity_ViewBinding(BrowsePictureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrowsePictureActivity_ViewBinding(BrowsePictureActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.him_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowsePictureActivity target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
