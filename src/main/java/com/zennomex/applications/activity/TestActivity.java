/*
 * Routed activity that shows a layout and, in goTestB, toasts what the injected apps provider
 * returns for a fixed id.
 */
package com.zennomex.applications.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.applications.R;
import com.zennomex.baselibrary.communication.IAppsProvider;

@Route(path = "/test/activity")
public class TestActivity extends AppCompatActivity {
    @Autowired
    IAppsProvider appsProvider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Injection fills appsProvider, so it must run before goTestB is invoked, or that call
        // dereferences null.
        ARouter.getInstance().inject(this);
    }

    public void goTestB(View v) {
        // The provider's return value is passed directly as the toast text.
        Toast.makeText(this, appsProvider.getCommonApps("ssss-1111-22222"), Toast.LENGTH_SHORT).show();
    }
}
