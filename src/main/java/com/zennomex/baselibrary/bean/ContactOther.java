package com.zennomex.baselibrary.bean;

/**
 * A link row of the contact tab (my groups, other companies): its icon, title and what it opens.
 */
public class ContactOther {

    public enum CODE {
        CODE_MY_GROUP,
        CODE_OTHER_TENANT
    }

    private CODE code;
    private int resIcon;
    private String title;

    public CODE getCode() {
        return code;
    }

    public void setCode(CODE code) {
        this.code = code;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
