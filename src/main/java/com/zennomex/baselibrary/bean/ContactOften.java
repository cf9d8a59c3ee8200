/*
 * Mutable holder that the contact tab fills through setters with an icon resource id, the title
 * text and the list of saved contacts. The list is kept as given.
 */
package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.greendao.bean.OftenContact;

import java.util.List;

/**
 * The often-contacts group of the contact tab: its icon, title and the saved contacts.
 */
public class ContactOften {

    private int resId;
    private String title;
    private List<OftenContact> oftenContacts;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OftenContact> getOftenContacts() {
        return oftenContacts;
    }

    public void setOftenContacts(List<OftenContact> oftenContacts) {
        this.oftenContacts = oftenContacts;
    }
}
