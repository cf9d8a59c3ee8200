/*
 * Moves an image message through a Parcel and into JSON content. The three Uris follow the base
 * MessageType data in a fixed order. getContentObject exposes only the uploaded image's address,
 * under the ImgMsg type.
 */
package com.zennomex.im.message;

import android.net.Uri;
import android.os.Parcel;

import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;

import org.json.JSONObject;

/**
 * An image message: a thumbnail, the local file (before upload or after download) and the
 * uploaded image.
 */
public class HImageMessage extends MessageType {
    private Uri thumbUri;
    private Uri localUri;
    private Uri remoteUri;

    public HImageMessage() {}

    protected HImageMessage(Parcel in) {
        super(in);
        // Uri's class loader lets readParcelable rebuild each Uri. A null written by
        // writeParcelable comes back as null, so any of the three may be unset.
        thumbUri = in.readParcelable(Uri.class.getClassLoader());
        localUri = in.readParcelable(Uri.class.getClassLoader());
        remoteUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(thumbUri, flags);
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(remoteUri, flags);
    }

    /**
     * Android looks up this CREATOR by name when it rebuilds an HImageMessage from a Parcel.
     */
    public static final Creator<HImageMessage> CREATOR = new Creator<HImageMessage>() {
        @Override
        public HImageMessage createFromParcel(Parcel in) {
            return new HImageMessage(in);
        }

        @Override
        public HImageMessage[] newArray(int size) {
            return new HImageMessage[size];
        }
    };

    public Uri getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public JSONObject getContentObject() {
        // The thumbnail and the local file stay out of the content; before upload remoteUri is
        // null, so the url passed is null.
        return MsgFactory.contentObject(getJSONObject(), SearchMessage.Type.ImgMsg,
                MsgFactory.json("url", remoteUri == null ? null : remoteUri.toString()));
    }
}
