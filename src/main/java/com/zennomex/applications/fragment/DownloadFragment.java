/*
 * Lists a given set of applications with their download state, and sends download, pause and
 * update-all requests to AppDownloadService. The list arrives through the newInstance arguments,
 * is read in onBindView and handed to a DownloadAdapter, whose item clicks come back through
 * onDownloadItemClickListener. Each request is an Intent to the service carrying an app or an app
 * list, plus an action code. After starting a download, the fragment posts or applies an
 * AppDownloadEvent so the list updates at once, and progress arriving through onDownloadUpdate is
 * passed on to the adapter.
 */
package com.zennomex.applications.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.applications.AppCenter;
import com.zennomex.applications.R;
import com.zennomex.applications.R2;
import com.zennomex.applications.adapter.DownloadAdapter;
import com.zennomex.applications.callback.OnDownloadItemClickListener;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.AppDownloadService;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class DownloadFragment extends BaseAppFragment {
    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;
    @BindView(R2.id.tv_update_all)
    TextView tvUpdateAll;

    public static final String ARGS_APPS = "args_app";
    private DownloadAdapter mAdapter;
    private Intent downloadIntent;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public ArrayList<Application> mApplications;

    /**
     * Use this instead of the constructor: readArguments reads the list from the arguments bundle
     * and fails on a fragment created without one.
     */
    public static DownloadFragment newInstance(ArrayList<Application> list) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARGS_APPS, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_fragment_download;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Arguments are read before init because the adapter is built from mApplications.
        readArguments();
        init();
    }

    @OnClick(R2.id.tv_update_all)
    void onUpdateAll() {
        // All updatable apps go to the service in one Intent under extra_app_list, then one status
        // event per app is posted on RxBus. For example, three updatable apps give one service
        // start and three events, and an empty list still starts the service.
        ArrayList<Application> updateApps = mAdapter.getUpdateAbleAppList();
        Intent downIntent = getDownIntent();
        downIntent.putExtra("extra_app_list", updateApps);
        getActivity().startService(downIntent);
        for (Application app : updateApps) {
            AppDownloadEvent appDownloadEvent = new AppDownloadEvent(0, app.getMenuResource(), 0);
            RxBus.get().post(appDownloadEvent);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        bundle.getParcelableArrayList(ARGS_APPS);
        mApplications = bundle.getParcelableArrayList(ARGS_APPS);
    }

    private void init() {
        mAdapter = new DownloadAdapter(getContext(), mApplications);
        rcvApps.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvApps.setAdapter(mAdapter);
        mAdapter.setOnDownloadItemClickListener(onDownloadItemClickListener);

    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent event) {
        super.onDownloadUpdate(event);
        mAdapter.updateStatus(event);
    }

    /**
     * Adapter callbacks. The position is passed along, but the handlers act only on the
     * Application.
     */
    private OnDownloadItemClickListener onDownloadItemClickListener = new OnDownloadItemClickListener() {
        @Override
        public void onUpdateClick(int position, Application menu) {
            onUpdate(position, menu);
        }

        @Override
        public void onOpenClick(int position, Application menu) {
            onOpen(position, menu);
        }

        @Override
        public void onPauseClick(int position, Application menu) {
            onAppPause(position, menu);
        }
    };

    private void onUpdate(int position, Application app) {

        // Nothing is sent for an app with no menu resource.
        if (app.getMenuResource() == null) return;

        Intent downIntent = getDownIntent();
        downIntent.putExtra("extra_app", app);
        // This request and the one in onAppPause differ only in extra_action, 0 here and 1 there,
        // which tells the service which request it is.
        downIntent.putExtra("extra_action", 0);
        getActivity().startService(downIntent);
        AppDownloadEvent appDownloadEvent = new AppDownloadEvent(0, app.getMenuResource(), 0);
        // The event is applied locally through onDownloadUpdate instead of being posted on RxBus,
        // so this list updates right away.
        onDownloadUpdate(appDownloadEvent);
    }

    private void onOpen(int position, Application app) {

        openApplication(app);
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuResource) {
        // The maintenance state for a menu comes from the AppCenter singleton.
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuResource);
    }

    private void onAppPause(int position, Application app) {
        Intent downIntent = getDownIntent();
        downIntent.putExtra("extra_app", app);
        downIntent.putExtra("extra_action", 1);
        getActivity().startService(downIntent);
    }

    /**
     * One Intent is created lazily and reused for every request, so extras put by earlier requests
     * stay on it unless the same key is overwritten.
     */
    private Intent getDownIntent() {
        if (downloadIntent == null) {
            downloadIntent = new Intent(getActivity(), AppDownloadService.class);
        }
        return downloadIntent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any subscriptions added to the container when the fragment is destroyed.
        if (compositeDisposable != null) compositeDisposable.clear();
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
}
