package com.zennomex.baselibrary.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Watches taps on an ImageView. A tap on the picture reports where it fell as fractions (0 to 1)
 * of the picture's width and height; a tap beside the picture reports an outside tap.
 */
public class PhotoViewAttacher {

    private final ImageView imageView;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        GestureDetector detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        // The view still gets every event, so its click and long-click listeners keep working.
        imageView.setOnTouchListener((v, event) -> {
            boolean tapped = detector.onTouchEvent(event);
            return v.onTouchEvent(event) || tapped;
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    private void onTap(float x, float y) {
        if (onPhotoTapListener == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        RectF picture = null;
        if (drawable != null) {
            picture = new RectF(drawable.getBounds());
            Matrix matrix = imageView.getImageMatrix();
            matrix.mapRect(picture);
            picture.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        }
        if (picture != null && picture.width() > 0 && picture.height() > 0 && picture.contains(x, y)) {
            onPhotoTapListener.onPhotoTap(imageView, (x - picture.left) / picture.width(), (y - picture.top) / picture.height());
        } else {
            onPhotoTapListener.onOutsidePhotoTap();
        }
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(android.view.View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
