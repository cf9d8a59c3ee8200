package com.zennomex.im.model;

/**
 * One message of the server's chat history. content is the text itself for TxtMsg and a JSON
 * object for the others: ImgMsg {url}, VcMsg {url, dur} or {content, duration}, FileMsg {name,
 * size, url}, UrlMsg {coverUrl, title, summary, msgUrl, url, bucketName}. channelType is PERSON
 * or GROUP.
 */
public class SearchMessage {
    private String id;
    private String objectName;
    private String content;
    private String channelType;
    private String fromUserId;
    private long imTimeStamp;
    private String platform;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getImTimeStamp() {
        return imTimeStamp;
    }

    public void setImTimeStamp(long imTimeStamp) {
        this.imTimeStamp = imTimeStamp;
    }

    public String getPlatform() {
        return platform;
    }

    public static class Type {
        public static final String TxtMsg = "TxtMsg";
        public static final String ImgMsg = "ImgMsg";
        public static final String VcMsg = "VcMsg";
        public static final String FileMsg = "FileMsg";
        public static final String UrlMsg = "UrlMsg";
    }
}
