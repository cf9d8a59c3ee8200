/*
 * Shows one unit of a company: its child units followed by its staff in a single list, and a
 * breadcrumb of the units leading to it. Every navigation, whether a unit row, a breadcrumb entry
 * or back, calls loadUnit, which shows loading and asks the presenter; the presenter answers
 * through onUnitInfo. That callback refills the list and rebuilds mUnits, and mUnits drives the
 * breadcrumb, the close button and back handling. Tapping a person opens EmployeeActivity instead
 * of reloading.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.adapter.UnitEmployeeAdapter;
import com.zennomex.contacts.presenter.ContactActivityPresenter;

import java.util.ArrayList;

/**
 * Browses one company's units: the child units with their staff counts, then the unit's staff.
 * A breadcrumb shows the path from the top; back climbs one level.
 */
public class ContactActivity extends BaseActivity<ContactActivityPresenter, IContactActivity> implements IContactActivity {

    /**
     * Keys written by startActivity and read in onBindView.
     */
    private static final String EXTRA_ORG_ID = "orgId";
    private static final String EXTRA_UNIT_ID = "unitId";

    private HeaderBar headerBar;
    private HorizontalScrollView hsvNav;
    private LinearLayout lytNav;
    private UnitEmployeeAdapter mAdapter;
    /**
     * The adapter was given this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<UnitEmployee> mUnitEmployees = new ArrayList<>();
    /**
     * The path from the top unit to the shown one.
     */
    private ArrayList<ContactMain.Unit> mUnits = new ArrayList<>();
    /**
     * Read once in onBindView and sent with every unit request made here.
     */
    private String orgId;

    /**
     * A null unit id opens the company's top level.
     */
    public static void startActivity(Activity activity, String orgId, String unitId) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra(EXTRA_ORG_ID, orgId);
        intent.putExtra(EXTRA_UNIT_ID, unitId);
        activity.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_contact;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        orgId = getIntent().getStringExtra(EXTRA_ORG_ID);
        headerBar = findViewById(R.id.header_bar);
        hsvNav = findViewById(R.id.hscrollview_contact_nav);
        lytNav = findViewById(R.id.lyt_nav_container);
        headerBar.setOnBackClickListener(v -> onBackPressedSupport());
        RecyclerView rcvList = findViewById(R.id.rcv_list);
        mAdapter = new UnitEmployeeAdapter(this, mUnitEmployees);
        mAdapter.setOnItemClickListener(this::onItemClick);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        // The first load uses the unit id from the Intent.
        loadUnit(getIntent().getStringExtra(EXTRA_UNIT_ID));
    }

    private void loadUnit(String unitId) {
        showLoading();
        getPresenter().getUnitInfo(orgId, unitId);
    }

    private void onItemClick(int position) {
        UnitEmployee unitEmployee = mUnitEmployees.get(position);
        // A row holding a unit is a child unit and opens inside this activity; every other row is
        // handled as an employee.
        if (unitEmployee.getUnit() != null) {
            loadUnit(unitEmployee.getUnit().getUnitId());
        } else {
            UnitInfo.Employee employee = unitEmployee.getEmployee();
            EmployeeActivity.startActivity(this, employee.getUserId(), orgId, employee.getEmployeeId(), employee.getName(), false);
        }
    }

    /**
     * Called with the cached unit first when there is one, then with the server's.
     */
    @Override
    public void onUnitInfo(boolean isSuccess, UnitInfo unitInfo, String message) {
        // Loading is dismissed on every answer, including a failed one, which only shows its
        // message.
        dismissLoading();
        if (!isSuccess) {
            Toast(message);
            return;
        }
        headerBar.setTitle(unitInfo.getCurrentUnitName());
        mUnitEmployees.clear();
        mUnitEmployees.addAll(getPresenter().getUnitEmployees(unitInfo));
        mAdapter.notifyDataSetChanged();

        // A null unit list is treated as empty.
        ArrayList<ContactMain.Unit> units = unitInfo.getUnitInfos() != null ? unitInfo.getUnitInfos() : new ArrayList<>();
        mUnits.clear();
        // On success the message is the unit id asked for; the top level has none.
        if (message != null) {
            getPresenter().sortUnits(message, units, mUnits);
        }
        // When sortUnits added nothing, or the top level was asked for, the server's list is used
        // as it came.
        if (mUnits.isEmpty()) {
            mUnits.addAll(units);
        }
        showNavBar();
    }

    private void showNavBar() {
        // The close button appears only below the top level, that is with more than one unit in
        // the path.
        headerBar.setCloseVisibility(mUnits.size() > 1);
        lytNav.removeAllViews();
        // The root entry is always clickable and leaves the activity.
        TextView tv = makeNavText(Utils.getString(R.string.base_contact_address) + "  ", true);
        tv.setOnClickListener(v -> finish());
        lytNav.addView(tv);
        for (int i = 0; i < mUnits.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.base_right_arrow);
            lytNav.addView(iv);
            ContactMain.Unit unit = mUnits.get(i);
            // E.g. path [A, B, C] shows root > A > B > C; A and B are in main_color and reload
            // their unit, C is grey with no listener.
            boolean last = i == mUnits.size() - 1;
            tv = makeNavText("  " + unit.getUnitName() + "  ", !last);
            if (!last) {
                // unit is a fresh local on each pass, so each listener keeps its own unit.
                tv.setOnClickListener(v -> loadUnit(unit.getUnitId()));
            }
            lytNav.addView(tv);
        }
        // Posted so the scroll uses the new children's width.
        hsvNav.post(() -> hsvNav.fullScroll(HorizontalScrollView.FOCUS_RIGHT));
    }

    private TextView makeNavText(String text, boolean clickable) {
        TextView tv = new TextView(this);
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(this, clickable ? R.color.main_color : R.color.gray_9b));
        tv.setText(text);
        return tv;
    }

    @Override
    public void onBackPressedSupport() {
        // With path [A, B, C] back loads B; with one unit or none it finishes.
        if (mUnits.size() > 1) {
            loadUnit(mUnits.get(mUnits.size() - 2).getUnitId());
        } else {
            finish();
        }
    }

    @Override
    protected ContactActivityPresenter createPresenter() {
        return new ContactActivityPresenter();
    }

    @Override
    protected IContactActivity createView() {
        return this;
    }
}
