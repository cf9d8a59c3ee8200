/*
 * Loads the signed-in user's top-level contact list and shapes it for the contacts screen.
 * getMainContactList first shows any copy cached in greenDAO, then requests a fresh list whose
 * result is shown and written back over the same cache row. The other public methods turn a
 * ContactMain list into view models. The master tenant becomes a ContactCompany, and the other
 * tenants become ContactBean rows with separators between them. Frequently used contacts come from
 * a separate table filtered by the same user id.
 */
package com.zennomex.contacts.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.baselibrary.bean.ContactBean;
import com.zennomex.baselibrary.bean.ContactCompany;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.Contact;
import com.zennomex.baselibrary.greendao.bean.OftenContact;
import com.zennomex.baselibrary.greendao.gen.ContactDao;
import com.zennomex.baselibrary.greendao.gen.OftenContactDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.fragment.IContactFragment;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ContactFragPresenter extends BasePresenter<IContactFragment> {
    private static final String TAG = "ContactFragPresenter";
    /**
     * Read once when the presenter is created; every cache query and write here is keyed by this
     * value.
     */
    private String userId = SPConfig.getString("sp_userid", "");
    private ContactDao contactDao = GreenDaoManager.getInstance().getDaoSession().getContactDao();
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public void getMainContactList() {
        // The cached main list is the row for this user whose org and dept ids are both empty; if
        // several rows match, the last one returned is used.
        List<Contact> list = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(userId), ContactDao.Properties.OrgId.eq(""), ContactDao.Properties.DeptId.eq("")).list();
        Contact contact = null;
        if (list != null && list.size() > 0) {
            contact = list.get(list.size() - 1);
        }
        if (contact != null) {
            // Keeping the row's primary key lets onContactMainListAccept replace this row instead
            // of inserting a second one.
            id = contact.getId();
            ArrayList<ContactMain> contactMainList = new Gson().fromJson(contact.getBody(), new TypeToken<ArrayList<ContactMain>>() {
            }.getType());
            // When a cache row exists, the view receives this list and then the network result, so
            // onMainContactList can be called twice per request.
            getView().onMainContactList(true, contactMainList, "");
        }

        // Constants.MULTI_TENANT chooses between the two endpoints; both yield the same list type.
        Observable<ArrayList<ContactMain>> observable =
                Constants.MULTI_TENANT ?
                apiService.getContactMainListV2()
                        :apiService.getContactMainListOrg();
        // The request runs on the io scheduler and results arrive on the main thread, so the view
        // calls and the DAO write in the callbacks run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onContactMainListAccept, this::onContactMainListError);
    }

    /**
     * Null until a cached row is found; with no id, insertOrReplace adds a new row.
     */
    private Long id;

    /**
     * Shows the fresh list, then stores it as JSON under this user with empty org and dept ids,
     * matching the key getMainContactList reads.
     */
    public void onContactMainListAccept(ArrayList<ContactMain> contactMainList) {
        getView().onMainContactList(true, contactMainList, null);
        Contact contact = new Contact();
        if (id != null) {
            contact.setId(id);
        }
        contact.setUserId(userId);
        contact.setOrgId("");
        contact.setDeptId("");
        contact.setBody(new Gson().toJson(contactMainList));
        contactDao.insertOrReplace(contact);
    }

    public void onContactMainListError(Throwable e) {
        e.printStackTrace();
        // getError turns the throwable into a string array; element 1 is passed to the view as the
        // message.
        String[] strings = getError(e);

        getView().onMainContactList(false, null, strings[1]);
    }

    public ContactCompany getContactCompany(ArrayList<ContactMain> contactMainList) {
        ContactMain master = getMasterTenant(contactMainList);
        return master != null ? makeContactCompany(master) : null;
    }

    public ArrayList<ContactBean> getOtherTenantContactBeans(ArrayList<ContactMain> contactMainList) {
        ArrayList<ContactBean> contactBeans = new ArrayList<>();
        for (int i = 0; i < contactMainList.size(); i++) {
            ContactMain contactMain = contactMainList.get(i);
            // Takes every non-master entry whether visible or not. A type 3 separator is added
            // before each company except the first, so three such entries give company, separator,
            // company, separator, company.
            if (contactMain.getMasterOrganization() != 1) {
                if (contactBeans.size() > 0) {
                    ContactBean bean = new ContactBean();
                    bean.setType(3);
                    contactBeans.add(bean);
                }
                ContactCompany company = makeContactCompany(contactMain);
                ContactBean bean = new ContactBean();
                bean.setType(1);
                bean.setContactCompany(company);
                contactBeans.add(bean);
            }
        }
        return contactBeans;
    }

    private ContactCompany makeContactCompany(ContactMain contactMain) {
        ContactCompany mainCompany = new ContactCompany();
        mainCompany.setOrganizationId(contactMain.getOrganizationId());
        mainCompany.setLogo(contactMain.getOrgLogoUrl());
        mainCompany.setName(contactMain.getOrganizationName());
        mainCompany.setUnits(getDepts(contactMain.getUnits()));
        return mainCompany;
    }

    /**
     * Joins the unit names with "-" and drops the final dash; ["A","B"] builds "A-B-" and returns
     * "A-B".
     */
    private String getDeptUnionName(ArrayList<ContactMain.Unit> units) {
        String deptName = "";
        for (ContactMain.Unit unit : units) {
            deptName += unit.getUnitName() + "-";
        }
        deptName = deptName.substring(0, deptName.length() - 1);
        return deptName;
    }

    /**
     * The first entry is always the organization-structure item. Each inner list is a chain of
     * units that becomes one dept, named by the joined chain and identified by the id of the
     * chain's last unit.
     */
    private ArrayList<ContactCompany.Dept> getDepts(ArrayList<ArrayList<ContactMain.Unit>> units) {
        ArrayList<ContactCompany.Dept> depts = new ArrayList<>();
        depts.add(new ContactCompany.Dept(R.drawable.base_icon_org, Utils.getString(R.string.base_org_struct)));
        if (units != null) {
            for (ArrayList<ContactMain.Unit> deptUnits : units) {
                ContactCompany.Dept dept = new ContactCompany.Dept();
                dept.setResId(R.drawable.base_icon_line);
                dept.setName(getDeptUnionName(deptUnits));
                dept.setDeptId(deptUnits.get(deptUnits.size() - 1).getUnitId());
                depts.add(dept);
            }
        }
        return depts;
    }

    /**
     * Returns the first entry that is both master (1) and visible (1), or null, in which case
     * getContactCompany also returns null.
     */
    private ContactMain getMasterTenant(ArrayList<ContactMain> contactMainList) {
        for (ContactMain contactMain : contactMainList) {
            if (1 == contactMain.getMasterOrganization() && contactMain.getVisibleFlag() == 1) {
                return contactMain;
            }
        }
        return null;
    }

    /**
     * Keeps entries that are visible and not master, in list order.
     */
    public ArrayList<ContactMain> getOtherTenants(ArrayList<ContactMain> contactMainList) {
        ArrayList<ContactMain> others = new ArrayList<>();
        for (ContactMain contactMain : contactMainList) {
            if (1 != contactMain.getMasterOrganization() && 1 == contactMain.getVisibleFlag()) {
                others.add(contactMain);
            }
        }
        return others;
    }

    /**
     * Returns the frequently used contacts owned by the current user id.
     */
    public List<OftenContact> getOftenContacts() {
        List<OftenContact> list = GreenDaoManager.getInstance().getDaoSession().getOftenContactDao().queryBuilder().where(OftenContactDao.Properties.OwnerId.eq(userId)).list();
        return list;
    }
}
