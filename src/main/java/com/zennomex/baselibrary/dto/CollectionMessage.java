/*
 * Holds one saved chat message, with its raw content kept as a JSON string in imMessageContent.
 * Each typed getter checks messageType for its own tag, parses the JSON once, and caches the
 * result in a field so later calls return the same object. Link messages use different JSON keys
 * depending on belong ("NE" or "RC"). A content string that fails to parse yields null, nothing is
 * cached, and the next call tries again.
 */
package com.zennomex.baselibrary.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionMessage {

    private String id;
    private long sendTimeStamp;
    private String messageType;
    private String imMessageContent;
    private String belong;
    private String userName;
    private String title;
    private String coverUrl;
    private String msgUrl;
    private String groupName;
    private VoiceContent voiceContent;
    private UrlContent urlContent;
    private FileContent fileContent;
    private ImageContent imageContent;

    public CollectionMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSendTimeStamp() {
        return sendTimeStamp;
    }

    public void setSendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getImMessageContent() {
        return imMessageContent;
    }

    public void setImMessageContent(String imMessageContent) {
        this.imMessageContent = imMessageContent;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    /**
     * A content object set here is returned by getVoiceContent as-is, with no parsing.
     */
    public void setVoiceContent(VoiceContent voiceContent) {
        this.voiceContent = voiceContent;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public VoiceContent getVoiceContent() {
        // Any messageType other than "VcMsg" yields null before the JSON is read.
        if (!messageType.equals("VcMsg")) {
            return null;
        }
        VoiceContent content = voiceContent;
        if (content != null) {
            return content;
        }
        VoiceContent content1;
        try {
            JSONObject object = new JSONObject(imMessageContent);
            content = new VoiceContent();
            if ("null".equals("NE")) {
                content.duration = object.getInt("dur") / 1000;
                content.url = object.getString("url");
            } else {
                // optString and optInt return an empty string or zero for a missing key instead of
                // throwing.
                content.content = object.optString("content");
                content.duration = object.optInt("duration");
            }
            content1 = content;
            voiceContent = content;
            return content1;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ImageContent getImageContent() {
        if (!messageType.equals("ImgMsg")) {
            return null;
        }
        ImageContent content = imageContent;
        if (content != null) {
            return content;
        }
        ImageContent content1;
        try {
            JSONObject object = new JSONObject(imMessageContent);
            content = new ImageContent();
            // Missing keys become empty strings, so a parsed image message never has null url or
            // content.
            content.content = object.optString("content");
            content.url = object.optString("url");
            content1 = content;
            imageContent = content;
            return content1;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public FileContent getFileContent() {
        if (!messageType.equals("FileMsg")) {
            return null;
        }
        FileContent fileContent = this.fileContent;
        if (fileContent != null) {
            return fileContent;
        }
        FileContent content;
        try {
            JSONObject object = new JSONObject(imMessageContent);
            content = new FileContent();
            content.name = object.optString("name");
            content.url = object.optString("url");
            // A missing or non-numeric size becomes zero.
            content.size = object.optInt("size");
            this.fileContent = content;
            return content;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public UrlContent getUrlContent() {
        if (!messageType.equals("ImgTextMsg")) {
            return null;
        }
        UrlContent urlContent = this.urlContent;
        if (urlContent != null) {
            return urlContent;
        }
        UrlContent temp;
        try {
            JSONObject object = new JSONObject(imMessageContent);
            temp = new UrlContent();
            // "NE" content uses the same key names as the fields.
            if ("NE".equals(belong)) {
                temp.coverUrl = object.optString("coverUrl");
                temp.forward = object.optString("forward");
                temp.msgUrl = object.optString("msgUrl");
                temp.summary = object.optString("summary");
                temp.title = object.optString("title");
                temp.type = object.optString("type");
            } else if ("RC".equals(belong)) {
                temp.coverUrl = object.optString("imageUri");
                temp.msgUrl = object.optString("url");
                temp.summary = object.optString("content");
                temp.title = object.optString("title");
            }
            // For any other belong value, an empty UrlContent with all fields null is still cached
            // and returned.
            this.urlContent = temp;
            return temp;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Voice payload; only localPath has a setter, and the other fields are filled by
     * getVoiceContent's parsing.
     */
    public static class VoiceContent {
        private String url;
        private String content;
        private int duration;
        private String localPath;

        public String getContent() {
            return content;
        }

        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }
    }

    /**
     * Link payload; its fields are set only by getUrlContent.
     */
    public static class UrlContent {
        private String coverUrl;
        private String msgUrl;
        private String title;
        private String summary;
        private String forward;
        private String type;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getForward() {
            return forward;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * File payload; size comes from optInt.
     */
    public static class FileContent {
        private String name;
        private int size;
        private String url;

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Image payload; both fields default to empty strings when missing.
     */
    public static class ImageContent {
        private String url;
        private String content;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }

}
