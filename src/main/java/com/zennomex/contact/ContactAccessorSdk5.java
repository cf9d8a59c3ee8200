/*
 * Runs one ContentResolver query over phone, email and organization rows, ordered by contact id,
 * and folds the rows into one JSONObject per contact keyed by id. Those objects are then filtered
 * by the phone requirement and the text filter, in the order they were first seen, and each match
 * is trimmed to the requested fields with the base class's isWanted. A null cursor gives an empty
 * array.
 */
package com.zennomex.contact;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.zennomex.baselibrary.config.Hippius;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address book search through ContactsContract (Android 2.0 and later). Needs READ_CONTACTS.
 */
public class ContactAccessorSdk5 extends ContactAccessor {

    @Override
    public JSONArray search(JSONArray fields, JSONObject options) {
        // Lower-cased once here and again on each value in matches, so the filter ignores case; an
        // absent filter is empty and matches every contact.
        String filter = options.optString("filter", "").toLowerCase();
        boolean multiple = options.optBoolean("multiple", true);
        boolean hasPhoneNumber = options.optBoolean("hasPhoneNumber", false);

        // One row per phone, email or organization, grouped into contacts in id order.
        Map<Long, JSONObject> contacts = new LinkedHashMap<>();
        // Column order here fixes the indexes 0 to 3 read from the cursor below.
        String[] projection = {Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1};
        String selection = Data.MIMETYPE + " IN (?, ?, ?)";
        String[] args = {Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE};
        Cursor cursor = Hippius.getApplicationContext().getContentResolver()
                .query(Data.CONTENT_URI, projection, selection, args, Data.CONTACT_ID);
        JSONArray result = new JSONArray();
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                JSONObject contact = contacts.get(id);
                // The id and name come from the contact's first row; mobile and email start as
                // empty arrays, so matches and the phone check can read them without a null check.
                if (contact == null) {
                    contact = new JSONObject();
                    contact.put("id", String.valueOf(id));
                    contact.put("name", cursor.getString(1));
                    contact.put("mobile", new JSONArray());
                    contact.put("email", new JSONArray());
                    contacts.put(id, contact);
                }
                String mimeType = cursor.getString(2);
                String value = cursor.getString(3);
                if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.getJSONArray("mobile").put(value);
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.getJSONArray("email").put(value);
                } else if (!contact.has("company")) {
                    contact.put("company", value);
                }
            }
            for (JSONObject contact : contacts.values()) {
                if (hasPhoneNumber && contact.getJSONArray("mobile").length() == 0) {
                    continue;
                }
                if (!matches(contact, filter)) {
                    continue;
                }
                result.put(pick(contact, fields));
                if (!multiple) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on success and on failure alike.
            cursor.close();
        }
        return result;
    }

    private boolean matches(JSONObject contact, String filter) {
        if (filter.isEmpty() || contact.optString("name").toLowerCase().contains(filter)) {
            return true;
        }
        for (String key : new String[]{"mobile", "email"}) {
            JSONArray values = contact.optJSONArray(key);
            for (int i = 0; i < values.length(); i++) {
                if (values.optString(i).toLowerCase().contains(filter)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keys are copied in this fixed order; e.g. fields ["name","mobile"] gives {name, mobile}, and
     * "company" is left out when the contact has none.
     */
    private JSONObject pick(JSONObject contact, JSONArray fields) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : new String[]{"id", "name", "mobile", "company", "email"}) {
            if (contact.has(key) && isWanted(fields, key)) {
                picked.put(key, contact.get(key));
            }
        }
        return picked;
    }
}
