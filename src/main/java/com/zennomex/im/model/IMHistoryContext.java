package com.zennomex.im.model;

/**
 * Body of POST hipsmsg/v1/im/histories/context: size messages before (UP) or after (DOWN)
 * imTimeStamp in one conversation.
 */
public class IMHistoryContext {
    private String termId;
    private String searchType;
    private String direction;
    private long imTimeStamp;
    private int size;

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setImTimeStamp(long imTimeStamp) {
        this.imTimeStamp = imTimeStamp;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
