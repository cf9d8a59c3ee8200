package com.zennomex.contact;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the phone's own address book for the web layer's contact search.
 */
public abstract class ContactAccessor {

    /**
     * Contacts matching options.filter (name, phone or email containing it). options.multiple
     * false returns at most one; options.hasPhoneNumber true skips contacts without a phone.
     * fields names the keys to return (id, name, mobile, company, email); "*" returns all.
     */
    public abstract JSONArray search(JSONArray fields, JSONObject options);

    protected boolean isWanted(JSONArray fields, String field) {
        for (int i = 0; i < fields.length(); i++) {
            String name = fields.optString(i);
            if ("*".equals(name) || field.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
