/*
 * Loads one person's profile, a UserInfo plus one TenantUserInfo per tenant, and turns it into
 * display data. With no userId, getUserInfo looks up tenant records by employee id or employee
 * number and sends only those to the view. With a userId it may first show a cached Employee row,
 * then merges two requests. onUserInfoAccept stores each result in a field; the error and
 * completion handlers pass those fields to the view and, on completion, cache both. The remaining
 * methods build EmployeeProperty rows, phone lists and the master name, and check the
 * frequent-contact table.
 */
package com.zennomex.contacts.presenter;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.EmployeeProperty;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.KeyValue;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.Employee;
import com.zennomex.baselibrary.greendao.bean.OftenContact;
import com.zennomex.baselibrary.greendao.gen.EmployeeDao;
import com.zennomex.baselibrary.greendao.gen.OftenContactDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.IEmployeeActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmployeeActPresenter extends BasePresenter<IEmployeeActivity> {

    private static final String TAG = "EmployeeActPresenter";

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    /**
     * Hold the latest results of the merged request; written by onUserInfoAccept and read by
     * onUserInfoError and onUserInfoComplete. They are not cleared when getUserInfo starts again.
     */
    private UserInfo userInfo;
    private ArrayList<TenantUserInfo> tenantUserInfos;

    private String ownerId = SPConfig.getString("sp_userid", "");
    private EmployeeDao mEmployeeDao = GreenDaoManager.getInstance().getDaoSession().getEmployeeDao();
    /**
     * Maps "ownerId-userId" to the primary key of the cached Employee row, so onUserInfoComplete
     * overwrites that row instead of adding one.
     */
    private HashMap<String, Long> idKeys = new HashMap<>();
    private OftenContactDao mOftenContactDao = GreenDaoManager.getInstance().getDaoSession().getOftenContactDao();

    public void getUserInfo(String userId, String employeeId, String tenantId, String employeeNum, boolean imOnly) {
        // employeeId is checked before employeeNum, so when both are given the lookup uses
        // employeeId.
        if (StringUtils.isEmpty(userId) && !StringUtils.isEmpty(employeeId)) {
            getTenantUserInfo(employeeId, tenantId);
            return;
        }
        if (StringUtils.isEmpty(userId) && !StringUtils.isEmpty(employeeNum)) {
            getTenantUserInfoByEmployeeNum(employeeNum, tenantId);
            return;
        }
        // imOnly skips the cache read. It also changes the tenant query below and prevents the
        // cache write in onUserInfoComplete.
        if (!imOnly) {
            List<Employee> list = mEmployeeDao.queryBuilder().where(EmployeeDao.Properties.OwnerId.eq(ownerId), EmployeeDao.Properties.UserId.eq(userId)).list();
            Employee employee = null;
            if (list != null && list.size() > 0) {
                // If several cached rows match, the last one returned is used.
                employee = list.get(list.size() - 1);
            }
            if (employee != null) {
                idKeys.put(ownerId + "-" + userId, employee.getId());
                String bodyUserInfo = employee.getBodyUserInfo();
                String bodyTenantInfo = employee.getBodyTenantInfo();
                UserInfo userInfo = new Gson().fromJson(bodyUserInfo, UserInfo.class);
                ArrayList<TenantUserInfo> tenantInfoList = new Gson().fromJson(bodyTenantInfo, new TypeToken<ArrayList<TenantUserInfo>>() {
                }.getType());
                // The cached profile is shown only when both JSON bodies parse to non-null values.
                if (userInfo != null && tenantInfoList != null) {
                    getView().onUserInfo(userInfo, tenantInfoList);
                }
            }
        }

        Observable<UserInfo> observable =
                Constants.MULTI_TENANT ?
                        apiService.getUserInfo(userId)
                        :apiService.getUserInfoOrg(userId);
        // With imOnly the tenant list is queried by userId with "im" and no employee or tenant id;
        // otherwise by employeeId and tenantId. The employee-number argument is always null here.
        Observable<ArrayList<TenantUserInfo>> observable1 =
                Constants.MULTI_TENANT ?
                        apiService.getTenantUserInfos(imOnly ? null : employeeId, null, imOnly ? null : tenantId, imOnly ? userId : null, imOnly ? "im" : null).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        :apiService.getTenantUserInfosOrg(imOnly ? null : employeeId, null, imOnly ? null : tenantId, imOnly ? userId : null, imOnly ? "im" : null).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        LogUtils.e(TAG, employeeId + "----" + tenantId + "----" + userId);
        // mergeArrayDelayError subscribes to both requests and holds any error until the other
        // source ends. onUserInfoError therefore runs after a successful result has been stored,
        // and onUserInfoComplete runs only if neither request fails.
        Observable.mergeArrayDelayError(
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                observable1
        )
                .subscribe(this::onUserInfoAccept, this::onUserInfoError, () -> onUserInfoComplete(userId, imOnly));
    }

    private void getTenantUserInfo(String employeeId, String tenantId) {
        Observable<ArrayList<TenantUserInfo>> observable1 =
                Constants.MULTI_TENANT ?
                        apiService.getTenantUserInfos(employeeId, null, tenantId, null, null)
                        :apiService.getTenantUserInfosOrg(employeeId, null, tenantId, null, null);
        observable1.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTenantUserInfoAccept, this::onUserInfoError);
    }

    private void getTenantUserInfoByEmployeeNum(String employeeNum, String tenantId) {
        Observable<ArrayList<TenantUserInfo>> observable1 =
                Constants.MULTI_TENANT ?
                        apiService.getTenantUserInfos(null, employeeNum, tenantId, null, null)
                        :apiService.getTenantUserInfosOrg(null, employeeNum, tenantId, null, null);
        observable1.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTenantUserInfoAccept, this::onUserInfoError);
    }

    /**
     * The merged stream emits two types, so instanceof decides which field to fill. A failed
     * UserInfo is still stored after its message is toasted.
     */
    private void onUserInfoAccept(Object object) {
        if (object instanceof UserInfo) {
            userInfo = (UserInfo) object;
            if (userInfo.isFailed()) {
                Toast.makeText(Hippius.getApplicationContext(), userInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (object instanceof ArrayList) {
            tenantUserInfos = (ArrayList<TenantUserInfo>) object;
        }
    }

    /**
     * Serializes each tenant's id, employee id and employee number as a KeyValue into a JSON
     * array; null input gives "".
     */
    public String getTenantIdList(ArrayList<TenantUserInfo> tenantUserInfos) {
        if (tenantUserInfos == null) {
            return "";
        }
        ArrayList<KeyValue> tenants = new ArrayList<>();
        for (TenantUserInfo tenantUserInfo : tenantUserInfos) {
            KeyValue keyValue = new KeyValue();
            keyValue.setPropertyKey(tenantUserInfo.getTenantId());
            keyValue.setPropertyValue(tenantUserInfo.getEmployeeId());
            keyValue.setPropertyValue2(tenantUserInfo.getEmployeeNum());
            tenants.add(keyValue);
        }
        return new Gson().toJson(tenants);
    }

    /**
     * Lookups by employee id or number have no UserInfo, so the view receives null for it.
     */
    private void onTenantUserInfoAccept(ArrayList<TenantUserInfo> tenantUserInfos) {
        getView().onUserInfo(null, tenantUserInfos);
    }

    private void onUserInfoError(Throwable e) {
        e.printStackTrace();
        // The view still gets whichever result arrived before the failure.
        if (userInfo != null || tenantUserInfos != null) {
            getView().onUserInfo(userInfo, tenantUserInfos);
        }
    }

    /**
     * The view is updated even if only one result is present, but the cache is written only when
     * neither is null and imOnly is false.
     */
    private void onUserInfoComplete(String userId, boolean imOnly) {
        if (userInfo != null || tenantUserInfos != null) {
            getView().onUserInfo(userInfo, tenantUserInfos);
        }
        if (imOnly) {
            return;
        }
        if (userInfo != null && tenantUserInfos != null) {
            Long id = idKeys.get(ownerId + "-" + userId);
            Employee employee = new Employee();
            employee.setOwnerId(ownerId);
            employee.setUserId(userId);
            if (id != null) {
                employee.setId(id);
            }
            employee.setBodyUserInfo(new Gson().toJson(userInfo));
            employee.setBodyTenantInfo(new Gson().toJson(tenantUserInfos));
            mEmployeeDao.insertOrReplace(employee);
        }
    }

    /**
     * Rows come only from the master tenant chosen by getMasterTenantUserInfo; a null master gives
     * an empty list.
     */
    public ArrayList<EmployeeProperty> getEmployeeProperties(UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos) {
        TenantUserInfo master = getMasterTenantUserInfo(tenantUserInfos);
        ArrayList<EmployeeProperty> epList = makeToEPs(master);
        return epList;
    }

    public ArrayList<EmployeeProperty> getOtherTenantEps(ArrayList<TenantUserInfo> tenantUserInfos) {
        ArrayList<EmployeeProperty> otherEps = new ArrayList<>();
        for (int i = 0; i < tenantUserInfos.size(); i++) {
            TenantUserInfo other = tenantUserInfos.get(i);
            // Only entries with masterOrganization 0 are included. A type 1 spacer row is placed
            // before each group except the first, so two tenants give rows A, spacer, rows B.
            if (other.getMasterOrganization() == 0) {
                if (otherEps.size() > 0) {
                    EmployeeProperty space = new EmployeeProperty();
                    space.setType(1);
                    otherEps.add(space);
                }
                ArrayList<EmployeeProperty> ep = makeToEPs(other);
                otherEps.addAll(ep);
            }
        }
        return otherEps;
    }

    /**
     * Starts with a company row holding the tenant name. "unit" properties are skipped, "position"
     * is expanded through makeUnits, and every other property is copied as a type 0 row.
     */
    private ArrayList<EmployeeProperty> makeToEPs(TenantUserInfo master) {
        ArrayList<EmployeeProperty> epList = new ArrayList<>();
        if (master == null) {
            return epList;
        }
        EmployeeProperty company = new EmployeeProperty();
        company.setPropertyKey(Utils.getString(R.string.base_company));
        company.setPropertyValue(master.getTenantName());
        epList.add(company);
        for (TenantUserInfo.Property property : master.getPropertyList()) {
            if ("unit".equals(property.getKey())) {
                continue;
            }
            if ("position".equals(property.getKey())) {
                ArrayList<EmployeeProperty> eps = makeUnits(master.getTenantId(), property.getPropertyValues(), property, master);
                epList.addAll(eps);
                continue;
            }
            EmployeeProperty employeeProperty = new EmployeeProperty();
            employeeProperty.setType(0);
            employeeProperty.setKey(property.getKey());
            employeeProperty.setPropertyKey(property.getPropertyKey());
            employeeProperty.setPropertyType(property.getPropertyType());
            employeeProperty.setPropertyValue(property.getPropertyValue());
            epList.add(employeeProperty);
        }
        return epList;
    }

    /**
     * Builds one "unit" row per position value. The primary position is inserted at index 0 and
     * the others are appended; [sub1, primary, sub2] gives [primary, sub1, sub2].
     */
    private ArrayList<EmployeeProperty> makeUnits(String tenantId, ArrayList<TenantUserInfo.PropertyValue> propertyValues, TenantUserInfo.Property property, TenantUserInfo master) {
        ArrayList<EmployeeProperty> eps = new ArrayList<>();
        for (TenantUserInfo.PropertyValue propertyValue : propertyValues) {
            EmployeeProperty employeeProperty = new EmployeeProperty();
            employeeProperty.setType(0);
            employeeProperty.setTenantId(tenantId);
            employeeProperty.setUnitId(propertyValue.getUnitId());
            employeeProperty.setPropertyType(property.getPropertyType());
            employeeProperty.setKey("unit");
            // 在职位名前拼接所属部门名称
            String unitName = propertyValue.getName();
            TenantUserInfo.PropertyValue unit = master.getUnitByUnitId(propertyValue.getUnitId());
            if (unit != null) {
                // For example, unit "Sales" and position "Manager" give "Sales-Manager"; with no
                // matching unit only the position name is kept.
                unitName = unit.getName() + "-" + unitName;
            }
            employeeProperty.setPropertyValue(unitName);
            if (1 == propertyValue.getPrimary()) {
                employeeProperty.setPropertyKey(Utils.getString(R.string.base_dept_pos));
                eps.add(0, employeeProperty);
            } else {
                employeeProperty.setPropertyKey(Utils.getString(R.string.base_sub_dept_pos));
                eps.add(employeeProperty);
            }
        }
        return eps;
    }

    /**
     * Prefers the first entry with masterOrganization 1. Otherwise it returns the first entry, and
     * it returns null for a null or empty list.
     */
    public TenantUserInfo getMasterTenantUserInfo(ArrayList<TenantUserInfo> tenantUserInfos) {
        if (tenantUserInfos == null) {
            return null;
        }
        for (TenantUserInfo tenantUserInfo : tenantUserInfos) {
            if (tenantUserInfo.getMasterOrganization() == 1) {
                return tenantUserInfo;
            }
        }
        if (tenantUserInfos != null && tenantUserInfos.size() > 0) {
            return tenantUserInfos.get(0);
        }
        return null;
    }

    /**
     * With a userId, matches frequent contacts by userId and owner; otherwise by employee id,
     * tenant id and owner.
     */
    public boolean isOftenContact(String userId, String employeeld, String tenantId) {
        if (!StringUtils.isEmpty(userId)) {
            List<OftenContact> list = mOftenContactDao.queryBuilder().where(OftenContactDao.Properties.UserId.eq(userId), OftenContactDao.Properties.OwnerId.eq(ownerId)).list();
            return list != null && list.size() > 0;
        }
        List<OftenContact> list = mOftenContactDao.queryBuilder().where(OftenContactDao.Properties.EmployeeId.eq(employeeld), OftenContactDao.Properties.TenantId.eq(tenantId),OftenContactDao.Properties.OwnerId.eq(ownerId)).list();
        return list != null && list.size() > 0;
    }

    /**
     * Gathers "mobile" values from all tenants in the order first seen, skipping empty values and
     * duplicates.
     */
    public ArrayList getPhones(ArrayList<TenantUserInfo> mUserInfos) {
        ArrayList<String> phones = new ArrayList<>();
        if (mUserInfos == null) {
            return phones;
        }
        for (TenantUserInfo tenantUserInfo : mUserInfos) {
            for (TenantUserInfo.Property property : tenantUserInfo.getPropertyList()) {
                if ("mobile".equals(property.getKey())) {
                    String value = property.getPropertyValue();
                    if (!isExistValue(value, phones)) {
                        phones.add(property.getPropertyValue());
                    }
                }
            }
        }
        return phones;
    }

    /**
     * Returns the "name" property of the master tenant, or "" when the list is null or no name
     * property exists.
     */
    public String getMasterName(ArrayList<TenantUserInfo> mUserInfos) {
        if (mUserInfos == null) {
            return "";
        }
        TenantUserInfo masterTenantUserInfo = getMasterTenantUserInfo(mUserInfos);
        if (masterTenantUserInfo != null) {
            for (TenantUserInfo.Property property : masterTenantUserInfo.getPropertyList()) {
                if ("name".equals(property.getKey())) {
                    return property.getPropertyValue();
                }
            }
        }
        return "";
    }

    /**
     * Returns true for an empty value, so getPhones treats it as already present and skips it.
     */
    private boolean isExistValue(String phone, ArrayList<String> mPhones) {
        if (StringUtils.isEmpty(phone)) {
            return true;
        }
        for (String s : mPhones) {
            if (phone != null && phone.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
