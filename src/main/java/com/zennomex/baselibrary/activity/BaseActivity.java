/*
 * Base activity that wires an optional presenter to a view object, installs the layout, sets up
 * the status bar and binds views before handing control to the subclass. onCreate runs setup in a
 * fixed order: the presenter and view factories, attach, content view, immersion bar, ButterKnife
 * binding, and then onBindView. Because of that order, subclasses see bound fields and an attached
 * presenter. showLoading, isLoading and dismissLoading share one Handler, one Runnable and one
 * dialog, so the dialog appears only after a delay. onDestroy cancels any pending dialog, detaches
 * the presenter and releases the immersion bar state.
 */
package com.zennomex.baselibrary.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.widget.ProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseActivity<P extends BasePresenter<V>, V extends IBaseActivity> extends SupportActivity {

    /**
     * Set once in onCreate by createPresenter and may stay null when the subclass returns null, as
     * BrowsePictureActivity does.
     */
    private P presenter;
    private V view;
    /**
     * The handler and the dialog are created on the first showLoading call and reused by later
     * calls.
     */
    private Handler progressHandler;
    private ProgressDialog progressDialog;
    /**
     * Posted with a 200 ms delay, so loading that ends within that window never shows the dialog;
     * dismissLoading cancels it through this same instance.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.show();
        }
    };
    public void showTabLayout(boolean open) {

    }

    /**
     * UI设置监听器
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    /**
     * 布局设置监听器
     *
     * @return res
     */
    protected abstract Object setLayout();

    /**
     * 状态栏占位View
     *
     * @return viewId
     */
    protected int setStatusBarView() {
        // Zero means no placeholder; onCreate looks up a view only when this returns a non-zero
        // id.
        return 0;
    }

    /**
     * 创建自己的Presenter
     *
     * @return P
     */
    protected abstract P createPresenter();

    /**
     * 创建自己的View
     *
     * @return V
     */
    protected abstract V createView();

    /**
     * 是否需要沉浸式状态栏
     *
     * @return TRUE_OR_FALSE
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either factory may return null; the presenter is attached only when both returned an
        // object.
        if(presenter == null){
            presenter = createPresenter();
        }
        if(view == null){
            view = createView();
        }

        //可能有的view为null，p跟v之间的关联取决于是否需要MVP
        if(presenter != null && view != null){
            presenter.attachView(view);
        }

        /* 布局设置 */
        if (setLayout() instanceof Integer) {
            setContentView((Integer) setLayout());
        } else if (setLayout() instanceof View) {
            setContentView(((View) setLayout()));
        }

        /* 沉浸式状态栏设置 */
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        if (isImmersionBarEnabled()) {
            if (setStatusBarView() != 0) {
                ImmersionBar.setStatusBarView(this, findViewById(setStatusBarView()));
            }
        }

        // Binding must come after setContentView so the views exist, and before onBindView so
        // subclass code can use the bound fields.
        ButterKnife.bind(this);

        onBindView(savedInstanceState);
    }

    /**
     * 显示加载中
     */
    protected void showLoading() {
        if(progressHandler == null) {
            progressHandler = new Handler(getMainLooper());
        }
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Each call posts the runnable again; removeCallbacks in dismissLoading drops every
        // pending post of it.
        progressHandler.postDelayed(progressRunnable, 200L);
    }

    /**
     * 正在加载
     *
     * @return whether loading
     */
    protected boolean isLoading() {
        // Stays false until the delayed runnable has actually shown the dialog, even after
        // showLoading was called.
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * 结束加载动画
     */
    protected void dismissLoading() {
        if(progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Presenter
     *
     * @return P
     */
    protected P getPresenter(){
        return presenter;
    }

    /**
     * toast
     */
    protected void Toast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检查SDK权限
     * @return boolean
     */
    protected boolean hasPermissions(String... permissions) {
        // Below API 23, permissions are granted at install, so all count as held. An empty list,
        // as an interrupted request hands back, returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (permissions.length == 0) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            // Each permission is checked against the application context, and the first one not
            // granted returns false.
            if (ContextCompat.checkSelfPermission(Hippius.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求SDK权限
     *
     * @param requestCode   请求码
     * @param permissions   权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermissions(int requestCode, String... permissions) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy removes a pending post, so the dialog cannot be shown
        // on a destroyed activity.
        dismissLoading();
        super.onDestroy();
        if(presenter != null){
            presenter.detachView();
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragments in this activity use the Fragmentation library's horizontal slide transitions.
        return new DefaultHorizontalAnimator();
    }
}
