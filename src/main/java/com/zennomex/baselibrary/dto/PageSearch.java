package com.zennomex.baselibrary.dto;

/**
 * Body of a channel history search: keyword (param), group, page and size, and the date the
 * search started from.
 */
public class PageSearch {

    private String param;
    private String groupId;
    private String enterDate;
    private int page;
    private int size;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setEnterDate(String enterDate) {
        this.enterDate = enterDate;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
