/*
 * Holds a message that bundles other messages. The bundled entries travel as a JSON array string
 * in msgList, and getMessageTypes parses them on demand into MessageType objects through
 * MsgFactory. Only msgList and title are added to the parcel after the base fields. So once an
 * object is rebuilt from a parcel, the parsed list is empty and the next getMessageTypes call
 * parses msgList again.
 */
package com.zennomex.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HMultiMessage extends MessageType implements Parcelable  {
    private String title;
    /**
     * JSON array text that is the source for the parsed list and the only form of the bundled
     * messages that gets parcelled.
     */
    private String msgList;
    /**
     * Lazy cache of msgList after parsing; null means it has not been parsed yet or the last parse
     * failed.
     */
    private ArrayList<MessageType> messageTypes;


    public HMultiMessage() {}


    protected HMultiMessage(Parcel in) {
        super(in);
        // Reads must follow the order writeToParcel uses: base fields first, then msgList, then
        // title; swapping any two would hand each field the other's string.
        msgList = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(msgList);
        dest.writeString(title);
    }

    public static final Creator<HMultiMessage> CREATOR = new Creator<HMultiMessage>() {
        @Override
        public HMultiMessage createFromParcel(Parcel in) {
            return new HMultiMessage(in);
        }

        @Override
        public HMultiMessage[] newArray(int size) {
            return new HMultiMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getMsgList() {
        return msgList;
    }

    public void setMsgList(String msgList) {
        this.msgList = msgList;
    }

    /**
     * Parses once and then serves the cache. Entries that MsgFactory turns into null are skipped,
     * so an array of three objects where one is not recognised yields a list of two.
     */
    public ArrayList<MessageType> getMessageTypes() {
        if (messageTypes == null) {
            try {
                JSONArray array = new JSONArray(msgList);
                messageTypes = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    MessageType type = MsgFactory.getMessageType(array.getJSONObject(i));
                    if (type != null) {
                        messageTypes.add(type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On failure the cache is left null and a fresh empty list is returned. Each later
                // call tries the parse again, and items added to the returned list are not kept.
                messageTypes = null;
                return new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
                messageTypes = null;
                return new ArrayList<>();
            }
        }

        return messageTypes;
    }

    /**
     * Replaces the cache without touching msgList, so after a parcel round trip the list is parsed
     * from msgList again, not taken from this argument.
     */
    public void setMessageTypes(ArrayList<MessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
