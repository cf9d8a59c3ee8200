/*
 * Supplies the shared window setup for dialog fragments built through a fluent builder. `Builder`
 * collects gravity, window animation and a height fraction, and `getArgumentBundle` copies them
 * into a Bundle for the subclass's arguments. `onCreateView` reads those values back, styles and
 * sizes the dialog window, then defers content inflation to the subclass's `setView`.
 */
package com.zennomex.baselibrary.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

public abstract class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    /**
     * `T` is the concrete builder type, so each setter can return it and calls chain without casts
     * at the call site.
     */
    public static abstract class Builder<T extends Builder, D extends BaseDialogFragment> {
        private int mGravity = Gravity.BOTTOM;
        private int mAnimation = R.style.dialogstyle;
        /**
         * Fraction of the screen height; the default 0 selects the three-fifths height in
         * `setStyle`.
         */
        private float height;

        public T setGravity(int gravity) {
            mGravity = gravity;
            return (T) this;
        }

        public T setAnimation(int animation) {
            mAnimation = animation;
            return (T) this;
        }

        public T setHeight(float height) {
            this.height = height;
            return (T) this;
        }

        /**
         * Resets only the gravity; animation and height keep what was set.
         */
        protected void clear() {
            mGravity = Gravity.BOTTOM;
        }

        protected abstract D build();
    }

    /**
     * The keys here must match the ones `initData` reads; the subclass adds its own entries to the
     * same bundle.
     */
    protected static Bundle getArgumentBundle(Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putInt("mGravity", builder.mGravity);
        bundle.putInt("mAnimation", builder.mAnimation);
        bundle.putFloat("mHeight", builder.height);
        return bundle;
    }

    private int mGravity = Gravity.BOTTOM;
    private int mAnimation = R.style.dialogstyle;
    private float mHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The values must be loaded before `setStyle` uses them, and the window must be styled
        // before the subclass inflates its content.
        initData();
        setStyle();
        return setView(inflater, container, savedInstanceState);
    }

    private void initData() {
        // Assumes arguments were set, as the builder path through `getArgumentBundle` does; the
        // defaults only cover missing keys.
        mHeight = getArguments().getFloat("mHeight", 0);
        mGravity = getArguments().getInt("mGravity", Gravity.BOTTOM);
        mAnimation = getArguments().getInt("mAnimation", R.style.dialogstyle);
        LogUtils.e(TAG, "===" + mHeight);
    }

    private void setStyle() {
        Window window = getDialog().getWindow();
        //去掉dialog默认的padding
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Utils.getColor(R.color.dialog_window_bg)));
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置dialog的位置
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog always spans the full screen width.
        wl.width = dm.widthPixels;
        // On a screen 1920 pixels high, 0 gives 3 * 1920 / 5 = 1152, while 0.5 gives 960.
        if (mHeight == 0) {
            wl.height = 3 * dm.heightPixels / 5;
        } else {
            wl.height = (int) (mHeight * dm.heightPixels);
        }

        wl.gravity = mGravity;
        // The animation is a style resource, applied when the dialog enters and exits.
        window.setWindowAnimations(mAnimation);
        window.setAttributes(wl);
    }

    protected abstract View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState);
}
