/*
 * Fetches one unit's contents for a picker page and turns them into rows. getUnitInfo sends the
 * request on an IO thread and hands the reply to the view on the main thread. The view gets either
 * the server's failure message or the UnitInfo with the requested unit id. getUnitEmployees then
 * flattens a UnitInfo into one list of rows.
 */
package com.zennomex.baselibrary.contact.presenter;

import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.fragment.IContactListFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Loads one unit of a tenant for the contact picker. A null unit id asks for the tenant's top
 * level.
 */
public class ContactListFragPresenter extends BasePresenter<IContactListFragment> {

    /**
     * Created once, with the presenter.
     */
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    private Disposable disposable;

    /**
     * A newer request cancels the one still running, so a slow reply cannot replace the unit the
     * user moved to.
     */
    public void getUnitInfo(String tenantId, String unitId) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = apiService.getUnitsInfoOrg(tenantId, unitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unitInfo -> onUnitInfo(unitInfo, unitId), this::onUnitInfoError);
    }

    private void onUnitInfo(UnitInfo unitInfo, String unitId) {
        // A reply the server marks as failed carries its own message.
        if (unitInfo.isFailed()) {
            getView().onUnitInfo(false, null, unitInfo.getMessage());
        } else {
            // The third argument is the requested unit id, which is null for the top level.
            getView().onUnitInfo(true, unitInfo, unitId);
        }
    }

    private void onUnitInfoError(Throwable e) {
        // A transport error passes on the text in slot 1 of getError's array.
        getView().onUnitInfo(false, null, getError(e)[1]);
    }

    /**
     * Child units first, then the staff, one row each.
     */
    public ArrayList<UnitEmployee> getUnitEmployees(UnitInfo unitInfo) {
        ArrayList<UnitEmployee> unitEmployees = new ArrayList<>();
        // A missing list adds no rows; 2 child units and 3 staff give 5 rows, with the units at 0
        // and 1.
        if (unitInfo.getChildUnits() != null) {
            for (ContactMain.Unit unit : unitInfo.getChildUnits()) {
                UnitEmployee unitEmployee = new UnitEmployee();
                unitEmployee.setUnit(unit);
                unitEmployees.add(unitEmployee);
            }
        }
        if (unitInfo.getEmployeeList() != null) {
            for (UnitInfo.Employee employee : unitInfo.getEmployeeList()) {
                UnitEmployee unitEmployee = new UnitEmployee();
                unitEmployee.setEmployee(employee);
                unitEmployees.add(unitEmployee);
            }
        }
        return unitEmployees;
    }
}
