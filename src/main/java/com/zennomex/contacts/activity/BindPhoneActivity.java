/*
 * Hosts the phone-binding flow. It is started for a result with the number in an extra, reads that
 * number back, and loads BindPhoneTipFragment with it as the root fragment of the container.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.contacts.R;
import com.zennomex.contacts.fragment.BindPhoneTipFragment;

public class BindPhoneActivity extends BaseActivity {
    private static final String PHONE="PHONE";
    private String phone;
    public static void startActivity(Activity context ,String phone){
        Intent intent=new Intent(context,BindPhoneActivity.class);
        intent.putExtra(PHONE,phone);
        // Request code 2 is what the calling activity will see in onActivityResult for this
        // screen.
        context.startActivityForResult(intent, 2);
    }
    @Override
    protected Object setLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // The extra must be read first, because the fragment is created with phone; if the extra
        // is absent, phone is null.
        readIntent(getIntent());
        loadRootFragment(R.id.flt_container, BindPhoneTipFragment.newInstance(phone));
    }

    private void readIntent(Intent intent) {
        phone=intent.getStringExtra(PHONE);
    }
}
