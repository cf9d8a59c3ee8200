/*
 * Read-only holder for one group search hit, with its id, name and avatar exposed through getters
 * and no setters in the class.
 */
package com.zennomex.baselibrary.bean;

/**
 * An IM group found by a search.
 */
public class GroupSearch {

    private String groupId;
    private String groupName;
    private String avatar;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatar() {
        return avatar;
    }
}
