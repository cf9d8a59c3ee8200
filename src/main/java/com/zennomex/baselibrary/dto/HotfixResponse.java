package com.zennomex.baselibrary.dto;

/**
 * Reply to a hotfix survey: the id of the survey record, sent back when the install ends.
 */
public class HotfixResponse extends Response {

    private String id;

    public String getId() {
        return id;
    }
}
