/*
 * Moves a file message through a Parcel and into JSON content. The fields are written after the
 * base MessageType data and read back in the same order. getContentObject hands name, size and url
 * to MsgFactory under the FileMsg type.
 */
package com.zennomex.im.message;

import android.os.Parcel;

import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;

import org.json.JSONObject;

/**
 * A file message. url is null until HandIM has uploaded the local file; progress (0-100) is that
 * of the upload or of a download.
 */
public class HFileMessage extends MessageType {
    private String localPath;
    private long size;
    private String name;
    private String url;
    private int progress;

    public HFileMessage() {}

    protected HFileMessage(Parcel in) {
        // The base fields come first in both directions; reading in any order other than the one
        // writeToParcel uses would shift every later value.
        super(in);
        localPath = in.readString();
        size = in.readLong();
        name = in.readString();
        url = in.readString();
        progress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localPath);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(progress);
    }

    /**
     * Parcelable needs this static CREATOR field; Android looks it up by name to rebuild
     * HFileMessage objects and arrays from a Parcel.
     */
    public static final Creator<HFileMessage> CREATOR = new Creator<HFileMessage>() {
        @Override
        public HFileMessage createFromParcel(Parcel in) {
            return new HFileMessage(in);
        }

        @Override
        public HFileMessage[] newArray(int size) {
            return new HFileMessage[size];
        }
    };

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public JSONObject getContentObject() {
        // localPath and progress stay out of the content, and url is passed as it is, so a message
        // not yet uploaded gives a null url.
        return MsgFactory.contentObject(getJSONObject(), SearchMessage.Type.FileMsg,
                MsgFactory.json("name", name, "size", size, "url", url));
    }
}
