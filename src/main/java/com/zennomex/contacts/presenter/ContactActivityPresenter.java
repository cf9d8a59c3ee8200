/*
 * Loads a unit's members and child units for the contact screen, first from the local GreenDao
 * cache and then from the server, storing each fresh reply back into the cache. Cache rows are
 * keyed by user, organization and department id, and idKeys remembers a loaded row's id so the
 * refresh replaces that row instead of adding another. A single Disposable keeps one fetch in
 * flight at a time. The other methods build the parent chain of a unit and flatten a UnitInfo into
 * list items.
 */
package com.zennomex.contacts.presenter;

import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.Contact;
import com.zennomex.baselibrary.greendao.gen.ContactDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IContactActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactActivityPresenter extends BasePresenter<IContactActivity>
{
    private static final String TAG = "ContactActivityPresente";
    private ContactDao contactDao = GreenDaoManager.getInstance().getDaoSession().getContactDao();
    private String userId = SPConfig.getString("sp_userid", "");
    /**
     * Maps "userId-orgId-deptId" to the cache row id; filled only when getUnitInfo finds a cached
     * row.
     */
    private HashMap<String, Long> idKeys = new HashMap<>();
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    /**
     * Holds the current network fetch so a newer call can cancel it and an older reply cannot
     * overwrite the newer unit.
     */
    private Disposable disposable;

    public void getUnitInfo(String orgId, String unitId)
    {
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }

        // show the cached unit first, then refresh from the server
        List<Contact> unitList = contactDao.queryBuilder()
                .where(ContactDao.Properties.OrgId.eq(orgId))
                .where(ContactDao.Properties.DeptId.eq(unitId == null ? "" : unitId))
                .where(ContactDao.Properties.UserId.eq(userId))
                .list();

        Contact unit = null;
        if(unitList != null && unitList.size() > 0){
            // If several rows match, the last one returned is used.
            unit = unitList.get(unitList.size() - 1);
        }

        if(unit != null){
            String body = unit.getBody();
            // The key is built from the row's own fields; for user u1, org o1 and a null unit it
            // is "u1-o1-".
            idKeys.put(unit.getUserId() + "-" + unit.getOrgId() + "-" + unit.getDeptId(), unit.getId());
            UnitInfo unitInfo = new Gson().fromJson(body, UnitInfo.class);
            // Cached data is reported as success, so the view can receive onUnitInfo twice: once
            // from cache and once from the server.
            getView().onUnitInfo(true, unitInfo, unitId);
        }

        disposable = apiService.getUnitsInfoOrg(orgId, unitId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                unitInfo -> onUnitInfoAccept(unitInfo, orgId, unitId),
                e -> onUnitInfoError(e)
        );
    }

    private void onUnitInfoAccept(UnitInfo unitInfo, String orgId, String unitId)
    {
        if(!unitInfo.isFailed()){
            getView().onUnitInfo(true, unitInfo, unitId);
            // The id is found only if a cached row for this key was loaded earlier; otherwise no
            // id is set on the new row.
            Long id = idKeys.get(userId + "-" + orgId + "-" + (unitId == null ? "" : unitId));
            Contact contact = new Contact();
            if(id != null){
                contact.setId(id);
            }
            contact.setUserId(userId);
            contact.setOrgId(orgId);
            contact.setDeptId(unitId == null ? "" : unitId);
            contact.setBody(new Gson().toJson(unitInfo));
            contactDao.insertOrReplace(contact);
        } else {
            // On failure the third argument carries the error message rather than a unit id.
            getView().onUnitInfo(false, null, unitInfo.getMessage());
        }

    }

    private void onUnitInfoError(Throwable e)
    {
        String[] err = getError(e);
        getView().onUnitInfo(false, null, err[1] );
    }

    /**
     * Walks up the parent chain from the given unit id, inserting each unit at the front, so the
     * list runs from the top ancestor to the start unit; with A, B under A and C under B, starting
     * at C gives A, B, C. The chain must end in a null parent or an unknown id, or recursion does
     * not stop.
     */
    public void sortUnits(String orgId, ArrayList<ContactMain.Unit> units, ArrayList<ContactMain.Unit> sortedUnits)
    {
        ContactMain.Unit unit = getUnitById(units, orgId);
        if(unit != null){
            sortedUnits.add(0, unit);
            if(unit.getParentUnitId() != null){
                sortUnits(unit.getParentUnitId(), units, sortedUnits);
            }
        }
    }

    /**
     * Returns the first unit with a matching id, or null; orgId must be non-null because equals is
     * called on it.
     */
    private ContactMain.Unit getUnitById(ArrayList<ContactMain.Unit> units, String orgId)
    {
        for (ContactMain.Unit unit : units) {
            if(orgId.equals(unit.getUnitId())){
                return unit;
            }
        }
        return null;
    }

    /**
     * Child units are listed before employees, each wrapped in its own UnitEmployee; a null list
     * is skipped, so both null gives an empty result.
     */
    public ArrayList<UnitEmployee> getUnitEmployees(UnitInfo unitInfo)
    {
        ArrayList<UnitEmployee> unitEmployees = new ArrayList<>();
        if(unitInfo.getChildUnits() != null){
            for (ContactMain.Unit childUnit : unitInfo.getChildUnits()) {
                UnitEmployee unitEmployee = new UnitEmployee();
                unitEmployee.setUnit(childUnit);
                unitEmployees.add(unitEmployee);
            }
        }

        if(unitInfo.getEmployeeList() != null){
            for (UnitInfo.Employee employee : unitInfo.getEmployeeList()) {
                UnitEmployee unitEmployee = new UnitEmployee();
                unitEmployee.setEmployee(employee);
                unitEmployees.add(unitEmployee);
            }
        }

        return unitEmployees;
    }
}
