package com.zennomex.im.message;

import android.os.Parcel;

import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;

import org.json.JSONObject;

/**
 * A link card: cover image (from bucketName), title, summary and the page it opens. forward
 * "CURRENT_ENTERPRISE" limits forwarding to the contacts of tenantId.
 */
public class HRichTextMessage extends MessageType {
    private String coverUrl;
    private String title;
    private String summary;
    private String msgUrl;
    private String bucketName;
    private String forward;
    private String tenantId;

    public HRichTextMessage() {}

    protected HRichTextMessage(Parcel in) {
        super(in);
        coverUrl = in.readString();
        title = in.readString();
        summary = in.readString();
        msgUrl = in.readString();
        bucketName = in.readString();
        forward = in.readString();
        tenantId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(coverUrl);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(msgUrl);
        dest.writeString(bucketName);
        dest.writeString(forward);
        dest.writeString(tenantId);
    }

    public static final Creator<HRichTextMessage> CREATOR = new Creator<HRichTextMessage>() {
        @Override
        public HRichTextMessage createFromParcel(Parcel in) {
            return new HRichTextMessage(in);
        }

        @Override
        public HRichTextMessage[] newArray(int size) {
            return new HRichTextMessage[size];
        }
    };

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public JSONObject getContentObject() {
        return MsgFactory.contentObject(getJSONObject(), SearchMessage.Type.UrlMsg, MsgFactory.json("coverUrl", coverUrl,
                "title", title, "summary", summary, "msgUrl", msgUrl, "url", msgUrl, "bucketName", bucketName));
    }
}
