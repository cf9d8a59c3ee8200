/*
 * Asks for the permissions a subclass lists that aren't granted yet, once per onCreate, and
 * reports the outcome through one of two abstract callbacks. When nothing is missing, success is
 * called straight from onCreate and no system dialog appears. Otherwise the outcome comes from
 * onRequestPermissionsResult, matched by a private request code.
 */
package com.midebex.vpn.sangforvpn.vpndemo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建时申请子类需要的权限，结果交给 permissionGrantedSuccess / permissionGrantedFail
 */
public abstract class BaseCheckPermissionActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 0x50;

    protected abstract String[] getNeedPermissions();

    protected abstract void permissionGrantedSuccess();

    protected abstract void permissionGrantedFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        // getNeedPermissions must not return null, since the loop iterates over it directly.
        for (String permission : getNeedPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionGrantedSuccess();
        } else {
            // Only the missing permissions are requested, so grantResults covers just those.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // An empty result means the request was interrupted, and it counts as failure.
        if (grantResults.length == 0) {
            permissionGrantedFail();
            return;
        }
        // One denial fails the whole request; success needs every requested permission granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGrantedFail();
                return;
            }
        }
        permissionGrantedSuccess();
    }
}
