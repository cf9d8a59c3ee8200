/*
 * Shows one organisational unit as a checkable list of its sub-units and employees, with a
 * breadcrumb of the unit path across the top. Every load goes through the presenter's
 * getUnitInfo(tenantId, unitId), and its reply arrives in onUnitInfo. That method refills the list
 * the adapter shares, sets the title and rebuilds the breadcrumb. Check clicks go to the
 * selectUser, selectUnit and matching unselect methods of BaseContactSelectFragment, after which
 * the select-all box is recomputed. Back, the header arrow and the breadcrumb labels all load
 * another unit from the same path, and the fragment pops only once the path has one unit or fewer.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.R2;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.adpter.UnitEmpSelectAdapter;
import com.zennomex.baselibrary.contact.presenter.ContactListFragPresenter;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.WatermarkView;

import java.util.ArrayList;

/**
 * 联系人列表
 */
public class ContactListFragment extends BaseContactSelectFragment<ContactListFragPresenter, IContactListFragment> implements IContactListFragment {


    private static final String TAG = "ContactListFragment";

    @BindView(R2.id.hscrollview_contact_nav)
    HorizontalScrollView horizontalScrollView;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.lyt_nav_container)
    LinearLayout lytNavContainer;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.ckb)
    CheckBox ckbAll;

    /**
     * The adapter holds this same list, so onUnitInfo clears and refills it in place rather than
     * replacing it; a new list would leave the adapter showing old rows.
     */
    private ArrayList<UnitEmployee> mUnitEmployees = new ArrayList<>();
    private UnitEmpSelectAdapter unitEmpSelectAdapter;
    /**
     * deptId holds the "unitId" argument and is used only for the first load; later loads pass
     * unit ids taken from rows, the breadcrumb or mUnits.
     */
    private String tenantId, deptId;
    /**
     * Unit path from the last successful load, with the current unit last. It stays null until the
     * first load succeeds, and back navigation reads it.
     */
    private ArrayList<ContactMain.Unit> mUnits;


    public static ContactListFragment newInstance(String tenantId, String unitId) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tenantId", tenantId);
        bundle.putString("unitId", unitId);
        fragment.setArguments(bundle);
        // This is a static field, so every WatermarkView sees this tenant until another screen
        // sets it. It is set here, before the list's WatermarkView is inflated and reads it.
        WatermarkView.tenantId = tenantId;
        return fragment;
    }

    @Override
    protected IContactListFragment createView() {
        return this;
    }

    @Override
    protected ContactListFragPresenter createPresenter() {
        return new ContactListFragPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_frag_con_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Arguments must be read before init, because init sends tenantId and deptId to the
        // presenter.
        readArguments();
        init();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        tenantId = bundle.getString("tenantId");
        deptId = bundle.getString("unitId");
    }

    private void init() {

        // The header's back arrow goes through onBackPressedSupport, so it climbs one unit up the
        // path instead of closing the screen.
        headerBar.setOnBackClickListener(view -> onBackPressedSupport());

        unitEmpSelectAdapter = new UnitEmpSelectAdapter(getContext(), mUnitEmployees);
        unitEmpSelectAdapter.setView(this);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(unitEmpSelectAdapter);
        // The spinner is dismissed in onUnitInfo on both success and failure.
        showLoading();
        getPresenter().getUnitInfo(tenantId, deptId);
        unitEmpSelectAdapter.setOnCheckClickListener(this::onCheckClick);

    }

    /**
     * A row carries either an employee or a unit, and the employee is tested first. After the
     * selection changes, the select-all box is recomputed: unchecking any single row, for example,
     * clears it.
     */
    public void onCheckClick(int position, boolean isCheck) {

        UnitInfo.Employee employee = mUnitEmployees.get(position).getEmployee();
        ContactMain.Unit unit = mUnitEmployees.get(position).getUnit();

        if (employee != null && isCheck) {
            selectUser(employee.getUserId(), employee.getEmployeeId(), employee.getEmployeeNum(), employee.getName(), employee.getAvatar());
        } else if (employee != null && !isCheck) {
            unSelectUser(employee.getUserId(), employee.getEmployeeId());
        } else if (unit != null && isCheck) {
            selectUnit(unit.getUnitId(), unit.getUnitName(), unit.getTotalStaffNumber());
        } else if (unit != null && !isCheck) {
            unSelectUnit(unit.getUnitId());
        }

        ckbAll.setChecked(isAllSelected(mUnitEmployees));

    }


    @OnClick(R2.id.ckb)
    void onCheckAllClick() {
        // By the time this handler runs, the box already shows its new state. The adapter is then
        // refreshed because row check marks are drawn from the selection state, not stored in the
        // rows.
        if (ckbAll.isChecked()) {
            selectAll(mUnitEmployees);
        } else {
            unSelectAll(mUnitEmployees);
        }
        unitEmpSelectAdapter.notifyDataSetChanged();
    }


    @OnClick(R2.id.rlt_search)
    void onRltSearch(View view) {
        start(ContactSearchFragment.newInstance(tenantId));
    }


    @Override
    public void onUnitInfo(boolean success, UnitInfo unitInfo, String message) {
        dismissLoading();
        if (!success) {
            Toast(message);
            return;
        }

        headerBar.setTitle(unitInfo.getCurrentUnitName());

        ArrayList<UnitEmployee> unitEmployees = getPresenter().getUnitEmployees(unitInfo);
        mUnitEmployees.clear();
        mUnitEmployees.addAll(unitEmployees);
        unitEmpSelectAdapter.notifyDataSetChanged();
        // The row-click listener is attached on each successful load, so rows can only drill down
        // once data has arrived.
        unitEmpSelectAdapter.setOnItemClickListener(this::onItemClick);

        ckbAll.setChecked(isAllSelected(mUnitEmployees));

        onNaveBar(unitInfo.getUnitInfos(), message);
    }

    /**
     * Tapping a unit row loads that unit, unless the whole unit is already selected, in which case
     * the tap is ignored. Tapping an employee row has no visible effect.
     */
    public void onItemClick(int position) {
        UnitEmployee unitEmployee = mUnitEmployees.get(position);
        if (unitEmployee.getUnit() != null) {
            if (isUnitSelected(unitEmployee.getUnit().getUnitId())) {
                return;
            }
            showLoading();
            getPresenter().getUnitInfo(tenantId, unitEmployee.getUnit().getUnitId());
        } else {
            UnitInfo.Employee employee = unitEmployee.getEmployee();
        }
    }

    /**
     * 显示地址栏
     */
    private void onNaveBar(ArrayList<ContactMain.Unit> unitInfos, String message) {
        mUnits = unitInfos;
        headerBar.setCloseVisibility(mUnits.size() > 1);

        // This runs on every load, so the old labels must be removed first or the path would
        // repeat.
        lytNavContainer.removeAllViews();

        TextView tv = new TextView(getContext());
        tv.setTextSize(14);
        tv.setTextColor(getResources().getColor(R.color.main_color));
        tv.setText(Utils.getString(R.string.base_contact_address) + "  ");
        tv.setOnClickListener(view -> onBackPressedSupport());
        lytNavContainer.addView(tv);
        for (int i = 0; i < mUnits.size(); i++) {

            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.base_right_arrow);
            lytNavContainer.addView(iv);

            ContactMain.Unit unit = mUnits.get(i);
            tv = new TextView(getContext());
            tv.setTextSize(14);

            if (i == mUnits.size() - 1) {
                tv.setTextColor(getResources().getColor(R.color.gray_9b));
            } else {
                tv.setTextColor(getResources().getColor(R.color.main_color));
            }

            tv.setText("  " + unit.getUnitName() + "  ");
            tv.setTag(unit.getUnitId());
            lytNavContainer.addView(tv);
            // Every unit label, the grey current one included, reloads its tagged unit when
            // clicked.
            tv.setOnClickListener(view -> onUnitClick(view));
        }
        // The scroll is posted so that it runs after the new labels are laid out; the newest,
        // right-most unit then comes into view.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT));

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (unitEmpSelectAdapter != null) {
            unitEmpSelectAdapter.notifyDataSetChanged();
        }

        ckbAll.setChecked(isAllSelected(mUnitEmployees));

    }

    private void onUnitClick(View view) {
        // The tag is the unit id that onNaveBar set on this label.
        String id = (String) view.getTag();
        showLoading();
        getPresenter().getUnitInfo(tenantId, id);

    }

    @Override
    public boolean onBackPressedSupport() {
        if (mUnits == null || mUnits.size() <= 1) {
            pop();
        } else {
            String id = mUnits.get(mUnits.size() - 2).getUnitId();
            showLoading();
            getPresenter().getUnitInfo(tenantId, id);
        }
        return true;
    }
}
