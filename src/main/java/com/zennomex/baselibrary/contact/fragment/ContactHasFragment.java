/*
 * Lists what the picker has chosen so far and lets the user remove entries. load asks the host for
 * the chosen units and people and rebuilds the row list. A delete tap removes the row's unit or
 * person through the base class and then calls load again, so the rows always come from the host's
 * current selection.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.adpter.ContactHasAdapter;
import com.zennomex.baselibrary.fragment.BasePresenter;

import java.util.ArrayList;

/**
 * The picker's current selection: the chosen units, a divider, then the chosen people. A row's
 * delete icon takes it out of the selection.
 */
public class ContactHasFragment extends BaseContactSelectFragment<BasePresenter<IBaseSelectFragment>, IBaseSelectFragment> {

    /**
     * Cleared and refilled in place by load, since this is the list handed to the adapter.
     */
    private ArrayList<UnitEmployee> mData = new ArrayList<>();
    private ContactHasAdapter mAdapter;

    public static ContactHasFragment newInstance() {
        return new ContactHasFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_frag_con_has;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        RecyclerView rcvList = getRootView().findViewById(R.id.rcv_list);
        mAdapter = new ContactHasAdapter(getContext(), mData, this);
        mAdapter.setOnItemClickListener(this::onDeleteClick);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);
        // Runs after the adapter exists, because load ends by notifying it.
        load();
    }

    private void load() {
        ArrayList<ContactMain.Unit> units = new ArrayList<>();
        ArrayList<UnitInfo.Employee> employees = new ArrayList<>();
        // The host fills the two empty lists passed in.
        getSelectFragment().getSelectedList(units, employees);
        mData.clear();
        for (ContactMain.Unit unit : units) {
            UnitEmployee unitEmployee = new UnitEmployee();
            unitEmployee.setUnit(unit);
            mData.add(unitEmployee);
        }
        if (units.size() > 0 && employees.size() > 0) {
            // The divider is an empty UnitEmployee, added only when both groups exist: two units
            // and three people give six rows, with the divider at index 2.
            mData.add(new UnitEmployee());
        }
        for (UnitInfo.Employee employee : employees) {
            UnitEmployee unitEmployee = new UnitEmployee();
            unitEmployee.setEmployee(employee);
            mData.add(unitEmployee);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onDeleteClick(int position) {
        UnitEmployee unitEmployee = mData.get(position);
        if (unitEmployee.getUnit() != null) {
            unSelectUnit(unitEmployee.getUnit().getUnitId());
        } else if (unitEmployee.getEmployee() != null) {
            unSelectUser(unitEmployee.getEmployee().getUserId(), unitEmployee.getEmployee().getEmployeeId());
        }
        load();
    }

    @Override
    protected BasePresenter<IBaseSelectFragment> createPresenter() {
        return null;
    }

    @Override
    protected IBaseSelectFragment createView() {
        return null;
    }
}
