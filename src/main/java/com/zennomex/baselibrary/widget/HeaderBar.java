/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and filling it from XML
 * attributes: title, right text, right icon, background colour, bottom border and close-icon
 * visibility. The back and close icons are wired to the hosting Activity only when the
 * constructor's context is an Activity. Back goes through onBackPressed, which either calls a
 * listener set by the caller or falls through to onClose. onClose hides the soft keyboard of a top
 * BaseFragment before popping back. Public setters change the title and right-side views after
 * construction, and they work only after the constructor has found those views.
 */
package com.zennomex.baselibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;

import me.yokeyword.fragmentation.SupportActivity;

public class HeaderBar extends RelativeLayout {
    private View mView;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvRightText;
    private ImageView ivRightIcon;
    /**
     * When non-null, this listener replaces the default back behaviour. It is read at click time,
     * so it can be set or cleared after construction.
     */
    private View.OnClickListener onBackClickListener = null;
    private ImageView ivClose;

    public HeaderBar(Context context) {
        this(context, null);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes missing from XML fall back to these defaults: white background, border shown,
        // close icon hidden, and no right icon (id 0). The TypedArray is recycled right after
        // reading, so all values are copied to locals first.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar);
        String title = typedArray.getString(R.styleable.HeaderBar_title);
        String rightText = typedArray.getString(R.styleable.HeaderBar_rightText);
        int backGroundColor = typedArray.getColor(R.styleable.HeaderBar_backGroundColor, Color.WHITE);
        boolean borderEnable = typedArray.getBoolean(R.styleable.HeaderBar_borderEnable, true);
        boolean closeEnable = typedArray.getBoolean(R.styleable.HeaderBar_closeEnable, false);
        int rightIcon = typedArray.getResourceId(R.styleable.HeaderBar_rightIcon, 0);

        typedArray.recycle();

        // Because a non-null root is passed, the layout is attached to this view and the returned
        // View is this HeaderBar itself. The background colour is therefore applied to the whole
        // bar.
        mView = LayoutInflater.from(context).inflate(R.layout.base_widget_header_bar, this);
        mView.setBackgroundColor(backGroundColor);
        tvTitle = mView.findViewById(R.id.tv_title);
        ivBack = mView.findViewById(R.id.iv_back);
        tvRightText = mView.findViewById(R.id.tv_right);
        ivRightIcon = mView.findViewById(R.id.iv_right);

        View border = mView.findViewById(R.id.border);
        border.setVisibility(borderEnable ? VISIBLE : GONE);

        ivClose = mView.findViewById(R.id.iv_close);

        // A null title or right text leaves whatever text the inflated layout already holds.
        if (title != null) {
            tvTitle.setText(title);
        }

        if (rightText != null) {
            tvRightText.setText(rightText);
        }

        ivClose.setVisibility(closeEnable ? VISIBLE : GONE);

        // An instanceof check on the context, so a wrapped context such as a ContextThemeWrapper
        // gets no click handlers. In that case back and close do nothing unless the caller adds
        // listeners.
        if (context instanceof Activity) {
            ivBack.setOnClickListener(v -> onBackPressed(context));
            ivClose.setOnClickListener(v -> onFinish(context));
        }

        // A zero id means the rightIcon attribute was absent, so the layout's own image is kept.
        if (rightIcon != 0) {
            ivRightIcon.setImageResource(rightIcon);
        }
    }

    public void setCloseVisibility(boolean enable) {
        ivClose.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        onBackClickListener = listener;
    }

    /**
     * The caller's listener receives ivBack as the clicked view. It fully replaces onClose, so
     * that path neither hides the keyboard nor goes back.
     */
    private void onBackPressed(Context context) {
        if (onBackClickListener != null) {
            onBackClickListener.onClick(ivBack);
        } else {
            onClose(context);
        }
    }

    /**
     * SupportActivity is checked before plain Activity because it is the more specific type. Its
     * back path runs through onBackPressedSupport so fragment back-stack handling applies. The
     * keyboard is hidden first so it does not stay open after the fragment is popped.
     */
    private void onClose(Context context) {
        if (context instanceof SupportActivity) {
            SupportActivity activity = (SupportActivity) context;
            if (activity.getTopFragment() instanceof BaseFragment) {
                ((BaseFragment) activity.getTopFragment()).hideSoftInput();
            }
            activity.onBackPressedSupport();
        } else if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    /**
     * Close finishes the whole Activity instead of stepping back one fragment.
     */
    private void onFinish(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The resource is resolved through Utils.getString, not through this view's context.
     */
    public void setTitle(@StringRes int res) {
        tvTitle.setText(Utils.getString(res));
    }

    public void setTvRightText(String rightText) {
        tvRightText.setText(rightText);
    }

    public void setTvRightText(@StringRes int res) {
        tvRightText.setText(Utils.getString(res));
    }

    public void setIvRightIcon(@DrawableRes int res) {
        ivRightIcon.setImageResource(res);
    }

    public void setTvRightClickListener(OnClickListener listener) {
        tvRightText.setOnClickListener(listener);
    }

    public TextView getTvRightText() {
        return tvRightText;
    }

    public void setIvRightIconEnable(boolean b) {
        ivRightIcon.setVisibility(b ? VISIBLE : GONE);
    }

    public void setIvRightClickListener(OnClickListener listener) {
        ivRightIcon.setOnClickListener(listener);
    }

}
