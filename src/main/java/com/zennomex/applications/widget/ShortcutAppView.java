package com.zennomex.applications.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennomex.applications.R;
import com.zennomex.baselibrary.widget.AppProgressView;
import com.zennomex.webview.WebViewFragment;

/**
 * A shortcut ("main") app's web pane on the apps tab: a card that hosts a WebViewFragment in the
 * tab's child fragment manager, with covers for a forced update (a tap runs the given listener),
 * maintenance, and download progress. The page's index is the pane's place in the shortcut list
 * (tag - 1), which the tab also gives the pane as its id, so the page can ask the tab to show this
 * pane full screen.
 */
public class ShortcutAppView extends FrameLayout {
    private final FragmentManager fragmentManager;
    private final WebViewFragment webFragment;
    private final ImageView forceView;
    private final ImageView maintenanceView;
    private final FrameLayout progressCover;
    private final AppProgressView progressView;
    private final int padding;
    private String resUrl;

    public ShortcutAppView(Context context, int tag, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        setPadding(padding, padding, padding, 0);

        FrameLayout webContainer = new FrameLayout(context);
        webContainer.setId(View.generateViewId());
        addView(webContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        forceView = addCover(R.drawable.base_submenu_force);
        maintenanceView = addCover(R.drawable.base_submenu_maintenance);
        progressCover = new FrameLayout(context);
        progressCover.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        progressCover.setClickable(true);
        progressCover.setVisibility(GONE);
        int size = getResources().getDimensionPixelSize(R.dimen.dp_40);
        progressView = new AppProgressView(context);
        progressCover.addView(progressView, new LayoutParams(size, size, Gravity.CENTER));
        addView(progressCover, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        Bundle args = new Bundle();
        args.putBoolean("hideStatusBar", true);
        webFragment = WebViewFragment.newInstance();
        webFragment.setArguments(args);
        webFragment.setIndex(tag - 1);
        // Runs once the pane is in the tab's view tree, where the manager finds the container.
        fragmentManager.beginTransaction().add(webContainer.getId(), webFragment).commitAllowingStateLoss();
    }

    private ImageView addCover(int imageRes) {
        ImageView cover = new ImageView(getContext());
        cover.setImageResource(imageRes);
        cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cover.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        cover.setClickable(true);
        cover.setVisibility(GONE);
        addView(cover, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return cover;
    }

    public void setMenuInfo(String menuId, String menuName) {
        webFragment.setMenuInfo(menuId, menuName);
        setContentDescription(menuName);
    }

    /**
     * Before the page is bound the url goes with its arguments, which it reads when it binds.
     */
    public void loadUrl(String url) {
        webFragment.getArguments().putString("url", url);
        webFragment.loadUrl(url);
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setForceView(boolean show) {
        forceView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setForceViewOnClickListener(OnClickListener listener) {
        forceView.setOnClickListener(listener);
    }

    public void setMaintenance(boolean maintenance) {
        maintenanceView.setVisibility(maintenance ? VISIBLE : GONE);
    }

    /**
     * Download progress of the pane's package, 0 to 100; the cover goes at 100.
     */
    public void setProgress(int progress) {
        progressView.setProgress(progress);
        progressCover.setVisibility(progress < 100 ? VISIBLE : GONE);
    }

    /**
     * Full screen drops the card's margins.
     */
    public void fullScreen(boolean full) {
        if (full) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(padding, padding, padding, 0);
        }
    }

    public boolean canGoBack() {
        return webFragment.getView() != null && webFragment.canGoBack();
    }

    public void goBack() {
        if (webFragment.getView() != null) {
            webFragment.goBack();
        }
    }

    /**
     * A pane taken out of the tab (the tab rebuilds its panes on each menu update) takes its page
     * with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webFragment.isAdded() && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(webFragment).commitAllowingStateLoss();
        }
    }
}
