/*
 * Builds a borderless dialog with a top image, a title, scrollable content, an optional cancel
 * icon and an optional OK button. Builder collects settings, and build() applies them to a freshly
 * created dialog whose content view the constructor has already set. Neither button dismisses the
 * dialog by itself; each only calls the matching listener with the dialog and a DialogInterface
 * button constant.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

public class Image1Dialog extends Dialog {

    public Image1Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.base_dialog_img1);
    }

    public static class Builder {

        private int mainImage;
        private String title;
        private String content;
        private String okText;
        /**
         * Defaults to false, so unless setCancelable(true) is called, back presses and outside
         * touches do not close the dialog.
         */
        private boolean cancelable;
        private DialogInterface.OnClickListener onOkClickListener;
        private DialogInterface.OnClickListener onCancelClickListener;

        public Builder setMainImage(@DrawableRes int mainImage) {
            this.mainImage = mainImage;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnOKListener(DialogInterface.OnClickListener onOkClickListener) {
            this.onOkClickListener = onOkClickListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnClickListener onCancelClickListener) {
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder setOKText(String text) {
            this.okText = text;
            return this;
        }

        /**
         * Every call returns a new dialog. Fields left unset fall back to Java defaults: image id
         * 0, null text, not cancelable.
         */
        public Image1Dialog build(Context context) {
            Image1Dialog dialog = new Image1Dialog(context, R.style.Dialog_No_Border);

            ImageView ivMainImage = dialog.findViewById(R.id.iv_top_img);
            TextView tvTitle = dialog.findViewById(R.id.tv_main_title);
            TextView tvContent = dialog.findViewById(R.id.tv_content);

            ivMainImage.setImageResource(mainImage);
            tvTitle.setText(title);

            // ScrollingMovementMethod lets long content scroll inside the TextView instead of
            // overflowing the dialog.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvContent.setText(content);

            // The same flag drives both the back key and outside touches, so they can't be set
            // separately here.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            ImageView ivCancel = dialog.findViewById(R.id.iv_cancel);
            // With no cancel listener, the cancel icon is hidden entirely, so the dialog may have
            // no close control at all.
            if (onCancelClickListener != null) {
                // The listener gets BUTTON_NEGATIVE and must dismiss the dialog itself if needed.
                ivCancel.setOnClickListener(v -> onCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            } else {
                ivCancel.setVisibility(View.GONE);
            }

            TextView tvOK = dialog.findViewById(R.id.tv_ok);

            // Both the text and the listener are required. For example, with okText "OK" but no
            // listener, the button is hidden.
            if (okText != null && onOkClickListener != null) {
                tvOK.setVisibility(View.VISIBLE);
                tvOK.setText(okText);
                tvOK.setOnClickListener(v -> onOkClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            } else {
                tvOK.setVisibility(View.GONE);
            }

            return dialog;
        }

    }
}
