/*
 * Shows the user's profile card and a menu list on a screen registered under an ARouter path. On
 * binding it injects the apps provider, sets up the list adapter and subscribes to RxBus events
 * for app version and theme. Each time the fragment becomes visible it rebuilds the list from the
 * provider's applications plus fixed native entries, then refreshes the update banner. The
 * presenter delivers user and tenant data through the IMineFragment callbacks, and results from
 * launched activities are written back into the presenter and the card views. Every subscription
 * goes into one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.zennomex.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.BusinessCards;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.Image2Dialog;
import com.zennomex.baselibrary.widget.PointView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.activity.AboutActivity;
import com.zennomex.contacts.activity.MineActivity;
import com.zennomex.contacts.activity.SettingActivity;
import com.zennomex.contacts.adapter.MineFragmentAdapter;
import com.zennomex.contacts.adapter.OnItemClickListener;
import com.zennomex.contacts.net.ApiService;
import com.zennomex.contacts.presenter.MineFragmentPresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@Route(path = "/contact/minefragment")
public class MineFragment extends BaseAppFragment<MineFragmentPresenter, IMineFragment>
        implements IMineFragment {

    private static final String TAG = "MineFragment";

    private MineFragmentAdapter mineFragmentAdapter;

    /**
     * Menu ids that mark built-in entries; onItemClick compares getMenuId against them to choose a
     * screen instead of opening an application.
     */
    public static final String NATIVE_ID_ABOUT = "native_id_about";
    private static final String NATIVE_ID_SETTING = "native_id_setting";
    private static final String NATIVE_ID_COLLECT = "native_id_collect";

    /**
     * Filled by the ARouter inject call in onBindView and may stay null, so every use in this
     * class checks it first.
     */
    @Autowired
    IAppsProvider iAppsProvider;

    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_company)
    TextView tvCompany;
    @BindView(R2.id.tv_position)
    TextView tvPosition;
    @BindView(R2.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R2.id.rlt_new_versions)
    RelativeLayout rltNewVersions;
    @BindView(R2.id.tv_new_versions)
    TextView tvNewVersions;
    @BindView(R2.id.view_point)
    PointView pointView;
    @BindView(R2.id.iv_businesscard_bg)
    ImageView ivBusinesscardBg;

    /**
     * Card container whose background onRefreshBackground replaces, either with a local drawable
     * or with a downloaded image.
     */
    @BindView(R2.id.rlt_card_bg)
    RelativeLayout mContainerBackgroundImage;
    /**
     * Holds the two RxBus registrations and the card-image request, so clearing it in
     * onDestroyView stops all of them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Passed to the adapter at construction and afterwards only changed in place, followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter on the old one.
     */
    private ArrayList<Application> mineApplications = new ArrayList<>();
    /**
     * Last user received from onUserInfo or onActivityResult and handed to SettingActivity; null
     * until one arrives.
     */
    private UserInfo userInfo;
    /**
     * Current user id from preferences, used as the suffix of the avatar preference key; empty
     * when none is stored.
     */
    private String mOwnerId;

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Injection must run before anything reads iAppsProvider, and init needs the bound views,
        // so both run here rather than in a constructor.
        ARouter.getInstance().inject(this);
        init();
        // Both handlers are observed on the main thread because onAppTheme changes views; the
        // returned Disposables go into compositeDisposable so they end with the view.
        compositeDisposable.add(RxBus.get().registerSticky(AppVersionResponse.class,
                AndroidSchedulers.mainThread(), this::onAppVersion));
        compositeDisposable.add(RxBus.get().registerSticky(AppTheme.class, AndroidSchedulers.mainThread(),
                this::onAppTheme));
    }

    private void onAppTheme(AppTheme appTheme) {
        if (appTheme.isSuccess()) {
            ivBusinesscardBg.setVisibility(View.VISIBLE);
            // Chooses the GIF loader when the URL ends in "gif" in any letter case, e.g. "BG.GIF";
            // getMyImage must be non-null on success or toLowerCase throws.
            if (appTheme.getMyImage().toLowerCase().endsWith("gif")) {
                ImageLoadUtils.loadGif(ivBusinesscardBg, appTheme.getMyImage(), 0);
            } else {
                ImageLoadUtils.loadImage(ivBusinesscardBg, appTheme.getMyImage(), 0);
            }
        } else {
            ivBusinesscardBg.setVisibility(View.GONE);
        }
    }

    /**
     * Latest version response from the bus; it is only stored here.
     */
    private AppVersionResponse appVersionResponse;

    /**
     * One-argument overload used by the bus subscription; it records the response and shows
     * nothing, unlike the two-argument version below.
     */
    private void onAppVersion(AppVersionResponse appVersionResponse) {
        this.appVersionResponse = appVersionResponse;
    }

    @OnClick(R2.id.rlt_new_versions)
    public void onDownloadClick() {
        ARouter.getInstance().build("/apps/downloadactivity")
                .withString("PAGE_CODE", "me")
                .navigation();
    }


    /**
     * Counts updatable entries in mineApplications through the base class; a count of 3 shows the
     * banner with 3 formatted into the string, while 0 hides it (the text is still set).
     */
    private void setUpdateAbleNum() {
        int num = getUpdateAbleNum(mineApplications, null);
        rltNewVersions.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        tvNewVersions.setText(String.format(Utils.getString(R.string.base_num_update_app), num));
    }


    @Override
    public void onDownloadUpdate(AppDownloadEvent event) {
        super.onDownloadUpdate(event);
        mineFragmentAdapter.updateStatus(event);
        // Every event updates the adapter and restarts the point animation, but only status 2
        // triggers a recount of updatable apps.
        if (event.getStatus() == 2) {
            setUpdateAbleNum();
        }
        pointView.start();
    }

    /**
     * Builds the adapter over mineApplications with the shared click listener and attaches it with
     * a vertical LinearLayoutManager.
     */
    private void init() {
        mOwnerId = SPConfig.getString("sp_userid", "");
        mineFragmentAdapter = new MineFragmentAdapter(getContext(), mineApplications);
        mineFragmentAdapter.setOnItemClickListener(onItemClickListener);

        rcvApps.setAdapter(mineFragmentAdapter);
        rcvApps.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvApps.setAdapter(mineFragmentAdapter);

    }


    /**
     * Entries whose menu type is "native" in any letter case are routed by menu id; every other
     * type goes to the base class's openApplication. A native entry with an unknown id does
     * nothing, and getMenuType must be non-null.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Application item = mineApplications.get(position);
            if ("native".equals(item.getMenuType().toLowerCase())) {
                if (NATIVE_ID_SETTING.equals(item.getMenuId())) {
                    SettingActivity.startActivity(MineFragment.this, userInfo);
                } else if (NATIVE_ID_ABOUT.equals(item.getMenuId())) {
                    AboutActivity.startActivity(getActivity());
                } else if (NATIVE_ID_COLLECT.equals(item.getMenuId())) {
                    ARouter.getInstance().build("/msg/collection").navigation();
                }
            } else {
                openApplication(item);
            }
        }
    };


    /**
     * Shows the version dialog. enableUpdate is true when Utils.versionBigThan ranks the server
     * edition above the installed one; then the title gains " V" plus the edition, OK reads
     * "update now" and the message is shown. Otherwise the title says the app is current, OK just
     * closes and the content is empty. With forceUpdate the dialog is not cancelable and uses the
     * forced image.
     */
    public void onAppVersion(AppVersionResponse appVersion, boolean forceUpdate) {
        if (appVersion == null) {
            return;
        }
        boolean enableUpdate = Utils.versionBigThan(appVersion.getEdition(), DeviceUtil.getAppVersion());
        String title = forceUpdate ? Utils.getString(R.string.base_find_force_version) : Utils.getString(R.string.base_find_new_version);
        title = enableUpdate ? (title + " " + "V" + appVersion.getEdition()) : Utils.getString(R.string.base_current_latest_version);
        String okText = enableUpdate ? Utils.getString(R.string.base_update_now) : Utils.getString(R.string.base_ok);
        // A cancel button text exists only for a forced update to a newer edition, where
        // cancelling exits the app; in all other cases it is null.
        String canelText = enableUpdate && forceUpdate ? Utils.getString(R.string.base_exit_app) : null;
        String content = enableUpdate ? appVersion.getMessage() : "";
        new Image2Dialog.Builder()
                .setMainImage(forceUpdate ? R.drawable.base_force_update_version : R.drawable.base_update_version)
                .setContent(content)
                .setTitle(title)
                .setCancelable(!forceUpdate)
                .setCancelText(canelText)
                .setOKText(okText)
                .setOnCancelListener((di, i) -> {
                    if (!forceUpdate) {
                        di.dismiss();
                    } else {
                        // Cancelling a forced dialog ends the whole process instead of returning
                        // to the app.
                        System.exit(0);
                    }
                })
                .setOnOKListener((di, i) -> {
                    // A forced dialog with a newer edition stays open after OK, so the user
                    // cannot continue without updating.
                    if (!forceUpdate || !enableUpdate) {
                        di.dismiss();
                    }
                    if (!enableUpdate) {
                        return;
                    }
                    try {
                        Intent download = new Intent(Intent.ACTION_VIEW);
                        String url = appVersion.getUrl();
                        download.setData(Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : ("http://" + url)));
                        startActivity(download);
                    } catch (Exception e) {
                        Toast(Utils.getString(R.string.base_wrong_download_url));
                    }
                })
                .build(getActivity())
                .show();
    }


    /**
     * Rebuilds the menu on every visit, so clearing first prevents native entries from piling up.
     * Order is provider apps, collection, blank separator, settings, about; two provider apps give
     * six entries. Since the collection entry was just added, the size check always passes and the
     * separator is always present. Icons are stored as drawable ids turned into strings.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        mineApplications.clear();
        if (iAppsProvider != null && iAppsProvider.getMineApplications() != null) {
            mineApplications.addAll(iAppsProvider.getMineApplications());
        }
        Application collect = new Application();
        collect.setMenuType("native");
        collect.setMenuIcon(String.valueOf(R.drawable.base_my_collect));
        collect.setMenuName(Utils.getString(R.string.base_my_collection));
        collect.setMenuId(NATIVE_ID_COLLECT);
        mineApplications.add(collect);
        if (mineApplications != null && mineApplications.size() > 0) {
            Application blank = new Application();
            blank.setMenuType("application_blank");
            mineApplications.add(blank);
        }
        Application setting = new Application();
        setting.setMenuType("native");
        setting.setMenuIcon(String.valueOf(R.drawable.contact_setting));
        setting.setMenuName(Utils.getString(R.string.base_set));
        setting.setMenuId(NATIVE_ID_SETTING);
        mineApplications.add(setting);
        Application about = new Application();
        about.setMenuType("native");
        about.setMenuIcon(String.valueOf(R.drawable.base_about));
        about.setMenuName(Utils.getString(R.string.base_about));
        about.setMenuDesc("");
        about.setMenuId(NATIVE_ID_ABOUT);
        mineApplications.add(about);
        // Notifies once after all additions, then recounts updates over the new list.
        mineFragmentAdapter.notifyDataSetChanged();
        setUpdateAbleNum();
    }

    @OnClick(R2.id.card_business)
    public void onCardBusinessClick() {
        // The profile screen needs both the user and the tenant list; until the presenter holds
        // both, the tap is ignored.
        if (getPresenter().getUser() != null && getPresenter().getTenantUserInfos() != null) {
            MineActivity.startActivity(this, getPresenter().getUser(), getPresenter().getTenantUserInfos());
        }
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_mine;
    }

    @Override
    protected MineFragmentPresenter createPresenter() {
        // getActivity must be non-null here; the presenter receives the application context rather
        // than the activity.
        return new MineFragmentPresenter(getActivity().getApplicationContext());
    }

    @Override
    protected IMineFragment createView() {
        return this;
    }

    /**
     * Each argument is applied on its own, so a null part leaves its views unchanged.
     */
    @Override
    public void onUserInfo(UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfo) {
        if (userInfo != null) {
            setUserInfo(userInfo);
        }
        if (tenantUserInfo != null) {
            setMasterTenantInfo(tenantUserInfo);
        }
    }

    @Override
    public void onRefreshBackground() {
        // A value other than -1 is a local drawable id applied directly, with no network request.
        // Otherwise the saved card image is fetched and loaded by Glide into the container's
        // background.
        int bgId = getPresenter().getBgResult();
        if (bgId != -1) {
            mContainerBackgroundImage.setBackgroundResource(bgId);
            return;
        }
        // A ViewTarget is used because the image becomes a RelativeLayout background, not an
        // ImageView source; getCurrent supplies the drawable's current frame.
        ViewTarget viewTarget = new ViewTarget<View, GlideDrawable>(mContainerBackgroundImage) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                this.view.setBackground(resource.getCurrent());
            }
        };

        RetrofitClient.getInstance().getService(ApiService.class).getSaveCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BusinessCards>() {


                    private String mUrl;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Adding the request here lets onDestroyView cancel it if the view goes
                        // away before the response.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(BusinessCards businessCards) {
                        // The URL is saved in the presenter before loading. Glide runs only while
                        // the fragment is attached, since Glide.with needs a live activity; errors
                        // are ignored and the background keeps its previous value.
                        if (businessCards != null) {
                            mUrl = businessCards.getCardImage();
                            getPresenter().saveBgResultUrl(mUrl);
                            if (getActivity() != null) {
                                Glide.with(getActivity())
                                        .load(mUrl)
                                        .into(viewTarget);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Caches the user, loads the avatar with a default icon, and stores the image URL under
     * "sp_contact_user_head" plus the owner id, e.g. owner "42" gives key
     * "sp_contact_user_head42".
     */
    private void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        ImageLoadUtils.loadImage(ivAvatar, userInfo.getImageUrl(), "public", R.drawable.base_default_icon);
        tvName.setText(userInfo.getNickName());
        SPConfig.putString("sp_contact_user_head" + mOwnerId, userInfo.getImageUrl());
    }

    /**
     * Shows company and position from the master tenant and hides both views when no tenant is
     * marked master.
     */
    private void setMasterTenantInfo(ArrayList<TenantUserInfo> tenantUserInfo) {
        TenantUserInfo masterInfo = getMasterTenantUserInfo(tenantUserInfo);
        if (masterInfo != null) {
            tvCompany.setVisibility(View.VISIBLE);
            tvPosition.setVisibility(View.VISIBLE);
            tvCompany.setText(masterInfo.getTenantName());
            tvPosition.setText(masterInfo.getMasterPosition());
        } else {
            tvCompany.setVisibility(View.GONE);
            tvPosition.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 may return both tenants and user, request 2 only the user; data must be
        // non-null whenever the result is RESULT_OK. Returned tenants also go to the presenter and
        // to Hippius under "tenant_user_info".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<TenantUserInfo> returnTenantUserInfo = data.getParcelableArrayListExtra("tenant_user_infos");
            UserInfo returnUser = data.getParcelableExtra("userInfo");
            if (returnTenantUserInfo != null) {
                getPresenter().setTenantUserInfos(returnTenantUserInfo);
                Hippius.putConfig("tenant_user_info", returnTenantUserInfo);
                setMasterTenantInfo(returnTenantUserInfo);
            }
            if (returnUser != null) {
                getPresenter().setUserInfo(returnUser);
                setUserInfo(returnUser);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            UserInfo returnUser = data.getParcelableExtra("userInfo");
            if (returnUser != null) {
                getPresenter().setUserInfo(returnUser);
                setUserInfo(returnUser);
            }
        }
    }

    /**
     * Returns the first entry whose getMasterOrganization is 1, or null for an empty list or when
     * none match; list itself must be non-null, which both callers ensure.
     */
    private TenantUserInfo getMasterTenantUserInfo(ArrayList<TenantUserInfo> list) {
        for (TenantUserInfo item : list) {
            if (item.getMasterOrganization() == 1) {
                return item;
            }
        }
        return null;
    }

    /**
     * Lets the base class look up maintenance info for a menu id; null when the provider was not
     * injected.
     */
    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        if (iAppsProvider != null) {
            return iAppsProvider.getMaintenanceInfoByMenuId(menuId);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        if (compositeDisposable != null) {
            // clear rather than dispose, so the same container can still accept subscriptions if
            // the view is created again.
            compositeDisposable.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the card background on every resume, which may start a new network request
        // each time.
        onRefreshBackground();
    }

}
