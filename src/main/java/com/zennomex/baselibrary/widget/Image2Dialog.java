/*
 * Builds a borderless confirmation dialog with a top image, a title, optional scrollable content,
 * an optional highlighted tip, a cancel icon and up to two text buttons split by a centre line.
 * build() applies the Builder's settings to a new dialog and derives which controls are visible
 * from which texts and listeners were supplied. The cancel listener is shared: it is attached to
 * both the cancel icon and the cancel text button. No click handler dismisses the dialog by
 * itself; the listeners receive the dialog and a DialogInterface button constant.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;

public class Image2Dialog extends Dialog {


    public Image2Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.base_dialog_img2);
    }

    public static class Builder {
        private int mainImage;
        private String title;
        private String content;
        private String okText;
        private String importantTip;
        private boolean cancelable;
        private String cancelText;
        /**
         * A value of 0 means unset. Only values above 0 are applied, and both colours are looked
         * up through Utils.getColor as colour resource ids.
         */
        private int okTextColor;
        private int cancelTextColor;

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

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelTextColor(@ColorRes int color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setImportTip(String importantTip) {
            this.importantTip = importantTip;
            return this;
        }

        public Builder setOkTextColor(int okTextColor) {
            this.okTextColor = okTextColor;
            return this;
        }


        public Image2Dialog build(Context context) {
            Image2Dialog dialog = new Image2Dialog(context, R.style.Dialog_No_Border);

            ImageView ivMainImage = dialog.findViewById(R.id.iv_top_img);
            View viewCenterLine = dialog.findViewById(R.id.view_center_line);

            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            TextView tvContent = dialog.findViewById(R.id.tv_content);

            ivMainImage.setImageResource(mainImage);
            tvTitle.setText(title);

            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvContent.setText(content);

            // Empty or missing content hides the content view, so the title sits directly above
            // the buttons.
            if (StringUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            }

            TextView tvImportTip = dialog.findViewById(R.id.tv_important_tip);

            // The tip is only switched to VISIBLE when non-empty; otherwise it keeps the layout's
            // visibility.
            if (!StringUtils.isEmpty(importantTip)) {
                tvImportTip.setVisibility(View.VISIBLE);
                tvImportTip.setText(importantTip);
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            ImageView ivCancel = dialog.findViewById(R.id.iv_cancel);
            // A cancel text turns cancel into a text button, so the icon is hidden in that case.
            // Without a cancel text, the icon is shown.
            ivCancel.setVisibility(cancelText != null ? View.GONE : View.VISIBLE);
            // With no cancel listener, the icon and the centre line are both hidden. For example,
            // a dialog with only OK text and an OK listener shows a single button with no divider.
            if (onCancelClickListener != null) {
                ivCancel.setOnClickListener(v -> onCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            } else {
                ivCancel.setVisibility(View.GONE);
                viewCenterLine.setVisibility(View.GONE);
            }


            RelativeLayout rltOK = dialog.findViewById(R.id.rlt_ok_btn);
            TextView tvOK = dialog.findViewById(R.id.tv_ok);
            // The listener goes on the surrounding RelativeLayout, so the whole button area is
            // clickable, not just the text. Missing text or a missing listener removes the OK
            // button and the divider.
            if (okText != null && onOkClickListener != null) {
                tvOK.setText(okText);
                rltOK.setOnClickListener(v -> onOkClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                if (okTextColor > 0) {
                    tvOK.setTextColor(Utils.getColor(okTextColor));
                }
            } else {
                rltOK.setVisibility(View.GONE);
                viewCenterLine.setVisibility(View.GONE);
            }


            RelativeLayout rltCancel = dialog.findViewById(R.id.rlt_cancel_btn);
            TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
            // The cancel colour is applied even when the cancel button ends up hidden, which has
            // no visible effect.
            if (cancelTextColor > 0) {
                tvCancel.setTextColor(Utils.getColor(cancelTextColor));
            }
            // Cancel text plus cancel listener gives a second text button, with the icon already
            // hidden. Together with OK, this gives two buttons split by the centre line.
            if (cancelText != null && onCancelClickListener != null) {
                rltCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(cancelText);
                rltCancel.setOnClickListener(v -> onCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            } else {
                rltCancel.setVisibility(View.GONE);
            }

            return dialog;
        }

    }

}
