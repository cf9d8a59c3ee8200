package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Replacement for Fragmentation's SupportFragment: a page of the stack. It starts and pops pages
 * in its own FragmentManager, loads a child stack, and reports when the user sees it.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    private final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
        // No enter animation is played, so it ends once the page is set up.
        post(() -> onEnterAnimationEnd(savedInstanceState));
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        delegate.updateVisible();
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    @Override
    public void enqueueAction(Runnable runnable) {
        post(runnable);
    }

    @Override
    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /**
     * Called once, the first time the user sees this page, before onSupportVisible.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return delegate.isVisible();
    }

    /**
     * A fresh copy of the activity's animator, for this page to change.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        Activity activity = getActivity();
        return activity instanceof SupportActivity
                ? ((SupportActivity) activity).onCreateFragmentAnimator() : new DefaultHorizontalAnimator();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        if (delegate.fragmentAnimator == null) {
            delegate.fragmentAnimator = onCreateFragmentAnimator();
        }
        return delegate.fragmentAnimator;
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        delegate.fragmentAnimator = fragmentAnimator;
    }

    /**
     * Results reach only pages started for a result, which this replacement does not offer, so
     * there is no page to hand this to.
     */
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    /**
     * A new bundle is handed on by single-task starts, which this replacement does not offer.
     */
    @Override
    public void putNewBundle(Bundle newBundle) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRootFragment(getChildFragmentManager(), containerId, toFragment);
    }

    public void start(ISupportFragment toFragment) {
        SupportHelper.start(this, toFragment, null);
    }

    /**
     * Replaces this page, the top one, with toFragment.
     */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        ISupportFragment preFragment = getPreFragment();
        String name = toFragment.getClass().getName();
        // The pop shows the page below again, so it is hidden again under the new one.
        fm.popBackStack();
        FragmentTransaction ft = fm.beginTransaction();
        if (preFragment != null) {
            ft.hide((Fragment) preFragment);
        }
        ft.add(getId(), (Fragment) toFragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /**
     * Pops the pages above the newest page of that class, and that page too when includeTargetFragment.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack(targetFragmentClass.getName(), includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
    }

    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    public void showSoftInput(View view) {
        SupportHelper.showSoftInput(view);
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity != null) {
            SupportHelper.hideSoftInput(activity.getWindow().getDecorView());
        }
    }
}
