/*
 * Connects MineActivity's view fields and click handlers to its layout. The constructor looks up
 * each view by id and assigns the seven field views. It then gives eight clickable views a
 * debouncing listener that calls the matching activity method. unbind undoes this by nulling the
 * fields and removing the listeners, and it may run only once per binding.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class MineActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the binding as already released.
     */
    private MineActivity target;

    /**
     * Each clickable view is kept so unbind can remove its listener later.
     */
    private View view2131493313;
    private View view2131493159;
    private View view2131493180;
    private View view2131493173;
    private View view2131493183;
    private View view2131493163;
    private View view2131493186;
    private View view2131493074;

    @UiThread
    public MineActivity_ViewBinding(MineActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineActivity_ViewBinding(final MineActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception if the id is absent or the view has another type;
        // the quoted string names the field in that error.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
        target.organizationContainer = Utils.findRequiredViewAsType(source, R.id.lyt_organization_container, "field 'organizationContainer'", LinearLayout.class);
        // Click-only views are found without a type check; the local view variable is reused for
        // each of them.
        view = Utils.findRequiredView(source, R.id.tv_master_tenant_set, "method 'onMasterTenantSet'");
        view2131493313 = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, which avoids opening a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMasterTenantSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_avatar, "method 'onAvatarClick'");
        view2131493159 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAvatarClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_nick_name, "method 'onRltNickNameClick'");
        view2131493180 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRltNickNameClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_gender, "method 'onGenderClick'");
        view2131493173 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGenderClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_phone, "method 'onPhoneClick'");
        view2131493183 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhoneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_birthday, "method 'onBirthdayClick'");
        view2131493163 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBirthdayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_region, "method 'onRegionClick'");
        view2131493186 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegionClick();
            }
        });
        // iv_right calls the activity method literally named OnClick, which opens the background
        // image screen.
        view = Utils.findRequiredView(source, R.id.iv_right, "method 'OnClick'");
        view2131493074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineActivity target = this.target;
        // A second unbind call fails here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvNickName = null;
        target.tvGender = null;
        target.tvPhone = null;
        target.tvBirthday = null;
        target.tvRegion = null;
        target.organizationContainer = null;

        // Removing the listeners means the views no longer hold the anonymous classes that
        // reference the activity.
        view2131493313.setOnClickListener(null);
        view2131493313 = null;
        view2131493159.setOnClickListener(null);
        view2131493159 = null;
        view2131493180.setOnClickListener(null);
        view2131493180 = null;
        view2131493173.setOnClickListener(null);
        view2131493173 = null;
        view2131493183.setOnClickListener(null);
        view2131493183 = null;
        view2131493163.setOnClickListener(null);
        view2131493163 = null;
        view2131493186.setOnClickListener(null);
        view2131493186 = null;
        view2131493074.setOnClickListener(null);
        view2131493074 = null;
    }
}
