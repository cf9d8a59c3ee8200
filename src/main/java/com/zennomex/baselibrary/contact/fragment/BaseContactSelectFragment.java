/*
 * Gives each picker page one place to read and change the shared selection. Every method resolves
 * the host ContactSelectFragment through getSelectFragment on each call and forwards to it. Loose
 * ids and names are turned into the UnitInfo.Employee or ContactMain.Unit beans the host takes.
 * Nothing is cached here, so a page sees changes made by other pages at once. The host must be
 * present whenever these methods run.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.support.v4.app.Fragment;

import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.SelectStatus;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * A page of the contact picker. The selection lives in the ContactSelectFragment that hosts the
 * pages; every call here goes to it.
 */
public abstract class BaseContactSelectFragment<P extends BasePresenter<V>, V extends IBaseFragment>
        extends BaseFragment<P, V> implements IBaseSelectFragment {

    /**
     * Pages opened inside the picker are its children; a page the picker starts over itself (the
     * selected list) is its sibling.
     */
    protected ContactSelectFragment getSelectFragment() {
        // Pages started inside the picker's own child manager find it here first.
        if (getParentFragment() instanceof ContactSelectFragment) {
            return (ContactSelectFragment) getParentFragment();
        }
        // Otherwise the first ContactSelectFragment in this fragment's own manager is used.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof ContactSelectFragment) {
                return (ContactSelectFragment) fragment;
            }
        }
        // Callers use the result without a null check, so a page must run under a picker.
        return null;
    }

    @Override
    public SelectStatus getSelectStatus(String userId, String employeeId) {
        return getSelectFragment().getUserSelectedStatus(userId, employeeId);
    }

    /**
     * The person is tagged with this page's tenant, so a host can address people who have no user
     * id.
     */
    protected void selectUser(String userId, String employeeId, String employeeNum, String name, String avatar) {
        // A fresh bean is built on each call from the given fields.
        UnitInfo.Employee employee = new UnitInfo.Employee();
        employee.setUserId(userId);
        employee.setEmployeeId(employeeId);
        employee.setEmployeeNum(employeeNum);
        employee.setName(name);
        employee.setAvatar(avatar);
        if (getArguments() != null) {
            // Without arguments the tenant stays unset.
            employee.setTenantId(getArguments().getString("tenantId"));
        }
        getSelectFragment().selectUser(employee);
    }

    protected void unSelectUser(String userId, String employeeId) {
        // Only the two ids are filled in for a removal.
        UnitInfo.Employee employee = new UnitInfo.Employee();
        employee.setUserId(userId);
        employee.setEmployeeId(employeeId);
        getSelectFragment().unSelectUser(employee);
    }

    protected void selectUnit(String unitId, String unitName, int totalStaffNumber) {
        // Name and staff count are stored along with the id, unlike unSelectUnit, which sends only
        // the id.
        ContactMain.Unit unit = new ContactMain.Unit();
        unit.setUnitId(unitId);
        unit.setUnitName(unitName);
        unit.setTotalStaffNumber(totalStaffNumber);
        getSelectFragment().selectUnit(unit);
    }

    protected void unSelectUnit(String unitId) {
        ContactMain.Unit unit = new ContactMain.Unit();
        unit.setUnitId(unitId);
        getSelectFragment().unSelectUnit(unit);
    }

    @Override
    public boolean isUnitSelected(String unitId) {
        return getSelectFragment().isUnitSelected(unitId);
    }

    /**
     * The whole row list goes to the host, units and people alike.
     */
    protected void selectAll(ArrayList<UnitEmployee> unitEmployees) {
        getSelectFragment().selectAll(unitEmployees);
    }

    protected void unSelectAll(ArrayList<UnitEmployee> unitEmployees) {
        getSelectFragment().unSelectAll(unitEmployees);
    }

    protected boolean isAllSelected(ArrayList<UnitEmployee> unitEmployees) {
        return getSelectFragment().isAllSelected(unitEmployees);
    }
}
