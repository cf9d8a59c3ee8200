/*
 * Holds the theme reply as plain fields filled from the server's keys. Apart from success, no
 * field has a setter. Each of the four tabs has the same set of four values: selected icon,
 * unselected icon, selected colour and unselected colour. A tab's look in either state is
 * therefore read from two getters.
 */
package com.zennomex.baselibrary.bean;

/**
 * The organization's theme: the tab icons (urls) and title colours of the four home tabs (main =
 * apps, contact, message, my), selected and not, and the header images of the apps and "my"
 * pages. success is false for the default theme that resets the tabs.
 */
public class AppTheme {

    /**
     * Unlike every other field this one has a setter, so a locally built theme can be marked
     * false.
     */
    private boolean success;
    /**
     * Header pictures of the apps and "my" pages, kept apart from the per-tab icons.
     */
    private String mainImage;
    private String myImage;
    /**
     * mainIcon, contactIcon, messageIcon and myIcon are the selected-state icons; each has a
     * counterpart with the unSelect prefix.
     */
    private String mainIcon;
    private String unSelectMainIcon;
    /**
     * Colours are kept as the received strings; nothing here parses or checks them.
     */
    private String selectMainColor;
    private String unSelectMainColor;
    private String contactIcon;
    private String unSelectContactIcon;
    private String selectContactColor;
    private String unSelectContactColor;
    private String messageIcon;
    private String unSelectMessageIcon;
    private String selectMessageColor;
    private String unSelectMessageColor;
    private String myIcon;
    private String unSelectMyIcon;
    private String selectMyColor;
    private String unSelectMyColor;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getMyImage() {
        return myImage;
    }

    public String getMainIcon() {
        return mainIcon;
    }

    public String getUnSelectMainIcon() {
        return unSelectMainIcon;
    }

    public String getSelectMainColor() {
        return selectMainColor;
    }

    public String getUnSelectMainColor() {
        return unSelectMainColor;
    }

    public String getContactIcon() {
        return contactIcon;
    }

    public String getUnSelectContactIcon() {
        return unSelectContactIcon;
    }

    public String getSelectContactColor() {
        return selectContactColor;
    }

    public String getUnSelectContactColor() {
        return unSelectContactColor;
    }

    public String getMessageIcon() {
        return messageIcon;
    }

    public String getUnSelectMessageIcon() {
        return unSelectMessageIcon;
    }

    public String getSelectMessageColor() {
        return selectMessageColor;
    }

    public String getUnSelectMessageColor() {
        return unSelectMessageColor;
    }

    public String getMyIcon() {
        return myIcon;
    }

    public String getUnSelectMyIcon() {
        return unSelectMyIcon;
    }

    public String getSelectMyColor() {
        return selectMyColor;
    }

    public String getUnSelectMyColor() {
        return unSelectMyColor;
    }
}
