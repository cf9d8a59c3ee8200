package com.zennomex.im.model;

/**
 * Body of POST hipsmsg/v1/im/histories/date: the days (yyyy-MM-dd) between the two times on which
 * the conversation has messages.
 */
public class ImHistoryDate {
    private long startTimeStamp;
    private long endTimeStamp;
    private String searchType;
    private String termId;

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }
}
