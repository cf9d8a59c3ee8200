/*
 * Tracks which employees and whole units a contact-picker screen has selected, and turns that into
 * a final list of employees for its view. The caller supplies three lists first: employees that
 * cannot be picked, employees that are pre-selected, and an earlier user selection. Select and
 * unselect calls then change the user and unit lists and tell the view to refresh its count.
 * getSelectedUserList finishes the flow: without units it merges the local lists, otherwise it
 * fetches the members of the chosen units and merges them in. Each merge is de-duplicated and
 * stripped of unselectable employees before it reaches the view.
 */
package com.zennomex.baselibrary.contact.presenter;

import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.contact.SelectStatus;
import com.zennomex.baselibrary.contact.fragment.IContactSelectFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactSelectFragPresenter extends BasePresenter<IContactSelectFragment> {

    private static final String TAG = "ContactSelectFragPresen";

    private ApiService apiService;
    /**
     * Employees that can never be chosen; getUserSelectStatus checks this list first, and filter
     * removes its members from every final result.
     */
    private ArrayList<UnitInfo.Employee> unSelectableList = new ArrayList<>();
    /**
     * Pre-selected employees: counted by getStaffNum, never added again to userSelectList by
     * selectUser, and always part of the output.
     */
    private ArrayList<UnitInfo.Employee> defaultSelectList = new ArrayList<>();
    private ArrayList<UnitInfo.Employee> userSelectList = new ArrayList<>();
    /**
     * Whole units picked as a block; their members are only resolved over the network when
     * getSelectedUserList runs.
     */
    private ArrayList<ContactMain.Unit> unitSelectList = new ArrayList<>();

    public ContactSelectFragPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * A null argument keeps the current list. The first two lists are adopted by reference, but
     * selectList is appended to userSelectList, so calling this twice adds its entries twice.
     */
    public void setConfig(ArrayList<UnitInfo.Employee> unSelectableList, ArrayList<UnitInfo.Employee> defaultSelectList, ArrayList<UnitInfo.Employee> selectList) {
        if (unSelectableList != null)
            this.unSelectableList = unSelectableList;
        if (defaultSelectList != null)
            this.defaultSelectList = defaultSelectList;
        if (selectList != null)
            userSelectList.addAll(selectList);
    }

    public int getStaffNum() {
        // Example: 2 user picks, 1 default pick and one unit of 10 staff give 13. Unit members are
        // not checked against the employee lists, so one person can be counted twice.
        int num = userSelectList.size() + defaultSelectList.size();
        for (ContactMain.Unit unit : unitSelectList) {
            num += unit.getTotalStaffNumber();
        }
        return num;
    }

    public int getUnitNum() {
        return unitSelectList.size();
    }

    private boolean isUnSelectableUser(String userId, String empId) {
        return isInList(userId, empId, unSelectableList);
    }

    private boolean isDefaultSelected(String userId, String empId) {
        return isInList(userId, empId, defaultSelectList);
    }

    private boolean isUserSelected(String userId, String empId) {
        return isInList(userId, empId, userSelectList);
    }

    /**
     * Matches when either id equals the entry's id, so an employee with only a userId still
     * matches an entry that also has an employeeId. A null id never matches.
     */
    private boolean isInList(String userId, String empId, ArrayList<UnitInfo.Employee> list) {
        for (UnitInfo.Employee e :
                list) {
            if (userId != null && userId.equals(e.getUserId())) return true;
            if (empId != null && empId.equals(e.getEmployeeId())) return true;
        }
        return false;
    }

    /**
     * The order sets priority: an employee in both the unselectable and default lists reports
     * UN_SELECTABLE.
     */
    public SelectStatus getUserSelectStatus(String userId, String empId) {
        if (isUnSelectableUser(userId, empId))
            return SelectStatus.UN_SELECTABLE;
        if (isDefaultSelected(userId, empId)) return SelectStatus.DEFAULT_SELECTED;
        if (isUserSelected(userId, empId)) return SelectStatus.SELECTED;
        return SelectStatus.UN_SELECTED;
    }

    public boolean isUnitSelected(String unitId) {
        for (ContactMain.Unit unit : unitSelectList) {
            if (unitId != null && unitId.equals(unit.getUnitId())) {
                return true;
            }
        }
        return false;
    }

    public void selectUser(UnitInfo.Employee employee) {
        String userId = employee.getUserId();
        String empId = employee.getEmployeeId();
        LogUtils.e(TAG, "select:" + userId + "---" + empId);
        // Unselectable and pre-selected employees are left out of userSelectList, but the view
        // count is still refreshed.
        if (!isUserSelected(userId, empId) && !isDefaultSelected(userId, empId) && !isUnSelectableUser(userId, empId))
            userSelectList.add(employee);
        getView().setSelectedNum();
    }

    /**
     * selectUser and selectUnit each refresh the view per item, so the view is refreshed once per
     * entry plus a final time.
     */
    public void selectAll(ArrayList<UnitEmployee> unitEmployees) {
        for (UnitEmployee unitEmployee : unitEmployees) {
            if (unitEmployee.getEmployee() != null)
                selectUser(unitEmployee.getEmployee());
            if (unitEmployee.getUnit() != null)
                selectUnit(unitEmployee.getUnit());
        }
        getView().setSelectedNum();
    }

    public void unSelectAll(ArrayList<UnitEmployee> unitEmployees) {
        for (UnitEmployee unitEmployee : unitEmployees) {
            if (unitEmployee.getEmployee() != null)
                unSelectUser(unitEmployee.getEmployee());
            if (unitEmployee.getUnit() != null)
                unSelectUnit(unitEmployee.getUnit());
        }
        getView().setSelectedNum();
    }

    /**
     * Unselectable and default employees count as selected here, so a list made only of them, or
     * an empty list, returns true.
     */
    public boolean inAllSelect(ArrayList<UnitEmployee> unitEmployees) {
        for (UnitEmployee unitEmployee : unitEmployees) {
            if (unitEmployee.getEmployee() != null) {
                UnitInfo.Employee employee = unitEmployee.getEmployee();
                String userId = employee.getUserId();
                String empId = employee.getEmployeeId();
                if (!isUserSelected(userId, empId) && !isDefaultSelected(userId, empId) && !isUnSelectableUser(userId, empId))
                    return false;
            }
            if (unitEmployee.getUnit() != null) {
                if (!isUnitSelected(unitEmployee.getUnit().getUnitId())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void unSelectUser(UnitInfo.Employee employee) {
        String userId = employee.getUserId();
        String empId = employee.getEmployeeId();
        LogUtils.e(TAG, "unselect:" + userId + "---" + empId);
        // Once a match is found, the loop removes every entry sharing the userId or the
        // employeeId, not just the first one.
        if (isUserSelected(userId, empId)) {
            Iterator<UnitInfo.Employee> iterator = userSelectList.iterator();
            while (iterator.hasNext()) {
                UnitInfo.Employee next = iterator.next();
                if ((!StringUtils.isEmpty(userId) && userId.equals(next.getUserId()))
                        || (!StringUtils.isEmpty(empId) && empId.equals(next.getEmployeeId())))
                    iterator.remove();
            }
        }
        getView().setSelectedNum();
    }

    public void selectUnit(ContactMain.Unit unit) {
        if (!isUnitSelected(unit.getUnitId())) {
            unitSelectList.add(unit);
        }
        getView().setSelectedNum();
    }

    public void unSelectUnit(ContactMain.Unit unit) {
        if (isUnitSelected(unit.getUnitId())) {
            Iterator<ContactMain.Unit> iterator = unitSelectList.iterator();
            while (iterator.hasNext()) {
                ContactMain.Unit next = iterator.next();
                // An empty or null unit id removes nothing even though isUnitSelected found a
                // match.
                if (!StringUtils.isEmpty(unit.getUnitId()) && unit.getUnitId().equals(next.getUnitId()))
                    iterator.remove();
            }
        }
        getView().setSelectedNum();
    }

    /**
     * Appends to the caller's lists rather than replacing them; user picks come before default
     * picks.
     */
    public void getSelectedList(ArrayList<ContactMain.Unit> unitSelectList, ArrayList<UnitInfo.Employee> userSelectList) {
        if (unitSelectList != null)
            unitSelectList.addAll(this.unitSelectList);
        if (userSelectList != null) {
            userSelectList.addAll(this.userSelectList);
            userSelectList.addAll(defaultSelectList);
        }
    }

    public void getSelectedUserList() {
        final String unitIds = getUnitIds();
        // With no units chosen, no request is made and the view gets the merged local lists at
        // once.
        if (unitIds == null) {
            ArrayList<UnitInfo.Employee> temp = new ArrayList<>();
            temp.addAll(defaultSelectList);
            temp.addAll(userSelectList);
            filter(temp);
            getView().onSelectUsers(true, temp, "");
            return;
        }
        (Constants.MULTI_TENANT ? apiService.getUnitsEmps(unitIds) : apiService.getUnitsEmpsOrg(unitIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ContactSelectFragPresenter.this::onUnitEmps, ContactSelectFragPresenter.this::onUnitEmpsError);
    }

    /**
     * Merge order matters because filter keeps the first of two duplicates: user picks win over
     * default picks, and both win over fetched unit members. A null response is reported as
     * failure.
     */
    private void onUnitEmps(ArrayList<UnitInfo.Employee> employees) {
        if (employees != null) {
            ArrayList<UnitInfo.Employee> temp = new ArrayList<>();
            temp.addAll(userSelectList);
            temp.addAll(defaultSelectList);
            temp.addAll(employees);
            filter(temp);
            getView().onSelectUsers(true, temp, "");
        } else getView().onSelectUsers(false, null, "");
    }

    private void onUnitEmpsError(Throwable e) {
        String[] res = getError(e);
        // Only the second entry of the array from getError is passed on as the message.
        getView().onSelectUsers(false, null, res[1]);
        e.printStackTrace();
    }

    /**
     * Builds a comma-separated id string; units "u1" and "u2" give "u1,u2". Null means nothing to
     * fetch.
     */
    private String getUnitIds() {
        if (unitSelectList.size() == 0) return null;
        String unitIds = unitSelectList.get(0).getUnitId();
        for (int i = 1; i < unitSelectList.size(); i++) {
            unitIds = unitIds + "," + unitSelectList.get(i).getUnitId();
        }
        return unitIds;
    }

    /**
     * Removes later duplicates in place, keeping the first occurrence. j-- offsets the shift after
     * remove so the next element is not skipped. Example: [A(emp 1), B(emp 1), C(user x), D(user
     * x)] becomes [A, C].
     */
    private void filter(ArrayList<UnitInfo.Employee> names) {
        for (int i = 0; i < names.size(); i++) {
            UnitInfo.Employee emp1 = names.get(i);
            for (int j = i + 1; j < names.size(); j++) {
                UnitInfo.Employee emp2 = names.get(j);
                if (!StringUtils.isEmpty(emp1.getEmployeeId()) && emp1.getEmployeeId().equals(emp2.getEmployeeId())) {
                    names.remove(j);
                    j--;
                } else if (!StringUtils.isEmpty(emp1.getUserId()) && emp1.getUserId().equals(emp2.getUserId())) {
                    names.remove(j);
                    j--;
                }
            }
        }

        // Runs after de-duplication, so unselectable employees are dropped however they entered
        // the list.
        Iterator<UnitInfo.Employee> iterator = names.iterator();
        while (iterator.hasNext()) {
            UnitInfo.Employee employee = iterator.next();
            if (isUnSelectableUser(employee.getUserId(), employee.getEmployeeId())) {
                iterator.remove();
            }
        }
    }
}
