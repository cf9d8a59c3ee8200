/*
 * Holds the viewer's ImageInfo list and builds one PhotoView per page. Each page loads the large
 * image, or the thumbnail when there is none, from the web for http URIs and from a local file
 * otherwise. addData puts a batch at the front or at the end. The tap and long-press listeners are
 * attached only when a page is built, so pages built before they are set keep the old ones.
 */
package com.zennomex.im.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.widget.photoview.PhotoView;
import com.zennomex.baselibrary.widget.photoview.PhotoViewAttacher;
import com.zennomex.im.R;
import com.zennomex.im.model.ImageInfo;

import java.util.ArrayList;

/**
 * The pages of the picture viewer. Older pictures are added at the front, newer at the end;
 * firstTime tells the viewer that its first page load is still to come.
 */
public class ImageAdapter extends PagerAdapter {
    private final ArrayList<ImageInfo> mData = new ArrayList<>();
    private boolean firstTime;
    private View.OnLongClickListener onLongClickListener;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;

    public void addData(ArrayList<ImageInfo> images, boolean front) {
        // Example: with [C, D], adding [A, B] in front gives [A, B, C, D], so the picture at index
        // 0 moves to index 2.
        mData.addAll(front ? 0 : mData.size(), images);
    }

    public ImageInfo getItem(int position) {
        return mData.get(position);
    }

    /**
     * An out-of-range position returns null here, while getItem throws for the same position.
     */
    public ImageInfo getImageInfo(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        Uri uri = mData.get(position).getLargeImageUri();
        if (uri == null) uri = mData.get(position).getThumbUri();
        // The http prefix also matches https. When both URIs are null, the page stays empty.
        if (uri != null && uri.toString().startsWith("http")) {
            ImageLoadUtils.loadImage(photoView, uri.toString(), R.drawable.base_default_icon);
        } else if (uri != null) {
            ImageLoadUtils.loadImageFile(photoView, uri);
        }
        photoView.setOnPhotoTapListener(onPhotoTapListener);
        photoView.setOnLongClickListener(onLongClickListener);
        // The PhotoView itself is the page key, matched in isViewFromObject and removed in
        // destroyItem.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after a change, since pictures may have been added in front.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
