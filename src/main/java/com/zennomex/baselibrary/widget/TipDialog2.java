/*
 * Reuses the Image1Dialog layout, hiding its top image and close icon, and fills title, content
 * and the OK label from the Builder in build. Each build call makes a new dialog from the
 * Builder's current values. cancelAble, true by default, drives both cancelling by the back key
 * and cancelling by a touch outside.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * Notice with a title, a scrolling content text and a single OK button, laid out like
 * Image1Dialog without its image and close icon. With cancelAble false only OK closes it.
 */
public class TipDialog2 extends Image1Dialog {

    public TipDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        findViewById(R.id.iv_top_img).setVisibility(View.GONE);
        findViewById(R.id.iv_cancel).setVisibility(View.GONE);
    }

    public static class Builder {
        private String title;
        private String content;
        private boolean cancelAble = true;
        private String okText;
        private int okTextColor;
        private DialogInterface.OnClickListener positiveClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setOkTextColor(@ColorRes int okTextColor) {
            this.okTextColor = okTextColor;
            return this;
        }

        public Builder setPositiveClickListener(DialogInterface.OnClickListener listener) {
            this.positiveClickListener = listener;
            return this;
        }

        /**
         * OK runs the listener, or dismisses the dialog when there is none.
         */
        public TipDialog2 build(Context context) {
            TipDialog2 dialog = new TipDialog2(context, R.style.Dialog_No_Border);
            TextView tvTitle = dialog.findViewById(R.id.tv_main_title);
            tvTitle.setText(title);
            // A null title hides the title view so it takes no space.
            tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
            TextView tvContent = dialog.findViewById(R.id.tv_content);
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvContent.setText(content);
            // With false, neither the back key nor a touch outside closes the dialog.
            dialog.setCancelable(cancelAble);
            dialog.setCanceledOnTouchOutside(cancelAble);

            TextView tvOk = dialog.findViewById(R.id.tv_ok);
            // OK is shown whatever okText is; a null okText leaves an empty label rather than
            // hiding it.
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okText);
            // 0 is the default and keeps the layout's text colour; any other value is read as a
            // colour resource id.
            if (okTextColor != 0) {
                tvOk.setTextColor(ContextCompat.getColor(context, okTextColor));
            }
            tvOk.setOnClickListener(v -> {
                // With a listener the dialog stays open here; the listener gets it with
                // BUTTON_POSITIVE and must dismiss it itself.
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(dialog, BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
