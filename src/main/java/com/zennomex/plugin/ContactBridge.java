/*
 * Exposes device contacts and tenant employee selection to the web page through the JS bridge:
 * picking one native contact, picking tenant employees in ContactSelectActivity, searching device
 * contacts, and saving a contact through the system contacts editor. execute dispatches on the
 * action string. Flows that need READ_CONTACTS request it first and resume from
 * onRequestPermissionsResult. Picker screens report back through onActivityResult, which matches
 * the request code and answers the stored callbackContext. onActivityResult answers only the
 * native-pick and tenant-pick request codes, so the save flow sends no reply.
 */
package com.zennomex.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.fragment.IShortCutAppFragment;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.contact.ContactAccessor;
import com.zennomex.contact.ContactAccessorSdk5;
import com.zennomex.contact.ContactSelectActivity;
import com.zennomex.pluginlibrary.R;
import com.zennomex.webview.WebActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBridge extends HippiusPlugin {
    private static final String TAG = "ContactBridge";

    /**
     * The page sends these action names, and execute matches them exactly.
     */
    public static final String ACTION_OPEN_NATIVE_CONTACT = "openNativeContact";
    public static final String ACTION_OPEN_TENANT_CONTACT = "openTenantContact";
    public static final String ACTION_SAVE_CONTACT= "save";
    public static final String ACTION_SEARCH_CONTACT = "search";

    /**
     * Code 7 serves two purposes. It is the permission request for search and the activity request
     * for the tenant picker. They do not collide because permission answers arrive in
     * onRequestPermissionsResult and picker results arrive in onActivityResult.
     */
    private final static int REQUEST_PICK_CONTACTS = 6;
    private final static int REQUEST_TENANT_CONTACT = 7;
    private final static int REQUEST_SAVE_ADD_NEW_CONTACT = 12;
    private final static int REQUEST_SAVE_TO_EXIST_CONTACT = 13;

    /**
     * Every execute call replaces this field, so a picker result always answers the most recent
     * bridge call.
     */
    private CallbackContext callbackContext;
    /**
     * Kept apart from callbackContext so a search deferred behind a permission prompt still
     * answers the caller that started the search.
     */
    private CallbackContext searchCallbackContext;
    private BottomSheetListDialog bottomContactDialog;
    private Gson mGson;
    private ContactAccessor contactAccessor;
    /**
     * Stored so search() can read the arguments later, when it runs from the permission callback
     * instead of from execute.
     */
    private JSONObject searchArgs;

    @Override
    public String execute(String action, JSONObject args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        // The accessor is created lazily on first use and then reused by every later search.
        if (contactAccessor == null){
            contactAccessor = new ContactAccessorSdk5();
        }

        if (ACTION_OPEN_NATIVE_CONTACT.equals(action)) {
            if (hasPermissions(Manifest.permission.READ_CONTACTS)) {
                openNativeContact();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PICK_CONTACTS);
            }
        } else if (ACTION_OPEN_TENANT_CONTACT.equals(action)) {
            // openTenantContact reads this Gson instance, so it must be assigned before that call.
            mGson = new Gson();
            openTenantContact(args);
        } else if (ACTION_SEARCH_CONTACT.equals(action)) {
            searchCallbackContext = callbackContext;
            searchArgs = args;
            if (hasPermissions(Manifest.permission.READ_CONTACTS)) {
                search();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_TENANT_CONTACT);
            }
        } else if(ACTION_SAVE_CONTACT.equals(action)){
            saveContact(args, callbackContext);
        }
        // Always returns null. All results go back asynchronously through the callback contexts.
        return null;
    }

    private void saveContact(JSONObject args, CallbackContext callbackContext) {
        // Passing null as the fallback makes an absent key come back as null, and the add and save
        // methods then skip that extra.
        String name = args.optString("name", null);
        String familyName = args.optString("familyName", null);
        String phone = args.optString("phone", null);
        String company = args.optString("company", null);
        String email = args.optString("email", null);

        String[] menus = {Utils.getString(R.string.base_add_new_contact), Utils.getString(R.string.base_save_to_exist_contact)};
        // Recreated on every call so the menu acts on the current contact data
        bottomContactDialog = new BottomSheetListDialog(getActivity(), menus, (parent, view, position, id) -> {
            bottomContactDialog.dismiss();
            // The positions follow the order of the menus array: 0 adds a new contact and 1 saves
            // to an existing one.
            if (position == 0) {
                addNewContact(name, familyName, phone, company, email);
            }else if(position == 1){
                saveToExistContact(name, familyName, phone, company, email);
            }
        });
        bottomContactDialog.show();
    }

    private void addNewContact(String name, String familyName, String phone, String company, String email){
        // ACTION_INSERT on the Contacts URI opens the system new-contact editor, prefilled with
        // the extras below.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // The name pieces are merged. For example, "Ann" and "Lee" give "Ann Lee", familyName
        // "Lee" alone gives "Lee", and a lone name stays as it is.
        if(name != null && familyName != null){
            name = name + " " + familyName;
        }else if(name == null && familyName != null){
            name = familyName;
        }

        if (name != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        if (company != null) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }

        if (phone != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        }

        if (email != null) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }
        startActivityForResult(intent, REQUEST_SAVE_ADD_NEW_CONTACT);
    }

    private void saveToExistContact(String name, String familyName, String phone, String company, String email){
        // ACTION_INSERT_OR_EDIT lets the user pick an existing contact, or create a new one, to
        // receive these fields.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // Each setType call replaces the type set before it, so the intent ends up carrying
        // RawContacts.CONTENT_ITEM_TYPE.
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);

        if (phone != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        }

        if(name != null && familyName != null){
            name = name + " " + familyName;
        }else if(name == null && familyName != null){
            name = familyName;
        }

        if (name != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }

        if (company != null) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }

        if (email != null) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }

        // Only this path tags the phone as a work number. The new-contact intent sets no phone
        // type.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        startActivityForResult(intent, REQUEST_SAVE_TO_EXIST_CONTACT);
    }

    private void search(){
        String filter = searchArgs.optString("filter", null);
        // Multiple matching defaults to true. The filter has no default, and without it the search
        // fails at once.
        boolean multiple = searchArgs.optBoolean("multiple", true);
        if (filter == null) {
            searchCallbackContext.onError("wrong arguments filter");
            return;
        }

        // Captured in a local variable so that a later search call, which replaces the field,
        // cannot redirect this query's result.
        final CallbackContext searchCallback = searchCallbackContext;
        // The contacts query runs on the plugin thread pool, off the UI thread, and the callback
        // is invoked from that worker.
        getThreadPool().execute(()-> {
            JSONArray returnFields = new JSONArray();
            // The single "*" entry asks the accessor for every field of each contact.
            returnFields.put("*");
            JSONObject options = new JSONObject();
            try {
                options.put("filter", filter);
                options.put("multiple", multiple);
                options.put("hasPhoneNumber", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray contacts = contactAccessor.search(returnFields, options);
            searchCallback.onSuccess(contacts.toString());
        });
    }

    private void openTenantContact(JSONObject args){
        // The tenant id comes from the hosting WebActivity, or else from a parent fragment
        // implementing IShortCutAppFragment. Otherwise it is null.
        String tenantId;
        if (getActivity() instanceof WebActivity) {
            tenantId = ((WebActivity) getActivity()).getTenantId();
        } else if (getWebViewFragment().getParentFragment() instanceof IShortCutAppFragment) {
            tenantId = ((IShortCutAppFragment) getWebViewFragment().getParentFragment()).getTenantId();
        } else {
            tenantId = null;
        }
        // Each list defaults to "[]" so that an absent key parses to an empty list rather than
        // failing.
        String unSelectAbleList = args.optString("unSelectAbleList", "[]");
        String defaultSelectList = args.optString("defaultSelectList", "[]");
        String selectList = args.optString("selectList", "[]");
        int limitNum = args.optInt("limitNum", -1);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
        // ArrayList<UnitInfo.Employee> instead of a list of maps.
        Type type = new TypeToken<ArrayList<UnitInfo.Employee>>() {
        }.getType();
        ArrayList<UnitInfo.Employee> unselectList = null;
        ArrayList<UnitInfo.Employee> defaultList = null;
        ArrayList<UnitInfo.Employee> mList = null;
        // The three lists parse in order. If the second one throws, the first is already set and
        // the last two stay null when passed on.
        try {
            unselectList = mGson.fromJson(unSelectAbleList, type);
            defaultList = mGson.fromJson(defaultSelectList, type);
            mList = new Gson().fromJson(selectList, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selection comes back to onActivityResult under REQUEST_TENANT_CONTACT, carried in
        // the "result" extra.
        ContactSelectActivity.startActivityForResult(getWebViewFragment(), tenantId, unselectList, defaultList, mList, limitNum, REQUEST_TENANT_CONTACT);
    }

    private void openNativeContact() {
        // ACTION_PICK on the Contacts URI returns the chosen contact's URI as the result intent's
        // data.
        Intent pickContacts = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContacts, REQUEST_PICK_CONTACTS);
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This checks the requested permissions again instead of reading grantResults. A denial
        // of its own request shows a toast; other plugins' request codes are theirs to answer.
        if (requestCode == REQUEST_PICK_CONTACTS && hasPermissions(permissions)) {
            openNativeContact();
        } else if (requestCode == REQUEST_TENANT_CONTACT && hasPermissions(permissions)) {
            search();
        } else if (requestCode == REQUEST_PICK_CONTACTS || requestCode == REQUEST_TENANT_CONTACT) {
            Toast.makeText(Hippius.getApplicationContext(), Utils.getString(R.string.base_permission_contact), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picker that returns anything other than RESULT_OK reports "user cancel".
        if (requestCode == REQUEST_PICK_CONTACTS) {
            // A null intent is treated the same as a cancelled pick.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                callbackContext.onError("user cancel");
            } else {
                // The slots are: 0 is the display name, 1 the first phone, 2 the company, and 3
                // the emails as JSON array text.
                String[] contactInfo = getPhoneContacts(intent.getData());
                if (contactInfo != null) {
                    JSONObject contact = new JSONObject();
                    try {
                        contact.put("name", contactInfo[0]);
                        JSONArray mobileList = new JSONArray();
                        mobileList.put(contactInfo[1]);
                        contact.put("mobile", mobileList);
                        JSONArray contacts = new JSONArray();
                        contact.put("company", contactInfo[2]);
                        // Slot 3 holds serialized JSON, so it is parsed back here to nest the
                        // emails as an array, not a quoted string.
                        contact.put("email", new JSONArray(contactInfo[3]));
                        contacts.put(contact);

                        // The single contact is wrapped in an array, giving a payload such as
                        // [{"name":…,"mobile":[…],"company":…,"email":[…]}].
                        callbackContext.onSuccess(contacts.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callbackContext.onError("no contact");
                }
            }
        }else if (requestCode == REQUEST_TENANT_CONTACT && resultCode == Activity.RESULT_OK) {
            // ContactSelectActivity returns the chosen employees as a parcelable list, which is
            // serialized to JSON with Gson.
            ArrayList<UnitInfo.Employee> mList = intent.getParcelableArrayListExtra("result");
            callbackContext.onSuccess(new Gson().toJson(mList));
        } else if (requestCode == REQUEST_TENANT_CONTACT) {
            callbackContext.onError("user cancel");
        }
    }

    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[4];
        ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            // Only the first row is read. The picked URI points at a single contact.
            cursor.moveToFirst();

            int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contactName = cursor.getString(nameIndex);
            contact[0] = contactName;

            // The contact's _ID joins the phone, organization and email queries below.
            int contactId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactIds = cursor.getString(contactId);

            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactIds, null, null);
            if(phones != null && phones.moveToFirst()){
                // Phone rows keep their number in column data1, and only the first phone row is
                // used.
                int contactPhone = phones.getColumnIndex("data1");
                contact[1] = phones.getString(contactPhone);
            }
            phones.close();

            String[] organizationWhereParams = new String[]{contactIds, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
            // The Data table holds many kinds of rows, so the MIME type filter keeps only
            // organization rows, and the first one supplies the company.
            String organizationWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            Cursor companyPhones = cr.query(ContactsContract.Data.CONTENT_URI, null, organizationWhere, organizationWhereParams, null);
            if(companyPhones != null && companyPhones.moveToFirst()) {
                int companyCol = companyPhones.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY);
                contact[2] = companyPhones.getString(companyCol);
            }
            companyPhones.close();

            Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactIds,null,null);
            // The column indexes are looked up only when emails exist. With zero rows the loop
            // below never runs, so the 0 defaults are never read.
            int emailName = 0;
            int emailType = 0;
            if(emails.getCount() > 0){
                emailName = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                emailType = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
            }

            JSONArray emailArray = new JSONArray();
            // The cursor starts before the first row, so moveToNext visits every email. Only the
            // address is kept in the array.
            while (emails.moveToNext()){
                String address = emails.getString(emailName);
                int type = emails.getInt(emailType);
                emailArray.put(address);
            }
            contact[3] = emailArray.toString();
            emails.close();
            cursor.close();
            return contact;
        } else {
            // A null cursor yields null, which onActivityResult reports as "no contact".
            return null;
        }
    }
}
