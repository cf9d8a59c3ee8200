/*
 * Sends the same scanLogin request for three QR-code steps (start scan, confirm login, cancel),
 * with the operation string chosen by the caller. Each public method runs the request on the IO
 * scheduler, delivers on the Android main thread, and passes the response to a pair of private
 * handlers. Those handlers turn the server's result code into a success flag plus either a QR code
 * id or a message on the view. The three flows differ only in which code counts as success and
 * which view callback receives the outcome.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.ScanLoginResult;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.activity.IScanToLoginActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ScanToLoginPresenter extends BasePresenter<IScanToLoginActivity> {

    /**
     * Obtained once per presenter from the shared RetrofitClient; all three flows call its
     * scanLogin endpoint, and only the operation argument tells the server which step is meant.
     */
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * Delivery on the main thread lets both handlers call the view directly without switching
     * threads.
     */
    public void scanToLogin(String qrCodeId, String operation) {
        apiService.scanLogin(qrCodeId, operation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::scanToLoginSuccess, this::scanToLoginError);
    }

    /**
     * Success is the code "hips.logging.in", which hands the returned QR code id to the view. For
     * any other code, "hips.qrcode.invalid" becomes the localized invalid-QR text, and every other
     * code shows the server's own message.
     */
    private void scanToLoginSuccess(ScanLoginResult result) {
        if (result == null) {
            getView().onStartScanResult(false, Utils.getString(R.string.base_unknown_error));
        }
        if (result != null && "hips.logging.in".equals(result.getCode())) {
            String qrCodeId = result.getQrCodeId();
            getView().scanToLoginResult(true, qrCodeId);
        } else {
            String message = "hips.qrcode.invalid".equals(result.getCode()) ? Utils.getString(R.string.base_invalid_qr_code) : result.getMessage();
            getView().scanToLoginResult(false, message);
        }
    }

    /**
     * getError from BasePresenter turns the throwable into a string array, and only its second
     * element reaches the view as the failure text.
     */
    private void scanToLoginError(Throwable e) {
        String[] error = getError(e);
        getView().scanToLoginResult(false, error[1]);
    }

    /**
     * Identical request to scanToLogin; only the handlers and the success code differ.
     */
    public void scanToCancel(String qrCodeId, String operation) {
        apiService.scanLogin(qrCodeId, operation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::scanToCancelSuccess, this::scanToCancelError);

    }

    /**
     * Success here is the code "hips.login.cancel", reported through scanToCancelResult with the
     * QR code id; other codes map to a message as in scanToLoginSuccess.
     */
    private void scanToCancelSuccess(ScanLoginResult result) {
        if (result == null) {
            getView().onStartScanResult(false, Utils.getString(R.string.base_unknown_error));
        }
        if ("hips.login.cancel".equals(result.getCode())) {
            String qrCodeId = result.getQrCodeId();
            getView().scanToCancelResult(true, qrCodeId);
        } else {
            String message = "hips.qrcode.invalid".equals(result.getCode()) ? Utils.getString(R.string.base_invalid_qr_code) : result.getMessage();
            getView().scanToCancelResult(false, message);
        }
    }

    private void scanToCancelError(Throwable e) {
        String[] error = getError(e);
        getView().scanToCancelResult(false, error[1]);
    }

    /**
     * First step of the flow, using the same endpoint as the other two methods, with results going
     * to onStartScanResult.
     */
    public void startToScan(String qrCodeId, String operation) {
        apiService.scanLogin(qrCodeId, operation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStartScanSuccess, this::onStartScanError);
    }

    private void onStartScanSuccess(ScanLoginResult result) {
        if (result == null) {
            getView().onStartScanResult(false, Utils.getString(R.string.base_unknown_error));
        }
        // "hips.waiting.confirm" counts as success and carries no message, so the view gets (true,
        // null).
        if ("hips.waiting.confirm".equals(result.getCode())) {
            getView().onStartScanResult(true, null);
        } else {
            String message = "hips.qrcode.invalid".equals(result.getCode()) ? Utils.getString(R.string.base_invalid_qr_code) : result.getMessage();
            getView().onStartScanResult(false, message);
        }
    }

    private void onStartScanError(Throwable e) {
        String[] error = getError(e);
        getView().onStartScanResult(false, error[1]);
    }
}
