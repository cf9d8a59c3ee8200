/*
 * Builds the contacts home screen as an expandable list of sections: an optional "my group" entry,
 * the user's company with its departments, an entry for other tenants, and frequent contacts read
 * from the local database. The presenter loads the main contact list, and onMainContactList
 * rebuilds the shared contactBeans list that the adapter displays. A tenant-change event on the
 * RxBus triggers the same reload. Group and child clicks open other screens depending on the
 * section type. A long press on a frequent contact offers deletion, after which the frequent
 * section is refreshed in place.
 */
package com.zennomex.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.ContactBean;
import com.zennomex.baselibrary.bean.ContactCompany;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.ContactOften;
import com.zennomex.baselibrary.bean.ContactOther;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.OftenContact;
import com.zennomex.baselibrary.greendao.gen.DaoSession;
import com.zennomex.baselibrary.rxbus.MasterTenantUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.activity.ContactActivity;
import com.zennomex.contacts.activity.ContactSearchActivity;
import com.zennomex.contacts.activity.EmployeeActivity;
import com.zennomex.contacts.activity.OtherTenantContactActivity;
import com.zennomex.contacts.adapter.ContactAdapter;
import com.zennomex.contacts.presenter.ContactFragPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/contact/contactfragment")
public class ContactFragment extends BaseFragment<ContactFragPresenter, IContactFragment>
        implements IContactFragment {

    private static final String TAG = "ContactFragment";

    @BindView(R2.id.lsv_contact)
    ExpandableListView lsvContact;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    /**
     * Backing list handed to the adapter; it is only cleared and appended to, never replaced, so
     * the adapter keeps seeing it. Each bean's type selects its payload: 0 holds a ContactOther, 1
     * a ContactCompany, 2 a ContactOften, and 3 carries none and is inserted between sections.
     */
    private ArrayList<ContactBean> contactBeans = new ArrayList<>();
    /**
     * Main list from the last successful load; used to find other tenants and to decide whether
     * the frequent section may be shown.
     */
    private ArrayList<ContactMain> contactMains;
    private ContactAdapter contactFragmentAdapter;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Used only to delete frequent contacts by key.
     */
    private DaoSession mDaoSession;

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init() {
        mDaoSession = GreenDaoManager.getInstance().getDaoSession();
        lsvContact.setGroupIndicator(null);
        // The adapter is attached before the first load, so onMainContactList can notify it.
        contactFragmentAdapter = new ContactAdapter(getContext(), contactBeans);
        lsvContact.setAdapter(contactFragmentAdapter);
        getPresenter().getMainContactList();
        lsvContact.setOnGroupClickListener(onGroupClickListener);
        lsvContact.setOnChildClickListener(onChildClickListener);
        lsvContact.setOnItemLongClickListener(onItemLongClickListener);
        // The subscription reloads the list on every master-tenant change and is disposed with the
        // others in onDestroy.
        compositeDisposable.add(RxBus.get().register(MasterTenantUpdateEvent.class,
                AndroidSchedulers.mainThread(), this::onMasterTenantChanged));
    }

    private void onMasterTenantChanged(MasterTenantUpdateEvent event) {
        getPresenter().getMainContactList();
    }

    private ExpandableListView.OnGroupClickListener onGroupClickListener
            = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Group type 0 is an entry row; its code decides between opening the other tenants,
            // built from the stored main list, and opening the group screen.
            int type = contactFragmentAdapter.getGroupType(groupPosition);
            if (type == 0) {
                ContactOther contactOther = contactBeans.get(groupPosition).getContactOther();
                if (contactOther.getCode() == ContactOther.CODE.CODE_OTHER_TENANT) {
                    OtherTenantContactActivity.startActivity(getActivity(),
                            getPresenter().getOtherTenantContactBeans(contactMains));
                } else if (contactOther.getCode() == ContactOther.CODE.CODE_MY_GROUP) {
                    // 我的群组
                    ARouter.getInstance().build("/him/mygroup").navigation();
                }
            }
            // Returning false keeps the list's default expand and collapse for every group.
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener onChildClickListener
            = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // Children are departments for type 1 and frequent contacts for type 2; childPosition
            // indexes the matching list of the clicked group.
            int type = contactFragmentAdapter.getGroupType(groupPosition);
            // 所在公司的点击
            if (type == 1) {
                ContactCompany company = contactBeans.get(groupPosition).getContactCompany();
                ContactCompany.Dept dept = company.getUnits().get(childPosition);
                ContactActivity.startActivity(getActivity(), company.getOrganizationId(), dept.getDeptId());
            } else if (type == 2) {
                // 常用联系人的点击
                OftenContact contact = contactBeans.get(groupPosition).getContactOften()
                        .getOftenContacts().get(childPosition);
                EmployeeActivity.startActivity(getActivity(), contact.getUserId(), contact.getTenantId(),
                        contact.getEmployeeId(), contact.getNickName(), false);
            }
            // Returning false reports the click as unhandled in both cases.
            return false;
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener
            = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is found again from the pressed view's coordinates, then its flat position
            // is converted to a packed group/child position.
            int pt = lsvContact.pointToPosition((int) view.getX(), (int) view.getY());
            if (pt != AdapterView.INVALID_POSITION) {
                long pos = lsvContact.getExpandableListPosition(pt);
                // 判断当前point是child还是group
                final int itemChild = ExpandableListView.getPackedPositionChild(pos);
                final int itemGroup = ExpandableListView.getPackedPositionGroup(pos);
                // A child index of -1 marks a group row, and long presses on group rows do
                // nothing.
                if (itemChild == -1) {
                    // 点击的是group
                } else {
                    // Only rows under the frequent-contacts section (type 2) offer deletion.
                    if (contactBeans.get(itemGroup).getType() == 2) {
                        // 删除常用联系人
                        final OftenContact oftenContact = contactBeans.get(itemGroup).getContactOften()
                                .getOftenContacts().get(itemChild);
                        showOptionsDialog(oftenContact);
                    }
                }

            }
            // Returning true consumes every long press, including presses on rows that have no
            // options.
            return true;
        }
    };

    private void showOptionsDialog(OftenContact oftenContact) {
        // The dialog has one item, so any selection deletes the contact.
        String[] items = {Utils.getString(R.string.base_delete)};
        final OptionsPopupDialog optionsPopupDialog = OptionsPopupDialog.newInstance(getContext(), items);
        optionsPopupDialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                removeOftenContact(oftenContact);
                // After the delete, the frequent list is reloaded so the removed contact
                // disappears without a full reload.
                makeOftenContacts();
            }
        }).show();
    }

    private void removeOftenContact(OftenContact oftenContact) {
        // A null contact is ignored; otherwise its database row is deleted by its id.
        if (oftenContact != null) {
            mDaoSession.getOftenContactDao().deleteByKey(oftenContact.getId());
        }
    }

    @Override
    public void onMainContactList(boolean isSuccess, ArrayList<ContactMain> contactMains, String msg) {
        // On failure the previous sections stay on screen.
        if (!isSuccess) {
            Toast(msg);
            return;
        }
        // Sections are rebuilt from scratch in a fixed order. Example: with IM enabled, a company,
        // at least one other tenant, a non-empty main list and a frequent list, the types become
        // 0, 3, 1, 3, 0, 3, 2, which is seven groups.
        contactBeans.clear();
        // 群组
        if (Constants.IM_ENABLE) {
            ContactBean startBean = new ContactBean();
            startBean.setType(0);
            ContactOther contactOtherOne = new ContactOther();
            contactOtherOne.setCode(ContactOther.CODE.CODE_MY_GROUP);
            contactOtherOne.setTitle(Utils.getString(R.string.base_my_group));
            contactOtherOne.setResIcon(R.drawable.contact_icon_mygroup);
            startBean.setContactOther(contactOtherOne);
            contactBeans.add(startBean);
            // The spacer after the group entry is added only when main contacts follow.
            if (contactMains != null && contactMains.size() > 0) {
                ContactBean other_space = new ContactBean();
                other_space.setType(3);
                contactBeans.add(other_space);
            }
        }
        // Stored before addContactOften runs, since that method checks this field.
        this.contactMains = contactMains;
        // 公司信息
        ContactCompany contactCompany = getPresenter().getContactCompany(contactMains);
        if (contactCompany != null) {
            ContactBean contact_bean_company = new ContactBean();
            contact_bean_company.setType(1);
            contact_bean_company.setContactCompany(contactCompany);
            contactBeans.add(contact_bean_company);
        }
        // 其他公司
        if (getPresenter().getOtherTenants(contactMains).size() > 0) {
            ContactBean other_space = new ContactBean();
            other_space.setType(3);
            contactBeans.add(other_space);
            ContactBean startBean = new ContactBean();
            startBean.setType(0);
            ContactOther contactOtherOne = new ContactOther();
            contactOtherOne.setCode(ContactOther.CODE.CODE_OTHER_TENANT);
            contactOtherOne.setResIcon(R.drawable.base_icon_other_company);
            contactOtherOne.setTitle(Utils.getString(R.string.base_other_company));
            startBean.setContactOther(contactOtherOne);
            contactBeans.add(startBean);
        }
        // 常用联系人
        List<OftenContact> contacts = getPresenter().getOftenContacts();
        // addContactOften still skips the section when the main list is null or empty.
        if (contacts != null) {
            addContactOften(contacts);
        }
        contactFragmentAdapter.notifyDataSetChanged();
        // Every group, spacers included, is expanded, with the loop running from the last index to
        // the first.
        for (int i = contactBeans.size() - 1; i >= 0; i--) {
            lsvContact.expandGroup(i, true);
        }
        // The empty view shows only when no section was added, for example with IM disabled and no
        // company, no other tenant and no frequent section.
        emptyView.setVisibility(contactBeans.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @OnClick(R2.id.rlt_search)
    void onSearchClick() {
        ContactSearchActivity.startActivity(getActivity());
    }

    private void addContactOften(List<OftenContact> contacts) {
        // The frequent section appears only alongside a non-empty main list.
        if (contactMains == null || contactMains.size() == 0) {
            return;
        }
        // A spacer always comes before the frequent section, and the section is appended last.
        ContactBean other_space = new ContactBean();
        other_space.setType(3);
        contactBeans.add(other_space);
        ContactBean contact_bean_often_contact = new ContactBean();
        contact_bean_often_contact.setType(2);
        ContactOften contactOften = new ContactOften();
        contactOften.setResId(R.drawable.base_icon_often_contact);
        contactOften.setTitle(Utils.getString(R.string.base_often_contact));
        contactOften.setOftenContacts(contacts);
        contact_bean_often_contact.setContactOften(contactOften);
        contactBeans.add(contact_bean_often_contact);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads frequent contacts each time the fragment becomes visible, so the section
        // reflects the currently stored list.
        makeOftenContacts();
    }

    private void makeOftenContacts() {
        List<OftenContact> contacts = getPresenter().getOftenContacts();
        // When contactBeans is empty nothing is added, but the adapter is still notified.
        if (contacts != null && contactBeans.size() > 0) {
            // Relies on the frequent section being the last bean. If it is, its list is swapped in
            // place; otherwise a new section is appended, still subject to addContactOften's
            // main-list check.
            ContactBean contactBean = contactBeans.get(contactBeans.size() - 1);
            if (contactBean.getType() == 2) {
                contactBean.getContactOften().setOftenContacts(contacts);
            } else {
                addContactOften(contacts);
            }
        }
        contactFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_contact;
    }

    @Override
    protected ContactFragPresenter createPresenter() {
        return new ContactFragPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the RxBus subscription so tenant events stop reaching this fragment.
        compositeDisposable.clear();
    }

    @Override
    protected IContactFragment createView() {
        return ContactFragment.this;
    }
}
