/*
 * Shows a bottom-sheet style dialog whose body is a child fragment picked from the
 * `HippiusConfig.Function` and index placed in its arguments. A caller chains `newBuilder()`,
 * `setFunction`, `setIndex` and the base setters, then `build()`, which routes through
 * `newInstance` to pack everything into one Bundle. When shown, the base class sizes the window
 * and calls `setView`, which reads the function and index back. `onViewCreated` then picks a
 * native, web, React Native or error fragment by page type and adds it into `fl_web`. The
 * support-fragment callbacks it implements do nothing or return null or false.
 */
package com.zennomex.baselibrary.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.webview.WebViewFragment;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class AssemblyDialogFragment extends BaseDialogFragment implements ISupportFragment {
    @BindView(R.id.fl_web)
    FrameLayout flWeb;
    /**
     * Read from the "FUNCTION" argument in `initData`; while it stays null, `onViewCreated` adds
     * no child fragment.
     */
    private HippiusConfig.Function mFunction;
    private BaseFragment fragment;
    /**
     * Prefix of the resource paths for the "rn" and "offline" page types; it is 0 when the builder
     * never set it.
     */
    private int index;

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.base_dialog_web, container, false);
        // Fills `mFunction` and `index` before `onViewCreated` runs, since that method depends on
        // both.
        initData();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * With no arguments both fields keep their defaults, null and 0, so the dialog stays empty.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mFunction = bundle.getParcelable("FUNCTION");
        index = bundle.getInt("INDEX");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mFunction == null) {
            return;
        }
        if ("native".equals(mFunction.getPageType())) {
            // With no extra the route is the empty string, which `getFragmentByRoute` turns into
            // an `ErrorFragment`.
            fragment = getFragmentByRoute(mFunction.getExtra() != null ? mFunction.getExtra().getRoutePath() : "");
        } else if ("online".equals(mFunction.getPageType())) {
            fragment = WebViewFragment.newInstance(mFunction.getExtra().getOnlineUrl(), true);
            ((WebViewFragment) (fragment)).setMenuInfo(mFunction.getPageCode(),
                    mFunction.getParams().getDisplayName());
        } else if ("rn".equals(mFunction.getPageType())) {
            // Looks up the React Native fragment through ARouter by its fixed path; a null result
            // falls back to `ErrorFragment` below.
            BaseFragment baseFragment = (BaseFragment) ARouter.getInstance().build("/reactnative/reactnativefragment").navigation();
            Bundle bundle = new Bundle();
            // The bundle file is relative to the index folder, e.g. index 2 and path "main.bundle"
            // give "2/main.bundle".
            bundle.putString("js_bundle_file", index + "/" + mFunction.getExtra().getResourceAndroidPath());
            bundle.putString("start_component", mFunction.getExtra().getResourceAndroidName());
            if (baseFragment != null) {
                baseFragment.setArguments(bundle);
                fragment = baseFragment;
            } else {
                fragment = ErrorFragment.newInstance();
            }
        } else if ("offline".equals(mFunction.getPageType())) {
            fragment = WebViewFragment.newInstance("file:///android_asset/" + index + "/" + mFunction.getExtra().getResourcePath(), true);
            ((WebViewFragment) (fragment)).setMenuInfo(mFunction.getPageCode(),
                    mFunction.getParams().getDisplayName());
        } else {
            // Any other page type, including a null one, shows the error fragment.
            fragment = ErrorFragment.newInstance();
        }
        // The child manager keeps the content fragment's lifecycle tied to this dialog; each
        // branch above sets `fragment`, so something is always added.
        getChildFragmentManager().beginTransaction().add(R.id.fl_web, fragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public static AssemblyDialogFragment newInstance(Builder builder) {
        AssemblyDialogFragment fragment = new AssemblyDialogFragment();
        fragment.setCancelable(true);
        // Starts from the base bundle holding gravity, animation and height, so the base class can
        // read them back in `onCreateView`.
        Bundle bundle = getArgumentBundle(builder);
        //设置Arguments参数
        bundle.putParcelable("FUNCTION", builder.function);
        bundle.putInt("INDEX", builder.index);
        fragment.setArguments(bundle);

        return fragment;
    }


    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Adds the function and index to the base builder's window settings; `build()` hands itself to
     * `newInstance`.
     */
    public static class Builder extends BaseDialogFragment.Builder<Builder, AssemblyDialogFragment> {
        private HippiusConfig.Function function;
        private int index;

        public Builder setFunction(HippiusConfig.Function menu) {
            this.function = menu;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        @Override
        public AssemblyDialogFragment build() {
            return AssemblyDialogFragment.newInstance(this);
        }


    }

    /**
     * The `ISupportFragment` callbacks from here on have empty bodies or return null or false.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onSupportVisible() {

    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {

    }

    /**
     * An empty route skips ARouter, and a navigation result of null also yields an
     * `ErrorFragment`, so the result is never null.
     */
    public BaseFragment getFragmentByRoute(String routePath) {
        BaseFragment baseFragment = StringUtils.isEmpty(routePath) ?
                null
                : (BaseFragment) ARouter.getInstance().build(routePath).navigation();
        if (baseFragment == null) {
            baseFragment = ErrorFragment.newInstance();
        }
        return baseFragment;
    }

    @Override
    public void onSupportInvisible() {

    }

    @Override
    public boolean isSupportVisible() {
        return false;
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return null;
    }

    @Override
    public void setFragmentResult(int i, Bundle bundle) {

    }

    @Override
    public void onFragmentResult(int i, int i1, Bundle bundle) {

    }

    @Override
    public ExtraTransaction extraTransaction() {
        return null;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return null;
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {

    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onNewBundle(Bundle args) {

    }

    @Override
    public void putNewBundle(Bundle newBundle) {

    }

    @Override
    public void enqueueAction(Runnable runnable) {

    }

    @Override
    public void post(Runnable runnable) {

    }
}
