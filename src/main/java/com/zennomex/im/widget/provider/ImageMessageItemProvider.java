/*
 * Renders an image message as a fixed square thumbnail, and a tap hands the message to
 * PicturePagerActivity. newView builds the ImageView in code instead of from a layout. bindView
 * picks one URI and sends it to either the network loader or the file loader.
 */
package com.zennomex.im.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.im.R;
import com.zennomex.im.activity.PicturePagerActivity;
import com.zennomex.im.message.HImageMessage;

/**
 * Shows the thumbnail; a tap opens the picture viewer on the conversation's pictures.
 */
public class ImageMessageItemProvider extends MessageItemProvider<HImageMessage> {

    public ImageMessageItemProvider() {
        super(HImageMessage.class);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // The size is 120 dp converted to pixels, for example 240 px at density 2.0, and is used
        // for both width and height. CENTER_CROP fills the square by cropping the longer side.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void bindView(View view, int position, HImageMessage message) {
        // The URI is chosen in this order: thumbnail, then local file, then remote. A local copy
        // therefore always wins over the remote one.
        Uri uri = message.getThumbUri() != null ? message.getThumbUri()
                : message.getLocalUri() != null ? message.getLocalUri() : message.getRemoteUri();
        ImageView imageView = (ImageView) view;
        if (uri == null) {
            imageView.setImageResource(R.drawable.base_default_icon);
        } else if (uri.toString().startsWith("http")) {
            ImageLoadUtils.loadImage(imageView, uri.toString(), R.drawable.base_default_icon);
        } else {
            ImageLoadUtils.loadImageFile(imageView, uri);
        }
    }

    @Override
    public void onItemClick(View view, int position, HImageMessage message) {
        PicturePagerActivity.startActivity(view.getContext(), message);
    }
}
