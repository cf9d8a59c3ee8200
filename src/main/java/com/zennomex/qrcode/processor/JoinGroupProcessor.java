/*
 * Handles a scanned join-group link. It reads the gid query parameter, asks HandIM to join that
 * group, and then opens the group's conversation or shows the error as a toast. The progress
 * dialog appears only if the request takes longer than 500 ms, because showLoading schedules the
 * show on the main looper and dismissLoading cancels that pending show before hiding any visible
 * dialog.
 */
package com.zennomex.qrcode.processor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zennomex.baselibrary.decode.IQRCodeProcessor;
import com.zennomex.baselibrary.widget.ProgressDialog;
import com.zennomex.im.HandIM;
import com.zennomex.im.ResultCallback;

public class JoinGroupProcessor implements IQRCodeProcessor {

    private Handler progressHandler;
    /**
     * Built from the first context passed in and reused by every later call.
     */
    private  ProgressDialog progressDialog;
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.show();
        }
    };

    @Override
    public void process(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Null when the url has no gid parameter; it is passed on unchanged.
        final String gid = uri.getQueryParameter("gid");
        showLoading(context);
        HandIM.getInstance().joinToGroup(gid, new ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                dismissLoading();
                HandIM.getInstance().startConversation(context, gid, "",2, null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();
                Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showLoading(Context context) {
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        // Example: if the reply comes after 200 ms, dismissLoading removes this runnable before it
        // runs, and no dialog appears.
        progressHandler.postDelayed(progressRunnable, 500);
    }

    protected void dismissLoading() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        // The isShowing check covers the case where the delayed show never ran.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
