/*
 * Looks up the views of ApplicationAFragment's layout inside a given root view, stores them in the
 * fragment's fields, and connects three of them to the fragment's click handlers. The constructor
 * does all of the binding in one pass, and unbind() reverses it by clearing every field and
 * detaching the listeners. The three clickable views are also held here, so unbind() can still
 * reach them after the fragment's fields are nulled. The intended order is to construct once and
 * then unbind once.
 */
package com.zennomex.applications.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applications.R;
import com.zennomex.baselibrary.widget.MyNestedScrollView;
import com.zennomex.baselibrary.widget.PointView;
import com.zennomex.baselibrary.widget.banner.Banner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ApplicationAFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. unbind() sets this to null, which is how a second
   * unbind() call is detected.
   */
  private ApplicationAFragment target;

  /**
   * Held only so that unbind() can remove the click listener from the rlt_org_name view.
   */
  private View view2131493136;

  private View view2131493134;

  private View view2131493025;

  /**
   * Each required lookup throws an exception naming the field if the id is missing from source or
   * the view has the wrong type, so the layout must contain every listed id.
   */
  @UiThread
  public ApplicationAFragment_ViewBinding(final ApplicationAFragment target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.rltBar = Utils.findRequiredViewAsType(source, R.id.rlt_bar, "field 'rltBar'", RelativeLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.rcvCommonApps = Utils.findRequiredViewAsType(source, R.id.rcv_common_apps, "field 'rcvCommonApps'", RecyclerView.class);
    target.llShortcutContainer = Utils.findRequiredViewAsType(source, R.id.ll_shortcut_container, "field 'llShortcutContainer'", LinearLayout.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", MyNestedScrollView.class);
    // A single lookup serves both the field and the click handler, which is why the description
    // names both. castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.rlt_org_name, "field 'rltOrgName' and method 'onRltBarClick'");
    target.rltOrgName = Utils.castView(view, R.id.rlt_org_name, "field 'rltOrgName'", RelativeLayout.class);
    view2131493136 = view;
    // The debouncing listener drops a click that comes too soon after the last one, so a fast
    // double tap calls onRltBarClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRltBarClick(v);
      }
    });
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.tvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'tvOrgName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlt_new_versions, "field 'rltNewVersions' and method 'onDownloadClick'");
    target.rltNewVersions = Utils.castView(view, R.id.rlt_new_versions, "field 'rltNewVersions'", RelativeLayout.class);
    view2131493134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other two handlers, onDownloadClick takes no view argument.
        target.onDownloadClick();
      }
    });
    target.tvNewVersions = Utils.findRequiredViewAsType(source, R.id.tv_new_versions, "field 'tvNewVersions'", TextView.class);
    target.pointView = Utils.findRequiredViewAsType(source, R.id.view_point, "field 'pointView'", PointView.class);
    // Bound as a plain View, so no type check is applied.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.imgBannerBg = Utils.findRequiredViewAsType(source, R.id.img_banner_bg, "field 'imgBannerBg'", ImageView.class);
    target.imgBannerBg2 = Utils.findRequiredViewAsType(source, R.id.img_banner_bg_2, "field 'imgBannerBg2'", ImageView.class);
    target.ivOrgChoose = Utils.findRequiredViewAsType(source, R.id.iv_org_choose, "field 'ivOrgChoose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onAppSearchClick'");
    target.imgSearch = Utils.castView(view, R.id.img_search, "field 'imgSearch'", ImageView.class);
    view2131493025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppSearchClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the rest of the method can
    // still reach the fragment. A second call finds null and throws.
    ApplicationAFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.rltBar = null;
    target.appBarLayout = null;
    target.rcvCommonApps = null;
    target.llShortcutContainer = null;
    target.nsv = null;
    target.rltOrgName = null;
    target.smartRefreshLayout = null;
    target.tvOrgName = null;
    target.rltNewVersions = null;
    target.tvNewVersions = null;
    target.pointView = null;
    target.statusBarView = null;
    target.imgBannerBg = null;
    target.imgBannerBg2 = null;
    target.ivOrgChoose = null;
    target.imgSearch = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment, which the
    // views would otherwise keep holding.
    view2131493136.setOnClickListener(null);
    view2131493136 = null;
    view2131493134.setOnClickListener(null);
    view2131493134 = null;
    view2131493025.setOnClickListener(null);
    view2131493025 = null;
  }
}
