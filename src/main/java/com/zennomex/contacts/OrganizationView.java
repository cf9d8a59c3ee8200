package com.zennomex.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.TenantUserInfo;

/**
 * One of the user's companies on the profile screen: its name, the user's position there, and
 * tags for the master company and for a company not joined yet.
 */
public class OrganizationView extends FrameLayout {

    public OrganizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_view_organization, this);
    }

    public OrganizationView(Context context, TenantUserInfo tenantUserInfo) {
        this(context, (AttributeSet) null);
        ((TextView) findViewById(R.id.tv_company)).setText(tenantUserInfo.getTenantName());
        ((TextView) findViewById(R.id.tv_position)).setText(tenantUserInfo.getMasterPosition());
        findViewById(R.id.tv_master_flag).setVisibility(tenantUserInfo.getMasterOrganization() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tip).setVisibility("N".equals(tenantUserInfo.getHaveJoin()) ? View.VISIBLE : View.GONE);
    }
}
