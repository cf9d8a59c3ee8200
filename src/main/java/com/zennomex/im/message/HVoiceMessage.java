package com.zennomex.im.message;

import android.net.Uri;
import android.os.Parcel;

import com.zennomex.im.model.MessageType;

/**
 * A voice message of duration seconds: a local file, an uploaded file (remoteUri) or the audio
 * itself as Base64 (content). listened is set once the receiver has played it.
 */
public class HVoiceMessage extends MessageType {
    private int duration;
    private Uri localUri;
    private Uri remoteUri;
    private String content;
    private boolean listened;

    public HVoiceMessage() {}

    protected HVoiceMessage(Parcel in) {
        super(in);
        duration = in.readInt();
        localUri = in.readParcelable(Uri.class.getClassLoader());
        remoteUri = in.readParcelable(Uri.class.getClassLoader());
        content = in.readString();
        listened = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(duration);
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(remoteUri, flags);
        dest.writeString(content);
        dest.writeByte((byte) (listened ? 1 : 0));
    }

    public static final Creator<HVoiceMessage> CREATOR = new Creator<HVoiceMessage>() {
        @Override
        public HVoiceMessage createFromParcel(Parcel in) {
            return new HVoiceMessage(in);
        }

        @Override
        public HVoiceMessage[] newArray(int size) {
            return new HVoiceMessage[size];
        }
    };

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }
}
