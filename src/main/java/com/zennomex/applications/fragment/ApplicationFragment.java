/*
 * Shows four web panes stacked in a scrolling view under a collapsible app bar, and lets the first
 * two panes expand to fill the screen. onViewCreated finds the four WebViewFragment children by
 * container id and loads a fixed page into each. A click on pane 0 or pane 1 hides the other panes
 * and the top bar, sets the app bar height to 0, and stretches that pane and the scroll view to
 * the root view's measured height. The height field holds the app bar's height from before
 * expansion, so it is non-zero while a pane is expanded unless that height was itself 0.
 * onBackPressedSupport uses it to undo the expansion.
 */
package com.zennomex.applications.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.applications.R;
import com.zennomex.applications.R2;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.widget.EventLinearLayout;
import com.zennomex.baselibrary.widget.MyNestedScrollView;
import com.zennomex.webview.WebViewFragment;

public class ApplicationFragment extends BaseFragment {
    @BindView(R2.id.app_bar)
    public AppBarLayout appBarLayout;
    @BindView(R2.id.rlt_bar)
    public RelativeLayout rltBar;
    @BindView(R2.id.ctb_header)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R2.id.nsv)
    MyNestedScrollView nsv;

    /**
     * Child web panes, filled in onViewCreated and null until then. Back handling reads fragment0
     * or fragment1.
     */
    public WebViewFragment fragment0;
    public WebViewFragment fragment1;
    public WebViewFragment fragment2;
    public WebViewFragment fragment3;
    @BindView(R2.id.ell_0)
    public EventLinearLayout ell0;
    @BindView(R2.id.ell_1)
    public EventLinearLayout ell1;
    @BindView(R2.id.ell_2)
    public EventLinearLayout ell2;
    @BindView(R2.id.ell_3)
    public EventLinearLayout ell3;
    /**
     * Example: if the app bar was declared wrap_content, expanding stores -2 here, which is
     * non-zero and so marks the expanded state. Going back reads the bar's current height, 0, and
     * so resets this field.
     */
    int height = 0;
    private static final String TAG = "ApplicationFragment";
    private Context mContext;

    /**
     * The public no-argument constructor lets the framework recreate the fragment.
     */
    public ApplicationFragment() {
    }

    public static ApplicationFragment newInstance() {
        ApplicationFragment fragment = new ApplicationFragment();
        return fragment;
    }

    @Override
    protected Object setLayout() {
        // The layout must contain every id bound by ApplicationFragment_ViewBinding, plus the four
        // ft_ containers looked up in onViewCreated.
        return R.layout.app_fragment_apps_a;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mContext = getContext();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panes are declared in the layout, so they are looked up in the child fragment
        // manager after super has created the view. A cast fails if a container holds another
        // fragment type, and the loadUrl calls fail if a pane is missing.
        FragmentManager fragmentManager = getChildFragmentManager();
        fragment0 = (WebViewFragment) fragmentManager.findFragmentById(R.id.ft_0);
        fragment1 = (WebViewFragment) fragmentManager.findFragmentById(R.id.ft_1);
        fragment2 = (WebViewFragment) fragmentManager.findFragmentById(R.id.ft_2);
        fragment3 = (WebViewFragment) fragmentManager.findFragmentById(R.id.ft_3);
        // Each pane gets its own fixed start page.
        fragment0.loadUrl("http://www.jd.com");
        fragment1.loadUrl("http://www.baidu.com");
        fragment2.loadUrl("http://www.qq.com");
        fragment3.loadUrl("http://www.vendor.example");
    }

    @Override
    protected BasePresenter createPresenter() {
        // This fragment uses no presenter or view contract.
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    @OnClick(R2.id.ell_0)
    public void onEll0Click(View view) {
        // The top bar is hidden, the app bar expanded and the scroll view moved to its top before
        // measuring, so pane 0 starts at the top of the screen.
        rltBar.setVisibility(View.GONE);
        appBarLayout.setExpanded(true);
        nsv.fullScroll(View.FOCUS_UP);
        // The root view's measured height becomes the target height of both pane 0 and the scroll
        // view. It is read on every click but used only on the first.
        int heigth = getRootView().getMeasuredHeight();
        LogUtils.e(TAG, heigth + "===============================");
        // This guard makes repeat clicks while expanded do nothing more. The first click saves the
        // app bar height before overwriting it with 0.
        if (height == 0) {
            LogUtils.e(TAG, "---------------------------------");
            ViewGroup.LayoutParams ll0Params = appBarLayout.getLayoutParams();
            height = ll0Params.height;
            LogUtils.e(TAG, height + "---------");
            ll0Params.height = 0;
            appBarLayout.setLayoutParams(ll0Params);

            // Hiding the other three panes leaves pane 0 as the only visible pane inside the
            // scroll view.
            ell1.setVisibility(View.GONE);
            ell2.setVisibility(View.GONE);
            ell3.setVisibility(View.GONE);

            /*全屏显示Web需求*/
            nsv.setFrameLayout(true);
            // Pane 0 and the scroll view both get the root height; for example, a 1920 px root
            // gives each a 1920 px height. The params objects are passed back through
            // setLayoutParams, and layout is requested so the change applies.
            ViewGroup.LayoutParams layoutParams = ell0.getLayoutParams();
            layoutParams.height = heigth;
            ell0.setLayoutParams(layoutParams);
            ell0.requestLayout();
            ViewGroup.LayoutParams scrollLayoutParam = nsv.getLayoutParams();
            scrollLayoutParam.height = heigth;
            if (scrollLayoutParam instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollLayoutParam;
            }
            nsv.setLayoutParams(scrollLayoutParam);
            nsv.requestLayout();
        }
    }

    @OnClick(R2.id.ell_1)
    public void onEll1Click(View view) {
        // Same steps as onEll0Click, but pane 1 is kept and the others are hidden. Here the new
        // heights are written into the existing params objects and only requestLayout is called.
        rltBar.setVisibility(View.GONE);
        appBarLayout.setExpanded(true);
        nsv.fullScroll(View.FOCUS_UP);
        int heigth = getRootView().getMeasuredHeight();
        if (height == 0) {
            ViewGroup.LayoutParams ll0Params = appBarLayout.getLayoutParams();
            height = ll0Params.height;
            ll0Params.height = 0;
            appBarLayout.setLayoutParams(ll0Params);

            ell0.setVisibility(View.GONE);
            ell2.setVisibility(View.GONE);
            ell3.setVisibility(View.GONE);

            /*全屏显示Web需求*/
            nsv.setFrameLayout(true);
            ViewGroup.LayoutParams layoutParams = ell1.getLayoutParams();
            layoutParams.height = heigth;
            ell1.requestLayout();
            ViewGroup.LayoutParams scrollLayoutParam = nsv.getLayoutParams();
            scrollLayoutParam.height = heigth;
            if (scrollLayoutParam instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollLayoutParam;
            }
            nsv.requestLayout();
        }
    }



    /**
     * Back first steps through the expanded pane's web history, or pane 0's when pane 0 is shown. Once that history
     * is exhausted it leaves the expanded state, and it reaches the base handler only when nothing
     * is expanded.
     */
    @Override
    public boolean onBackPressedSupport() {
        // If pane 0 is hidden, pane 1 is the expanded one. Otherwise pane 0 is used, both when it
        // is expanded and when nothing is.
        WebViewFragment current = ell0.getVisibility() == View.GONE ? fragment1 : fragment0;
        // Web history comes first: each back press steps one page back until canGoBack returns
        // false.
        if (current.canGoBack()) {
            current.goBack();
            return true;
        } else if (height != 0) {
            rltBar.setVisibility(View.VISIBLE);
            //滚到底部
            nsv.fullScroll(View.FOCUS_DOWN);
            nsv.setFrameLayout(false);
            ViewGroup.LayoutParams ll0Params = appBarLayout.getLayoutParams();
            // Reading the current app bar height, which expansion set to 0, clears the expanded
            // flag, so the next back press reaches the base handler.
            height = ll0Params.height;
            // The app bar returns to wrap_content, not to the saved height.
            ll0Params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            appBarLayout.setLayoutParams(ll0Params);
            ell0.setVisibility(View.VISIBLE);
            ell1.setVisibility(View.VISIBLE);
            ell2.setVisibility(View.VISIBLE);
            ell3.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams scrollLayoutParam = nsv.getLayoutParams();
            scrollLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            nsv.requestLayout();
            ((BaseActivity) getActivity()).showTabLayout(true);

            // Each of the four panes has its margins zeroed and its height set to a fixed 600 px,
            // whatever its declared height was.
            ViewGroup.LayoutParams layoutParams = ell0.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            }
            layoutParams.height=600;
            ell0.requestLayout();

            ViewGroup.LayoutParams layoutParams1 = ell1.getLayoutParams();
            if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams1).setMargins(0, 0, 0, 0);
            }
            layoutParams1.height=600;
            ell1.requestLayout();

            ViewGroup.LayoutParams layoutParams2 = ell2.getLayoutParams();
            if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams2).setMargins(0, 0, 0, 0);
            }
            layoutParams2.height=600;
            ell2.requestLayout();

            ViewGroup.LayoutParams layoutParams3 = ell3.getLayoutParams();
            if (layoutParams3 instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams3).setMargins(0, 0, 0, 0);
            }
            layoutParams3.height=600;
            ell3.requestLayout();

            return true;
        }
        // Nothing is expanded and there is no web history left, so the base behaviour applies.
        return super.onBackPressedSupport();
    }
}
