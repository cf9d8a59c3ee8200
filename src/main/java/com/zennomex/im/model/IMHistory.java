package com.zennomex.im.model;

/**
 * Body of POST hipsmsg/v1/im/histories: a page of one conversation's history (termId, searchType
 * PERSON or GROUP), narrowed by key, sender (memberId) or messageType (PV, URL, FILE).
 */
public class IMHistory {
    private int page;
    private int size;
    private String termId;
    private String searchType;
    private String messageType;
    private String memberId;
    private String key;

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
