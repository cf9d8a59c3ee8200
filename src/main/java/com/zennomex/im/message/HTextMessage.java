package com.zennomex.im.message;

import android.os.Parcel;

import com.zennomex.im.model.ATInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;

import org.json.JSONObject;

/**
 * A text message. atInfo holds the mentions of an outgoing message and is not parcelled.
 */
public class HTextMessage extends MessageType {
    private String text;
    private ATInfo atInfo;

    public HTextMessage() {}

    protected HTextMessage(Parcel in) {
        super(in);
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    public static final Creator<HTextMessage> CREATOR = new Creator<HTextMessage>() {
        @Override
        public HTextMessage createFromParcel(Parcel in) {
            return new HTextMessage(in);
        }

        @Override
        public HTextMessage[] newArray(int size) {
            return new HTextMessage[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ATInfo getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(ATInfo atInfo) {
        this.atInfo = atInfo;
    }

    @Override
    public JSONObject getContentObject() {
        return MsgFactory.contentObject(getJSONObject(), SearchMessage.Type.TxtMsg, text);
    }
}
