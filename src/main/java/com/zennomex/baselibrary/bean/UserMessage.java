package com.zennomex.baselibrary.bean;

/**
 * Body of a text message the user sends to a message group.
 */
public class UserMessage {

    private String groupId;
    private String messageTypeCode;
    private String content;
    private String lang;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessageTypeCode(String messageTypeCode) {
        this.messageTypeCode = messageTypeCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
