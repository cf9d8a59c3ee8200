/*
 * Shows a borderless dialog with a main image, a secondary image, a main title and an optional
 * subtitle, all filled by Builder.build. The content view is set in the constructor, so build can
 * look up the child views right after creating the dialog. Every show() replays an entrance
 * animation on the secondary image.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

public class Image0Dialog extends Dialog {

    public Image0Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Setting the content here lets findViewById work before show(), which Builder.build
        // depends on.
        setContentView(R.layout.base_dialog_img0);
    }

    @Override
    public void show() {
        // super.show() runs first so the window and its views are attached before the animation
        // starts.
        super.show();

        // Animates to full opacity and natural scale from whatever alpha and scale the layout or
        // an earlier show left. It lasts 1000 ms, and the overshoot interpolator makes the image
        // briefly grow past scale 1 before settling.
        findViewById(R.id.iv_sub_img).animate().alpha(1.0f)
                .scaleX(1)
                .scaleY(1)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    public static class Builder {
        private int mainImgId;
        private int subImgId;
        private String mainTitle;
        private String subTitle;

        public Builder setMainImgRes(@DrawableRes int resId) {
            this.mainImgId = resId;
            return this;
        }

        public Builder setSubImgRes(@DrawableRes int resId) {
            this.subImgId = resId;
            return this;
        }

        public Builder setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Image0Dialog build(Context context) {
            // All dialogs built here use the Dialog_No_Border style. Each build call creates a new
            // dialog, so one Builder can produce several.
            Image0Dialog dialog = new Image0Dialog(context, R.style.Dialog_No_Border);

            ImageView ivMainImg = dialog.findViewById(R.id.iv_top_img);
            ImageView ivSubImg = dialog.findViewById(R.id.iv_sub_img);
            TextView tvMainTitle = dialog.findViewById(R.id.tv_main_title);
            TextView tvSubTitle = dialog.findViewById(R.id.tv_sub_title);

            // Image ids not set on the Builder stay 0, and a null mainTitle is shown as empty
            // text.
            ivMainImg.setImageResource(mainImgId);
            ivSubImg.setImageResource(subImgId);
            tvMainTitle.setText(mainTitle);

            // The subtitle view is only ever switched to VISIBLE. With no subtitle it keeps the
            // visibility given in the layout.
            if (subTitle != null) {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(subTitle);
            }

            return dialog;
        }
    }
}
