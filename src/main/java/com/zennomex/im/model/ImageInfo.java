package com.zennomex.im.model;

import android.net.Uri;

/**
 * One page of the picture viewer: the message it came from, its thumbnail and its full image.
 */
public class ImageInfo {
    private final String messageId;
    private final Uri thumbUri;
    private final Uri largeImageUri;

    public ImageInfo(String messageId, Uri thumbUri, Uri largeImageUri) {
        this.messageId = messageId;
        this.thumbUri = thumbUri;
        this.largeImageUri = largeImageUri;
    }

    public String getMessageId() {
        return messageId;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public Uri getLargeImageUri() {
        return largeImageUri;
    }
}
