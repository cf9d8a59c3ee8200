/*
 * Shows another tenant's company contact groups, passed in as a parcelable ContactBean list, in a
 * list whose groups are all expanded. init copies the intent list into contactBeans, which both
 * ContactAdapter and the click listener read, so group positions index the same list. Tapping a
 * child in a group of type 1 opens ContactActivity for that company's organization and for the
 * tapped unit's department.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.ContactBean;
import com.zennomex.baselibrary.bean.ContactCompany;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.ContactAdapter;

import java.util.ArrayList;

/**
 * 公司信息(其他租户通讯录)
 */

public class OtherTenantContactActivity extends BaseActivity {
    private static final String TAG = "OtherTenantContactActiv";

    private static final String EXTRA_CONTACTS = "contacts";

    @BindView(R2.id.lsv_contact)
    ExpandableListView expandableListView;

    /**
     * The adapter holds this same list instance. init uses clear and addAll to keep that
     * reference, so the listener's group positions match the adapter's.
     */
    private ArrayList<ContactBean> contactBeans = new ArrayList<>();

    private ContactAdapter contactAdapter;

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_other_tenant;
    }

    public static void startActivity(Activity activity, ArrayList<ContactBean> contactBeans) {
        Intent intent = new Intent(activity, OtherTenantContactActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_CONTACTS, contactBeans);
        activity.startActivity(intent);
    }

    /**
     * 页面业务处理
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    private void init() {
        // Passing null removes the default expand/collapse arrow from the groups.
        expandableListView.setGroupIndicator(null);
        ArrayList<ContactBean> cs = getIntent().getParcelableArrayListExtra(EXTRA_CONTACTS);
        contactBeans.clear();
        contactBeans.addAll(cs);
        contactAdapter = new ContactAdapter(this, contactBeans);
        expandableListView.setAdapter(contactAdapter);
        expandableListView.setOnChildClickListener(onChildClickListener);
        // Expands each group with animation, one call for each index from 0 to size minus 1.
        for (int i = 0; i < contactBeans.size(); i++) {
            expandableListView.expandGroup(i, true);
        }
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Only type 1 groups react. Other group types fall through and return false.
            int type = contactAdapter.getGroupType(groupPosition);
            if (type == 1) { //部门
                ContactCompany contactCompany = contactBeans.get(groupPosition).getContactCompany();
                // childPosition is used directly as an index into that company's units list to get
                // the department id.
                ContactActivity.startActivity(OtherTenantContactActivity.this, contactCompany.getOrganizationId(), contactCompany.getUnits().get(childPosition).getDeptId());
            }
            // Returning false leaves the click unconsumed, so the list's default child-click
            // handling still runs.
            return false;
        }
    };
}
