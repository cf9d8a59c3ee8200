/*
 * Shows a borderless dialog with a text message and an OK button that dismisses it. The message
 * view is found in the constructor so setContent can be called any time afterwards, before or
 * after show().
 */
package com.zennomex.baselibrary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

public class JSDialog extends Dialog {

    TextView tvContent;

    /**
     * A plain factory: it just calls the constructor with the Activity as context and adds no
     * setup.
     */
    public static JSDialog newInstance(Activity activity) {
        final JSDialog dialog = new JSDialog(activity);
        return dialog;
    }

    public JSDialog(@NonNull Context context) {
        super(context, R.style.Dialog_No_Border);
        setContentView(R.layout.base_dialog_js);
        tvContent = findViewById(R.id.tv_content);

        // OK only dismisses the dialog; no result or callback goes to the caller.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }


}
