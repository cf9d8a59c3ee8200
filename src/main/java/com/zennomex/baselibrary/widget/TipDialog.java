/*
 * Reuses the Image2Dialog layout, hiding its top image, close icon and important-tip views, and
 * fills the rest from a Builder. build makes a new dialog, sets title and content, wires both
 * buttons through setButton and shows the divider between them only when both labels are set. A
 * null label hides its button, so leaving cancelText unset gives a single OK button, and a null
 * title hides the title view. The Builder holds only values, so each build call gives a separate
 * dialog.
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
 * Message dialog with an optional title, a content text and an OK and an optional cancel button,
 * laid out like Image2Dialog without its image and close icon.
 */
public class TipDialog extends Image2Dialog {

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        findViewById(R.id.iv_top_img).setVisibility(View.GONE);
        findViewById(R.id.iv_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_important_tip).setVisibility(View.GONE);
    }

    /**
     * Shows the button with the text, or hides it when the text is null. A tap runs the listener,
     * or dismisses the dialog when there is none.
     */
    private void setButton(int buttonId, int textId, String text, @ColorRes int color,
                           DialogInterface.OnClickListener listener, int which) {
        View button = findViewById(buttonId);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        TextView tvText = findViewById(textId);
        tvText.setText(text);
        // 0 means no colour was given and the layout's text colour stays; the cancel button always
        // passes 0.
        if (color != 0) {
            tvText.setTextColor(ContextCompat.getColor(getContext(), color));
        }
        // With a listener the dialog is not dismissed here; the listener gets this dialog and
        // which and must dismiss it if it should close.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
    }

    public static class Builder {
        private String title;
        private String content;
        private String okText;
        private String cancelText;
        /**
         * A colour resource id; the default 0 leaves the layout's colour.
         */
        private int okTextColor;
        private DialogInterface.OnClickListener onOkClickListener;
        private DialogInterface.OnClickListener onCancelClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOkTextColor(@ColorRes int okTextColor) {
            this.okTextColor = okTextColor;
            return this;
        }

        public Builder setOnOkClickListener(DialogInterface.OnClickListener listener) {
            this.onOkClickListener = listener;
            return this;
        }

        public Builder setOnCancelClickListener(DialogInterface.OnClickListener listener) {
            this.onCancelClickListener = listener;
            return this;
        }

        public TipDialog build(Context context) {
            TipDialog dialog = new TipDialog(context, R.style.Dialog_No_Border);
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
            TextView tvContent = dialog.findViewById(R.id.tv_content);
            // ScrollingMovementMethod lets long content be scrolled inside the text view.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvContent.setText(content);
            // BUTTON_POSITIVE and BUTTON_NEGATIVE come from DialogInterface and arrive as which,
            // so one listener can serve both buttons and tell them apart.
            dialog.setButton(R.id.rlt_ok_btn, R.id.tv_ok, okText, okTextColor, onOkClickListener, BUTTON_POSITIVE);
            dialog.setButton(R.id.rlt_cancel_btn, R.id.tv_cancel, cancelText, 0, onCancelClickListener, BUTTON_NEGATIVE);
            // Example: okText set and cancelText null gives one visible button and no divider.
            dialog.findViewById(R.id.view_center_line).setVisibility(okText != null && cancelText != null ? View.VISIBLE : View.GONE);
            return dialog;
        }
    }
}
