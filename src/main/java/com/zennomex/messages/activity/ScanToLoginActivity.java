/*
 * Confirms a QR-code web login. The code id arrives in the CODE_ID extra. A non-empty id sends a
 * "scan" request through the presenter, and the login and cancel buttons send "login" or "cancel"
 * for the same id. Each request shows a loading indicator, which the matching result callback
 * dismisses. A successful login or cancel closes the screen, and any failure shows a dialog whose
 * OK button also closes it.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.TipDialog2;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.presenter.ScanToLoginPresenter;

/**
 * 扫码登录确认界面
 **/
@Route(path = "/scan/web/login")
public class ScanToLoginActivity extends BaseActivity<ScanToLoginPresenter, IScanToLoginActivity> implements IScanToLoginActivity {

    @BindView(R2.id.tv_login_confirm)
    TextView tvLoginConfirm;

    private static final String CODE_ID = "CODE_ID";
    /**
     * Set once in onBindView. The button handlers do nothing while it is empty.
     */
    private String qrCodeId;

    /**
     * Starts this screen with the code id stored under CODE_ID. The screen can also be opened
     * through its ARouter path, and it reads the same extra either way.
     */
    public static void startActivity(Activity fromActivity, String codeId) {
        Intent intent = new Intent(fromActivity, ScanToLoginActivity.class);
        intent.putExtra(CODE_ID, codeId);
        fromActivity.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_scan_to_login;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        String loginConfirm = Utils.getString(R.string.msg_login_confirm);
        tvLoginConfirm.setText(loginConfirm);
        qrCodeId = getIntent().getStringExtra(CODE_ID);// get codeId
        // Without an id, no request is sent, and pressing OK in the dialog finishes the screen.
        if (StringUtils.isEmpty(qrCodeId)) {
            showTipDialog(Utils.getString(R.string.base_scan_error_result));
        } else {
            showLoading();
            // This is only the first request. Logging in waits until the user presses the login
            // button.
            getPresenter().startToScan(qrCodeId, "scan");// 请求扫码到登录确认页面
        }
    }

    @Override
    protected ScanToLoginPresenter createPresenter() {
        return new ScanToLoginPresenter();
    }

    @Override
    protected IScanToLoginActivity createView() {
        return this;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @OnClick(R2.id.btn_msg_scan_login)
    public void doLogin() {
        // No request is sent without an id. In that case the error dialog from onBindView is the
        // way out.
        if (StringUtils.isEmpty(qrCodeId)) {
            return;
        }
        showLoading();
        getPresenter().scanToLogin(qrCodeId, "login");
    }

    @OnClick(R2.id.btn_msg_scan_cancel)
    public void cancel() {
        if (StringUtils.isEmpty(qrCodeId)) {
            return;
        }
        showLoading();
        getPresenter().scanToCancel(qrCodeId, "cancel");
    }

    @Override
    public void scanToLoginResult(boolean isSucceed, String result) {
        dismissLoading();
        if (isSucceed) {
            finish();
        } else {
            showTipDialog(result);
        }
    }

    @Override
    public void scanToCancelResult(boolean isSucceed, String result) {
        dismissLoading();
        if (isSucceed) {
            finish();
        } else {
            showTipDialog(result);
        }
    }

    /**
     * A successful start leaves the screen open so the user can choose login or cancel. Only a
     * failure shows the dialog.
     */
    @Override
    public void onStartScanResult(boolean isSucceed, String result) {
        dismissLoading();
        if (!isSucceed) {
            showTipDialog(result);
        }
    }

    /**
     * setCancelAble(false) keeps the dialog up until OK is pressed, and OK always finishes the
     * activity, so every error shown here ends this screen.
     */
    private void showTipDialog(String tip) {
        new TipDialog2.Builder()
                .setTitle(Utils.getString(R.string.base_tip))
                .setContent(tip)
                .setCancelAble(false)
                .setOkText(Utils.getString(R.string.base_ok))
                .setPositiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .build(this)
                .show();
    }
}
