/*
 * Shows another tenant's employee as a list of EmployeeProperty rows, passed in together with the
 * person's UserInfo. Tapping a row of view type 0 branches on its key. "mobile" opens a sheet to
 * dial, copy or save to the phone's contacts; "unit" opens ContactActivity for that tenant and
 * unit; any other key opens a sheet with copy only. Each sheet is built once and reused, and
 * clickedProperty is set before each show, so the shared listeners act on the row tapped last.
 * Saving needs read and write contact permissions; without them the number is kept in tempPhone
 * and written when request code 2 comes back.
 */
package com.zennomex.contacts.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.EmployeeProperty;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.EmployeeInfoAdapter;
import com.zennomex.contacts.adapter.OnItemClickListener;

import java.util.ArrayList;

/**
 * 员工信息(其他租户通讯录)
 */

public class OtherTenantEmpInfoActivity extends BaseActivity {
    private static final String EXTRA_EMPLOYEE_PROPERTIES = "employee_property";
    private static final String EXTRA_STAFF_INFO = "staff_info";

    /**
     * The adapter and the click listener share this list, so adapter positions index it directly.
     */
    private ArrayList<EmployeeProperty> mEmployeeProperties = new ArrayList<>();
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    private EmployeeInfoAdapter employeeInfoAdapter;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Only view type 0 rows react, and the position is used unchanged on
            // mEmployeeProperties.
            int itemType = employeeInfoAdapter.getItemViewType(position);
            if (itemType == 0) {
                EmployeeProperty employeeProperty = mEmployeeProperties.get(position);
                onEmployeeItemClick(employeeProperty);
            }
        }
    };

    /**
     * 手机号码点击弹窗
     */
    private BottomSheetListDialog bottomMobileDialog;

    /**
     * 除了手机号的其他item点击时的弹窗
     */
    private BottomSheetListDialog bottomValueDialog;

    /**
     * 当前点击的条目
     */
    private EmployeeProperty clickedProperty;

    /**
     * Set from the intent in init. Its nickname becomes the name of any contact saved from this
     * page.
     */
    private UserInfo userInfo;

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_other_tenant_emp_info;
    }

    public static void startActivity(Activity activity, UserInfo userInfo, ArrayList<EmployeeProperty> employeeProperties) {
        Intent intent = new Intent(activity, OtherTenantEmpInfoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_EMPLOYEE_PROPERTIES, employeeProperties);
        intent.putExtra(EXTRA_STAFF_INFO, userInfo);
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
        // Both extras are read together here; the property list fills the adapter, and userInfo is
        // kept for saving contacts.
        ArrayList<EmployeeProperty> employeeProperties = getIntent().getParcelableArrayListExtra(EXTRA_EMPLOYEE_PROPERTIES);
        userInfo = getIntent().getParcelableExtra(EXTRA_STAFF_INFO);

        mEmployeeProperties.clear();
        mEmployeeProperties.addAll(employeeProperties);
        employeeInfoAdapter = new EmployeeInfoAdapter(this, mEmployeeProperties);
        employeeInfoAdapter.setOnItemClickListener(onItemClickListener);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(employeeInfoAdapter);
    }

    private void onEmployeeItemClick(final EmployeeProperty employeeProperty) {
        if ("mobile".equals(employeeProperty.getKey())) {
            onMobileClick(employeeProperty);
        } else if ("unit".equals(employeeProperty.getKey())) {
            //跳转到部门
            ContactActivity.startActivity(this,employeeProperty.getTenantId(),employeeProperty.getUnitId());
        } else {
            onValueClick(employeeProperty);
        }
    }

    /**
     * 手机号码点击事件
     */
    private void onMobileClick(EmployeeProperty employeeProperty) {
        // The order of items fixes the positions the listener checks: 0 dials, 1 copies, and
        // anything else saves to contacts.
        String[] items = {Utils.getString(R.string.base_dial), Utils.getString(R.string.base_copy), Utils.getString(R.string.base_save_to_contact)};
        // The sheet and its listener are built on the first tap only, and later taps reuse them.
        if (bottomMobileDialog == null) {
            bottomMobileDialog = new BottomSheetListDialog(this, items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bottomMobileDialog.dismiss();
                    if (position == 0) {
                        //拨打电话
                        dial(clickedProperty.getPropertyValue());
                    } else if (position == 1) {
                        //复制
                        copy(clickedProperty.getPropertyValue());
                    } else {
                        preContact(clickedProperty);
                    }
                }
            });
        }
        // Set after the sheet exists but before show. The listener reads clickedProperty at tap
        // time, so it acts on this row.
        clickedProperty = employeeProperty;
        bottomMobileDialog.show();
    }

    /**
     * itemClick
     */
    private void onValueClick(EmployeeProperty employeeProperty) {
        // Single item, so the listener copies on any position.
        String[] items = {Utils.getString(R.string.base_copy)};
        if (bottomValueDialog == null) {
            bottomValueDialog = new BottomSheetListDialog(this, items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bottomValueDialog.dismiss();
                    //复制
                    copy(clickedProperty.getPropertyValue());
                }
            });
        }
        // Same ordering as for the mobile sheet: the row is stored before show so the shared
        // listener copies this row's value.
        clickedProperty = employeeProperty;
        bottomValueDialog.show();
    }

    //保存到通讯录
    private String tempPhone = "";
    /**
     * If both contact permissions are held, the contact is written at once using userInfo's
     * nickname. Otherwise the number is stored and permissions are requested with code 2, which
     * onRequestPermissionsResult matches.
     */
    private void preContact(EmployeeProperty employeeProperty) {
        if (hasPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
            addContact(userInfo.getNickName(), employeeProperty.getPropertyValue());
        } else {
            tempPhone = employeeProperty.getPropertyValue();
            requestPermissions(2, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS});
        }
    }

    /**
     * 复制
     */
    private void copy(String value) {
        // Puts the value on the clipboard as plain text, then shows the "copied" toast.
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setText(value);
        Toast(getString(R.string.base_has_copy));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Checks the requested permissions again rather than reading grantResults. If they are
            // still missing, nothing is saved and tempPhone keeps the number.
            if (hasPermissions(permissions)) {
                addContact(userInfo.getNickName(), tempPhone);
            }
        }
    }

    /**
     * Makes three inserts: an empty raw contact, a name row and a phone row. The two data rows are
     * tied to the raw contact through its id.
     */
    public void addContact(String name, String phone) {
        try {
            ContentValues values = new ContentValues();
            // Empty values create a raw contact with no account set. The id parsed from the
            // returned URI links the later data rows.
            Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            //内容类型
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            //联系人名字
            values.put(StructuredName.GIVEN_NAME, name);
            Uri uri = getContentResolver().insert(Data.CONTENT_URI, values);
            // A returned URI ending in "/0" is treated as a refused write. The permission message
            // is shown and the method returns before the phone row is written.
            if (uri.toString().endsWith("/0")) {
                Toast(Utils.getString(R.string.base_permission_contact));
                return;
            }

            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            //联系人的电话号码
            values.put(Phone.NUMBER, phone);
            //电话类型
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            getContentResolver().insert(Data.CONTENT_URI, values);
            values.clear();
            Toast(Utils.getString(R.string.base_has_save));
        } catch (Exception e){
            Toast(Utils.getString(R.string.base_permission_contact));
        }
    }

    private void dial(String mobile) {
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is requested.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }
}
