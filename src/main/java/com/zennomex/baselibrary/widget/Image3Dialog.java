/*
 * Builds a borderless dialog with an image, a title and content text, plus a close icon that
 * dismisses it. Builder stores the values, and build() applies them to a new dialog whose layout
 * the constructor has already set.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

public class Image3Dialog extends Dialog {
    public Image3Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.base_dialog_img3);
    }

    public static class Builder {
        private int mainImgId;
        private String mainTitle;
        private String content;

        public Builder setMainImgRes(@DrawableRes int resId) {
            this.mainImgId = resId;
            return this;
        }

        public Builder setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Image3Dialog build(Context context) {
            // Each build call creates and fills a new dialog. An unset image id stays 0, and null
            // titles or content show as empty text.
            Image3Dialog dialog = new Image3Dialog(context, R.style.Dialog_No_Border);

            ImageView ivMainImg = dialog.findViewById(R.id.iv_top_img);
            TextView tvMainTitle = dialog.findViewById(R.id.tv_main_title);
            TextView tvSubTitle = dialog.findViewById(R.id.tv_content);

            ivMainImg.setImageResource(mainImgId);
            tvMainTitle.setText(mainTitle);
            // The content goes into the view with id tv_content, even though the local variable is
            // named tvSubTitle.
            tvSubTitle.setText(content);

            // 关闭
            ImageView ivClose = dialog.findViewById(R.id.iv_close);
            // The close icon is the dialog's only built-in way to close. Cancelable behaviour is
            // left at the Dialog default.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }
    }

}
