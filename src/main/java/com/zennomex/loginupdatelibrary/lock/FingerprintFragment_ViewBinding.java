/*
 * Binds the five views of FingerprintFragment from its inflated layout and releases them again.
 * The constructor looks up each id and casts it to the field's type; ButterKnife's
 * findRequiredViewAsType throws if a view is missing or of another type, naming the field in the
 * message. unbind nulls those fields and may run only once, because a second call finds target
 * null and throws.
 */
package com.zennomex.loginupdatelibrary.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.loginupdatelibrary.R;

public class FingerprintFragment_ViewBinding implements Unbinder {
    private FingerprintFragment target;

    @UiThread
    public FingerprintFragment_ViewBinding(FingerprintFragment target, View source) {
        this.target = target;

        target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imageAvatar'", ImageView.class);
        target.tvToggleMethod = Utils.findRequiredViewAsType(source, R.id.tv_toggle_method, "field 'tvToggleMethod'", TextView.class);
        target.tvPass = Utils.findRequiredViewAsType(source, R.id.tv_pass, "field 'tvPass'", TextView.class);
        target.tvFingerprint = Utils.findRequiredViewAsType(source, R.id.txt_fingerprint_tip, "field 'tvFingerprint'", TextView.class);
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FingerprintFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind fails at the check above
        // instead of touching the fragment.
        this.target = null;

        target.imageAvatar = null;
        target.tvToggleMethod = null;
        target.tvPass = null;
        target.tvFingerprint = null;
        target.headerBar = null;
    }
}
