/*
 * Shows one Bullet's author name, creation date and scrollable content in a borderless dialog, and
 * passes taps on three views to a caller-supplied listener along with the bullet's id. The
 * constructor sets the layout before init() looks up views.
 */
package com.zennomex.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.im.model.Bullet;

/**
 * 类描述：公告详情dialog
 */

public class BulletDialog extends Dialog {
    private BulletDialog.OnClickListener mListener;
    private Bullet mBullet;

    public static BulletDialog newInstance(Context context, Bullet bullet, BulletDialog.OnClickListener listener) {
        return new BulletDialog(context, bullet, listener);
    }

    public BulletDialog(Context context, Bullet bullet, BulletDialog.OnClickListener listener) {
        super(context, R.style.Dialog_No_Border);
        mListener = listener;
        mBullet = bullet;
        setContentView(com.zennomex.im.R.layout.him_dialog_bullet);
        // The back key and outside touches do not close the dialog, so the listener's onKnowClick
        // and onMoreClick receive the dialog itself and can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    /**
     * Must run after setContentView, since findViewById finds nothing before a layout is set;
     * mBullet must be non-null here.
     */
    private void init() {
        ((TextView) findViewById(com.zennomex.im.R.id.tv_name)).setText(mBullet.getRealName());
        ((TextView) findViewById(com.zennomex.im.R.id.tv_time)).setText(mBullet.getCreationDate());
        ((TextView) findViewById(com.zennomex.im.R.id.tv_content)).setText(mBullet.getContent());
        ((TextView) findViewById(com.zennomex.im.R.id.tv_content)).setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(com.zennomex.im.R.id.iv_know).setOnClickListener(this::onKnowClick);
        findViewById(com.zennomex.im.R.id.rlt_more).setOnClickListener(this::onMoreClick);
        findViewById(com.zennomex.im.R.id.tv_read_num).setOnClickListener(this::onReadNumClick);
    }

    /**
     * With a null listener every tap handler does nothing.
     */
    private void onKnowClick(View view) {
        if (mListener != null) {
            mListener.onKnowClick(this, view, mBullet.getId());
        }
    }

    private void onMoreClick(View view) {
        if (mListener != null) {
            mListener.onMoreClick(this, mBullet.getId());
        }
    }

    private void onReadNumClick(View view) {
        if (mListener != null) {
            mListener.onReadNumClick(view, mBullet.getId());
        }
    }

    /**
     * Only onReadNumClick gets no dialog reference.
     */
    public interface OnClickListener {
        void onKnowClick(Dialog dialog, View view, String id);
        void onMoreClick(Dialog dialog, String id);
        void onReadNumClick(View view, String id);
    }
}
