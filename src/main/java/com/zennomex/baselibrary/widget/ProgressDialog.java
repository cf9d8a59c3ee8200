/*
 * Shows a borderless progress dialog whose content comes from base_dialog_progress, pinned to the
 * top of the window 150 dp down. It does not dim what lies behind it, and a touch outside does not
 * close it.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.Utils;

public class ProgressDialog extends Dialog {

    private ImageView imageView;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.Dialog_No_Border);
        setContentView(R.layout.base_dialog_progress);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setGravity(Gravity.TOP);
        params.y = Utils.dp2px(150);
        params.dimAmount = 0;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
