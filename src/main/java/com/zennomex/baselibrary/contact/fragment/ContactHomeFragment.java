/*
 * Builds the picker's landing page from the contact overview. onBindView reads the tenant and
 * group options, wires the search row and requests the company list on an IO thread;
 * Constants.MULTI_TENANT chooses the endpoint. onContactMainList then filters and orders the
 * companies and appends rows with addRow. Each row opens a ContactListFragment for an organization
 * or for one of the user's unit paths. The request's Disposable is cancelled in onDestroyView.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * First page of the contact picker: search, optionally the user's groups, then each visible
 * company (master first, or only the given tenant) with its organization and the user's units.
 */
public class ContactHomeFragment extends BaseFragment<BasePresenter<IBaseFragment>, IBaseFragment> {

    /**
     * Same codes and extras as the IM group list: the picked group comes back to the host
     * activity with request code 1.
     */
    private static final int GROUP_TYPE_SAVE = 0;
    private static final int GROUP_ACTION_SELECT = 1;

    private LinearLayout llContainer;
    /**
     * Null or empty shows every company flagged visible; otherwise only the company whose
     * organization id equals it is shown.
     */
    private String tenantId;
    private boolean enableGroup;
    /**
     * Kept so onDestroyView can cancel a request that is still running.
     */
    private Disposable disposable;

    public static ContactHomeFragment newInstance(String tenantId, Boolean enableGroup) {
        ContactHomeFragment fragment = new ContactHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tenantId", tenantId);
        // A null Boolean is stored as false.
        bundle.putBoolean("enableGroup", enableGroup != null && enableGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_frag_con_home;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Arguments are always set by newInstance.
        tenantId = getArguments().getString("tenantId");
        enableGroup = getArguments().getBoolean("enableGroup");
        llContainer = getRootView().findViewById(R.id.ll_container);
        getRootView().findViewById(R.id.rlt_search)
                .setOnClickListener(v -> start(ContactSearchFragment.newInstance(tenantId)));
        ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
        Observable<ArrayList<ContactMain>> observable = Constants.MULTI_TENANT
                ? apiService.getContactMainListV2() : apiService.getContactMainListOrg();
        // Both the success and the error path dismiss this.
        showLoading();
        disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onContactMainList, e -> {
                    dismissLoading();
                    Toast(Utils.getString(R.string.base_connect_error));
                });
    }

    private void onContactMainList(ArrayList<ContactMain> contactMains) {
        dismissLoading();
        // Rows from an earlier result are removed before rebuilding.
        llContainer.removeAllViews();
        if (enableGroup) {
            addRow(R.drawable.contact_icon_mygroup, Utils.getString(R.string.base_my_group), v -> onGroupClick());
        }
        // The master company leads; the others keep the server's order.
        ArrayList<ContactMain> companies = new ArrayList<>();
        for (ContactMain contactMain : contactMains) {
            // With a tenant id the visible flag is ignored, and only the organization id is
            // compared.
            boolean shown = tenantId == null || tenantId.isEmpty() ? contactMain.getVisibleFlag() == 1 : tenantId.equals(contactMain.getOrganizationId());
            if (shown) {
                // A master company is inserted at index 0 and any other is appended. Server order
                // A, M, B with M as master gives M, A, B; if two companies are master, the later
                // one ends up first.
                companies.add(contactMain.getMasterOrganization() == 1 ? 0 : companies.size(), contactMain);
            }
        }
        for (ContactMain company : companies) {
            // Captured by the row listeners below.
            String orgId = company.getOrganizationId();
            TextView tvTitle = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.contact_item_title, llContainer, false);
            tvTitle.setText(company.getOrganizationName());
            llContainer.addView(tvTitle);
            // A null unit id opens the organization's top level.
            addRow(R.drawable.base_icon_org, Utils.getString(R.string.base_org_struct), v -> openUnit(orgId, null));
            if (company.getUnits() == null) {
                continue;
            }
            // Each path A > B > C is one row named "A-B-C" that opens its last unit.
            for (ArrayList<ContactMain.Unit> path : company.getUnits()) {
                // An empty path has no last unit to open, so it gets no row.
                if (path.isEmpty()) {
                    continue;
                }
                StringBuilder name = new StringBuilder();
                for (ContactMain.Unit unit : path) {
                    // The dash goes before every name but the first: Sales, East gives
                    // "Sales-East".
                    name.append(name.length() > 0 ? "-" : "").append(unit.getUnitName());
                }
                String unitId = path.get(path.size() - 1).getUnitId();
                addRow(R.drawable.base_icon_line, name.toString(), v -> openUnit(orgId, unitId));
            }
        }
    }

    private void addRow(@DrawableRes int icon, String name, View.OnClickListener listener) {
        // Rows are appended in call order, so the order of addRow calls is the order on screen.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.contact_item_entry, llContainer, false);
        ((ImageView) row.findViewById(R.id.iv_icon)).setImageResource(icon);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        row.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
        row.setOnClickListener(listener);
        llContainer.addView(row);
    }

    private void openUnit(String orgId, String unitId) {
        start(ContactListFragment.newInstance(orgId, unitId));
    }

    private void onGroupClick() {
        // navigation with an activity and request code 1 starts the group list for a result, which
        // the host activity receives.
        ARouter.getInstance().build("/him/mygroup")
                .withInt("extra_type", GROUP_TYPE_SAVE)
                .withString("extra_tenant_id", tenantId)
                .withInt("extra_action", GROUP_ACTION_SELECT)
                .navigation(getActivity(), 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a late reply from touching views that are gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected BasePresenter<IBaseFragment> createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }
}
