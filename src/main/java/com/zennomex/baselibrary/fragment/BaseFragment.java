/*
 * A SupportFragment base that wires a presenter to a view, builds the root from setLayout, binds
 * ButterKnife fields and applies ImmersionBar status bar styling. onCreateView creates the
 * presenter and view once per instance, attaches them, inflates or adopts the root and then calls
 * onBindView. onDestroyView detaches the presenter, and onDestroy releases ImmersionBar. The
 * loading dialog appears only after a 200 ms delay, so work that finishes sooner shows nothing.
 */
package com.zennomex.baselibrary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.widget.ProgressDialog;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment<P extends BasePresenter<V>, V extends IBaseFragment> extends SupportFragment {

    private static final String TAG = "BaseFragment";

    private P presenter;
    private V view;
    private View rootView;
    private Activity mActivity;

    private ProgressDialog progressDialog;
    private Handler progressHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context is cast to Activity, so attaching to any other context throws
        // ClassCastException.
        mActivity = (Activity) context;
        hideSoftInput();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //是否进行沉浸式（如有fitSystemWindow 且想让布局延伸到statusbar，则需进行沉浸式）
        if (isImmersionBarEnabled() && setStatusBarView() != 0) {
            LogUtils.e(TAG, "==============");
            // setStatusBarView returns the id of a view inside the layout that ImmersionBar uses
            // as the status bar view; the default 0 skips this.
            View v = view.findViewById(setStatusBarView());
            ImmersionBar.setStatusBarView(mActivity, v);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Styling applies to the window, so it is reapplied each time this fragment becomes the
        // visible one.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 是否可以实行沉浸式（布局设置了fitSystemWindow 且想让布局一直延伸到状态栏）
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected int setStatusBarView() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Created only once per instance, so a recreated view reuses the presenter, while
        // attachView runs each time and builds a fresh proxy.
        if (presenter == null) {
            presenter = createPresenter();
        }

        if (view == null) {
            view = createView();
        }

        if (presenter != null && view != null) {
            presenter.attachView(view);
        }

        // setLayout is called up to three times and must return the same kind each time: a layout
        // id (boxed Integer) or a ready View.
        if (setLayout() instanceof Integer) {
            rootView = inflater.inflate((Integer) setLayout(), container, false);
        } else if (setLayout() instanceof View) {
            rootView = (View) setLayout();
        } else {
            throw new ClassCastException("setLayout() type must be int or view!");
        }

        // Binding happens before onBindView so the injected fields are usable there.
        ButterKnife.bind(this, rootView);
        onBindView(savedInstanceState);
        return rootView;
    }

    protected abstract P createPresenter();

    protected abstract V createView();

    protected abstract Object setLayout();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    protected View getRootView() {
        return rootView;
    }

    protected P getPresenter() {
        return presenter;
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true; an empty argument
     * list returns false, and any permission not granted returns false.
     */
    protected boolean hasPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (permissions.length == 0) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(Hippius.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void Toast(String msg) {
        Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * The dialog is created once, on the first call, for the current activity; showing is posted
     * 200 ms later, so a dismissLoading before then cancels it.
     */
    protected void showLoading() {

        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }

        // Repeated calls post repeated runnables; removeCallbacks in dismissLoading removes every
        // pending post of this one.
        progressHandler.postDelayed(progressRunnable, 200);
    }

    protected void dismissLoading() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.show();
        }
    };

    @Override
    public void hideSoftInput() {
        super.hideSoftInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e(TAG,"onDestroyView");
        // Cancels a pending show so the dialog is not shown after the view is gone.
        dismissLoading();
        // The presenter is null for fragments such as ErrorFragment whose createPresenter returns
        // null.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG,"onDestory");
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
