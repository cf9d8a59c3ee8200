package com.zennomex.baselibrary;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A gray loading strip along the bottom of the screen, shown while a request runs (a menu's message
 * in a channel). The screen stays usable behind it; the caller dismisses it.
 */
public class DialogBottomGray extends Dialog {

    public static DialogBottomGray newInstance(Context context) {
        return new DialogBottomGray(context);
    }

    private DialogBottomGray(@NonNull Context context) {
        super(context, R.style.Dialog_No_Border);
        View content = LayoutInflater.from(context).inflate(R.layout.base_dialog_progress, null);
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
        setContentView(content);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
}
