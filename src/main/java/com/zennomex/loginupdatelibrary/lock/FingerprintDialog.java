/*
 * Shows a borderless dialog that starts fingerprint authentication as soon as it is constructed
 * and reports the outcome to a FingerCheckListener. The constructor inflates the layout, gets the
 * FingerprintManager and a CancellationSignal, wires the cancel button, then calls authenticate;
 * sensor messages are written into the tip text. Success notifies the listener and dismisses, a
 * lockout error closes the dialog after 500 ms, and the cancel button cancels the signal,
 * dismisses and notifies the listener. The one signal is shared by the cancel button, cancel() and
 * authenticate, and once canceled it is not replaced, so the dialog does not listen again.
 */
package com.zennomex.loginupdatelibrary.lock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.zennomex.loginupdatelibrary.R;

public class FingerprintDialog extends Dialog {
    private TextView tvTip, tvCancel;
    private FingerprintManager fingerprintManager;
    /**
     * One signal per dialog: it is passed to authenticate and canceled by both the cancel button
     * and cancel(); nothing here creates a new one after cancellation.
     */
    private CancellationSignal signal;
    private FingerprintManager.AuthenticationCallback mCallback;
    private Context mContext;
    private FingerCheckListener mFingerCheckListener;

    public FingerprintDialog(@NonNull Context context, FingerCheckListener fingerCheckListener) {
        super(context, R.style.Dialog_No_Border);
        mContext = context;
        setContentView(R.layout.logineipa_dialog_fingerprint);
        // Order matters: the layout must be set before initView looks up views, and initData must
        // run first because the cancel button and authenticate both use the manager and signal it
        // creates.
        initData();
        initView();
        initFingerprint();
        mFingerCheckListener = fingerCheckListener;
    }

    @TargetApi(23)
    private void initData() {
        fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        signal = new CancellationSignal();
    }

    private void initView() {
        tvTip = findViewById(R.id.tv_tip);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the sensor before closing so no callback arrives for a dismissed dialog;
                // this button is the only path that reports onCheckCancel.
                signal.cancel();
                dismiss();
                mFingerCheckListener.onCheckCancel();
            }
        });
    }

    @Override
    public void cancel() {
        // Back press or an outside touch goes through cancel(); the sensor is stopped here, but
        // the listener is not told.
        signal.cancel();
        super.cancel();
    }

    @TargetApi(23)
    private void initFingerprint() {
        // Without USE_FINGERPRINT permission no callback is built and nothing listens, so the
        // dialog stays open until it is canceled.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                tvTip.setText(errString);
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {//错误次数过多被锁定时，延迟500毫秒关闭对话框
                    closeDialog(500L);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
                tvTip.setText(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                tvTip.setText("指纹识别成功");
                // The listener is notified before dismiss, so it runs while the dialog is still
                // showing.
                mFingerCheckListener.onCheckSuccess();
                dismiss();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                tvTip.setText("指纹识别失败");
            }
        };
        fingerprintManager.authenticate(null, signal, 0 /* flags */, mCallback, null);
    }

    /**
     * Posts dismiss on the main looper after delayMillis; with the lockout value of 500 the error
     * text stays visible for half a second.
     */
    private void closeDialog(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
    }

    public interface FingerCheckListener {
        void onCheckSuccess();

        void onCheckCancel();
    }
}
