/*
 * Drives the app through a Robolectric-hosted Device, covering the Contacts tab, employee cards,
 * search, the group-invite and chat file pickers, the Me tab's profile editing, and the settings'
 * language and security screens. Before each test, startHome starts a StubServer and marks the
 * guide as shown. It then stores user id 10001 with a token the server's store issued, launches
 * home already signed in, and dismisses the update offer. stopServer shuts the server afterwards.
 * Tests tap visible texts or view ids, then check the top activity, the texts on screen, and the
 * server's store or SPConfig. Small helpers share the steps that reach a screen and the view-tree
 * walks that a tap by text cannot do.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennomex.baselibrary.activity.BrowsePictureActivity;
import com.zennomex.baselibrary.activity.ClipPictureActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.OftenContact;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.baselibrary.widget.WatermarkView;
import com.zennomex.contacts.activity.AboutActivity;
import com.zennomex.contacts.activity.ContactActivity;
import com.zennomex.contacts.activity.ContactSearchActivity;
import com.zennomex.contacts.activity.EmployeeActivity;
import com.zennomex.contacts.activity.MineActivity;
import com.zennomex.contacts.activity.OftenContactSetActivity;
import com.zennomex.contacts.activity.OtherTenantContactActivity;
import com.zennomex.contacts.activity.OtherTenantEmpInfoActivity;
import com.zennomex.contacts.activity.TenantUserActivity;
import com.zennomex.hippius.host.Device;
import com.zennomex.im.activity.IMFileSelectActivity;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Contacts and the Me tab, from home opened with alice's stored token, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test drives its own Device.
     */
    private final Device device = new Device();
    /**
     * Assigned in startHome; tests and helpers read what the app sent through its store().
     */
    private StubServer server;

    @Before
    public void startHome() throws Exception {
        // Started first, so the token issued below comes from this run's store and home's first
        // requests find a server.
        server = new StubServer().start();
        // The preferences are written before launch(), because the app reads them as it starts.
        SPConfig.putBoolean("sp_guide_shown", true);
        SPConfig.putString("sp_userid", "10001"); // alice's, from an earlier sign-in
        // The token comes from the same store the server checks, so requests made as user 10001
        // are accepted.
        Hippius.setAccessToken(server.store().issueToken("10001"));
        device.launch();
        // The wait lets home's startup loading finish before the update offer is tapped away.
        device.settle(Duration.ofSeconds(2));
        device.tap("Don't remind me"); // the app center's update offer
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Taps the bottom tab by its label, then waits a second so the company list has loaded before
     * texts are read.
     */
    private void openContacts() {
        device.tap("Contacts");
        device.settle(Duration.ofSeconds(1));
    }

    /**
     * Whole-text match through List.contains, not a substring test: a view showing "Head
     * Office-R&D" does not make shows("Head Office") true.
     */
    private boolean shows(String text) {
        return device.texts().contains(text);
    }

    /** The text that the screen's watermark draws, or null where the screen has none. */
    private static String watermark(View view) {
        // Depth-first search in child order that returns the first WatermarkView's private "text"
        // field, read by reflection since the view draws it rather than showing it as text.
        if (view instanceof WatermarkView) {
            return ReflectionHelpers.getField(view, "text");
        }
        // The instanceof test in the loop condition makes a leaf view skip the loop and return
        // null, so only a hit anywhere below ends the search early.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = watermark(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void contactsTabListsTheMasterCompanyWithTheUsersUnitPath() {
        openContacts();
        List<String> texts = device.texts();
        // Passing the screen's texts as the message makes a failure print everything that was on
        // screen.
        assertTrue(texts.toString(), texts.contains("Zennomex Technology"));
        assertTrue(texts.toString(), texts.contains("Head Office-R&D"));
        assertFalse(texts.toString(), texts.contains("Zennomex Trading"));
    }

    @Test
    public void otherCompaniesListTheTenantsBesideTheMaster() {
        openContacts();
        // The label is looked up in the contacts module's resources, so the tap matches whichever
        // language the resources resolve to.
        device.tap(RuntimeEnvironment.getApplication().getString(com.zennomex.contacts.R.string.base_other_company));
        device.settle(Duration.ofSeconds(1));
        assertEquals(OtherTenantContactActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), shows("Zennomex Trading"));
    }

    @Test
    public void theEmployeeCardCopiesAValueAndSetsAnOftenContact() {
        openContacts();
        device.tap("Head Office-R&D");
        device.settle(Duration.ofSeconds(1));
        assertTrue(device.texts().toString(), shows("Secondary position")); // Bob Li's in R&D
        device.tap("Bob Li");
        device.settle(Duration.ofSeconds(2));
        assertEquals(EmployeeActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), shows("Zennomex Technology"));
        // the seeded options: the "user" page shows the viewer's name and the last four digits of her mobile
        assertEquals("Alice Chen 0001", watermark(device.top().getWindow().getDecorView()));
        // Tapping a row's value brings up the copy option; the clipboard's primary clip must then
        // hold that row's text.
        device.tap("Zennomex Technology");
        device.tap(RuntimeEnvironment.getApplication().getString(com.zennomex.contacts.R.string.base_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Zennomex Technology", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The often-contact entry sits at the card's end, below the fold, so it is scrolled into
        // view before it is tapped by text.
        showCardEnd();
        device.tap(string(com.zennomex.contacts.R.string.base_often_contact));
        assertEquals(OftenContactSetActivity.class, device.top().getClass());
        device.tap("switch_often");
        // Four backs: out of the often-contact screen, off the card, then up through the two unit
        // levels to home.
        device.back();
        device.back();
        device.back(); // up from R&D to Head Office
        device.back();
        ListView list = (ListView) device.find("lsv_contact"); // a swipe up to the list's end: the often contacts are last
        // A ListView only builds views for rows in view, so selecting the last index is what puts
        // the often-contacts rows into the tree that texts() reads; the settle lets the list lay
        // them out.
        list.setSelection(list.getCount() - 1);
        device.settle(Duration.ofMillis(300));
        assertTrue(device.texts().toString(), shows("Bob Li")); // under the often contacts of the Contacts tab
    }

    /** What a swipe up on the employee card does: the header folds and the rows scroll to their end. */
    private void showCardEnd() {
        ((AppBarLayout) device.find("app_bar")).setExpanded(false, false);
        // Assumes the NestedScrollView is the grandparent of rcv_list; a different nesting fails
        // with a ClassCastException.
        NestedScrollView rows = (NestedScrollView) device.find("rcv_list").getParent().getParent();
        // NestedScrollView clamps scrollTo to its range, so asking for the child's whole height
        // lands exactly at the end.
        rows.scrollTo(0, rows.getChildAt(0).getHeight());
        device.settle(Duration.ofMillis(300));
    }

    /**
     * Same path as the first card test but without the checks, ending on the card of employee
     * 10002 from the R&D unit.
     */
    private void openBobsCard() {
        openContacts();
        device.tap("Head Office-R&D");
        device.tap("Bob Li");
        device.settle(Duration.ofSeconds(1));
    }

    /**
     * Taps the item of the sheet on screen that hands an intent to an outside app, and takes that intent before
     * the host drops it.
     */
    private Intent pickOutside(String item) {
        // Climbs from the view showing the item to the direct child of the ListView, which is the
        // row itself. The item must therefore sit inside a ListView.
        View row = device.find(item);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick passes the row, its position and its id to the list's item-click
        // listener, as a tap on that row would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Pops the next intent the shadow application recorded as started; it is null if the app
        // started nothing.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theEmployeeCardDialsAChosenNumber() {
        openBobsCard();
        // tv_dial opens a sheet listing the numbers, and pickOutside chooses one of them.
        device.tap("tv_dial");
        Intent dial = pickOutside("13800000002");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries the chosen number unchanged.
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void theEmployeeCardSavesTheMobileAsANewPhoneContact() {
        openBobsCard();
        // Tapping the mobile's value offers saving it; the sheet that follows hands an insert
        // intent to the phone's contacts app.
        device.tap("13800000002");
        device.tap(string(com.zennomex.contacts.R.string.base_save_to_contact));
        Intent insert = pickOutside(string(com.zennomex.contacts.R.string.base_add_new_contact));
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The name and number travel as the standard ContactsContract insert extras.
        assertEquals("Bob Li", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void theEmployeesPortraitOpensInTheViewer() {
        String portrait = "http://api.service.example:31190/hipsam/hippius/v1/business_cards/1/image";
        // The picture is set on user 10002 in the store before the card opens, so the card loads
        // it from the server.
        server.store().user("10002").addProperty("imageUrl", portrait); // bob has set a picture
        openBobsCard();
        device.tap("iv_head");
        assertEquals(BrowsePictureActivity.class, device.top().getClass());
        // The viewer receives a list holding just this URL; ArrayList's toString gives "[" + url +
        // "]".
        assertEquals("[" + portrait + "]", String.valueOf(device.top().getIntent().getStringArrayListExtra(BrowsePictureActivity.URLS)));
    }

    @Test
    public void anotherCompanysRowsCopyTheValueTappedEachTime() {
        // Two different rows are copied one after the other; the clip must hold the second value,
        // so each copy takes the row tapped that time.
        openBobsCard();
        showCardEnd();
        device.tap(string(com.zennomex.contacts.R.string.base_other_company_infos));
        assertEquals(OtherTenantEmpInfoActivity.class, device.top().getClass());
        device.tap("Zennomex Trading");
        device.tap(string(com.zennomex.contacts.R.string.base_copy));
        device.tap("bob@trading.example");
        device.tap(string(com.zennomex.contacts.R.string.base_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bob@trading.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Resolved from the application's resources, so the text follows the locale in force.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Reads a field of user 10001's record in the server's store as text, so assertions check what
     * the app saved rather than what it shows.
     */
    private String user(String key) {
        return Store.text(server.store().user("10001"), key);
    }

    @Test
    public void searchFindsStaffAndKeepsTheKeywordOfAnOpenedResult() {
        openContacts();
        device.tap("rlt_search");
        device.type("edt_search", "Bob");
        device.settle(Duration.ofSeconds(1)); // the search waits for typing to pause
        // A search result shows the display name followed by a parenthesised part.
        assertTrue(device.texts().toString(), shows("Bob Li(T1-002)"));
        device.tap("Bob Li(T1-002)");
        assertEquals(EmployeeActivity.class, device.top().getClass());
        device.back();
        // With the field emptied, the screen falls back to its history list, where the keyword
        // typed before opening a result must now appear.
        device.type("edt_search", "");
        assertEquals(ContactSearchActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), shows("Bob"));
    }

    @Test
    public void aLongPressDeletesAnOftenContact() {
        // The row is written straight into the local greenDAO table before home opens, so the
        // Contacts tab lists it without the app having saved it.
        GreenDaoManager.getInstance().getDaoSession().getOftenContactDao().insert(new OftenContact(null, "10001", "1",
                "[]", "1002", "10002", "1", "", "Bob Li", "13800000002"));
        openContacts();
        ListView list = (ListView) device.find("lsv_contact");
        // The list is scrolled to its end, as in the card test, so that the often-contact row has
        // a view.
        list.setSelection(list.getCount() - 1);
        device.settle(Duration.ofMillis(300));
        longPress(list, device.find("Bob Li"));
        device.tap(string(com.zennomex.contacts.R.string.base_delete));
        // A count of zero shows the delete reached the local table, not only the list on screen.
        assertEquals(0, GreenDaoManager.getInstance().getDaoSession().getOftenContactDao().count());
        assertFalse(device.texts().toString(), shows("Bob Li"));
    }

    /** A finger held on the row of a list until the press counts as long. */
    private void longPress(View list, View row) {
        // Converts the row's centre into fractions of the list's size, in the form device.drag
        // takes. For example, a list at window y 200 and 1000 high, with a row at y 900 and 100
        // high, gives (900 - 200 + 50) / 1000 = 0.75. A single point held in place is what the
        // test relies on as a long press.
        int[] at = new int[2];
        int[] from = new int[2];
        row.getLocationInWindow(at);
        list.getLocationInWindow(from);
        device.drag("lsv_contact", (at[0] - from[0] + row.getWidth() / 2f) / list.getWidth() + ","
                + (at[1] - from[1] + row.getHeight() / 2f) / list.getHeight());
    }

    @Test
    public void clearingTheSearchHistoryEmptiesIt() {
        // The stored history is seeded under a key ending in 10001, the user id set in startHome,
        // before the search screen reads it.
        SPConfig.putString("sp_contact_search_keys10001", "Bob&0&Marketing&0&"); // from earlier searches
        openContacts();
        device.tap("rlt_search");
        assertTrue(device.texts().toString(), shows("Marketing"));
        device.tap("tv_delete");
        // After clearing, the key holds an empty string; a removed key would return the null
        // default instead.
        assertEquals("", SPConfig.getString("sp_contact_search_keys10001", null));
        assertFalse(device.texts().toString(), shows("Marketing"));
    }

    @Test
    public void browsingClimbsTheBreadcrumbAndOpensASiblingUnit() {
        openContacts();
        device.tap("Head Office-R&D");
        assertEquals(ContactActivity.class, device.top().getClass());
        // The breadcrumb's text includes its padding spaces, and the tap needs them as shown.
        device.tap("  Head Office  ");
        // The parent unit lists its own staff and its sub-units on one screen.
        assertTrue(device.texts().toString(), shows("Carol Wang") && shows("Marketing"));
        device.tap("Marketing");
        // The sibling unit shows only its own staff, so the parent's staff member must be gone.
        assertTrue(device.texts().toString(), shows("Bob Li") && !shows("Carol Wang"));
    }

    @Test
    public void thePickerOfAGroupInviteBrowsesTicksAndSendsThePicked() {
        openContacts();
        // The route runs from My groups to the group, then to its settings and the invite action,
        // then down the organisation tree to the Marketing unit.
        device.tap("My groups");
        device.tap("Product Team");
        device.tap("iv_right");
        device.tap(string(com.zennomex.contacts.R.string.base_invite));
        device.tap("Organisation");
        device.tap("Head Office");
        device.tap("Marketing");
        tick("Erin Xu", com.zennomex.contacts.R.id.ckb);
        // rlt_has_select opens the list of picked people, where the ticked employee must appear;
        // back returns to the picker before confirming.
        device.tap("rlt_has_select");
        assertTrue(device.texts().toString(), shows("Erin Xu"));
        device.back();
        device.tap("tv_ok");
        device.settle(Duration.ofSeconds(1));
        // The group record g1 in the store must list employee 1004 among its members; the member
        // list is checked as its string form.
        assertTrue(server.store().first("imGroups", "groupId", "g1").get("employeeMembers").toString().contains("1004"));
    }

    /** Ticks the box on the row showing this text. */
    private void tick(String text, int box) {
        // Climbs from the text to the first ancestor that contains the box id, since findViewById
        // also searches descendants, then clicks the box itself.
        View row = device.find(text);
        while (row.findViewById(box) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(box).performClick();
        device.settle(Duration.ofMillis(300));
    }

    @Test
    public void theFilePickerOfAChatOpensAFolderAndHandsBackTheTickedFile() throws Exception {
        // Storage permissions are granted first, so the picker can list external storage without a
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates a Docs folder holding one small file in external storage, for the picker to
        // browse.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        Files.write(new File(docs, "minutes.txt").toPath(), "Monday".getBytes(StandardCharsets.UTF_8));
        openContacts();
        device.tap("Head Office-R&D");
        device.tap("Bob Li");
        device.tap("rlt_start_conversation");
        device.tap("tv_plugin");
        device.tap("File");
        // Kept in a variable because tv_right finishes the picker, after which device.top() no
        // longer returns it.
        Activity picker = device.top();
        assertEquals(IMFileSelectActivity.class, picker.getClass());
        device.swipe(); // all files
        device.tap("Docs");
        tick("minutes.txt", com.zennomex.contacts.R.id.ckb_check);
        device.tap("tv_right");
        // The result intent carries the ticked files as a serializable list; String.valueOf gives
        // "[" + path + "]".
        assertTrue(picker.isFinishing());
        assertEquals("[" + new File(docs, "minutes.txt") + "]",
                String.valueOf(Shadows.shadowOf(picker).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT)));
    }

    @Test
    public void theMeTabShowsTheCardAndTheProfileRenamesTheUser() {
        device.tap("Me");
        assertTrue(device.texts().toString(), shows("Alice Chen") && shows("Zennomex Technology"));
        device.tap("card_business");
        assertEquals(MineActivity.class, device.top().getClass());
        device.tap("rlt_nick_name");
        device.type("edt_update_value", "Alice C.");
        device.tap("tv_right");
        // The new nickname is checked in the store first, then on the returned profile screen.
        assertEquals("Alice C.", user("nickName"));
        assertEquals(MineActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), shows("Alice C."));
    }

    @Test
    public void anAvatarFromTheAlbumIsClippedUploadedAndSaved() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A 40 by 30 PNG in the app's files directory plays the photo the album returns.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openProfile();
        // The profile is kept so the album's answer can be delivered to it: onActivityResult is
        // called by reflection with request code 5, RESULT_OK and the photo's file URI.
        Activity profile = device.top();
        device.tap("rlt_avatar");
        // Choosing the album would start another app; no app answers under the test, so the result
        // is handed over by hand next.
        device.tap(string(com.zennomex.contacts.R.string.base_from_album));
        // the album is another app: its answer comes back to the profile
        ReflectionHelpers.callInstanceMethod(Activity.class, profile, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 5),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(photo))));
        device.settle(Duration.ofMillis(500));
        assertEquals(ClipPictureActivity.class, device.top().getClass());
        // tv_right confirms the clip; the upload and the save to the user finish within the settle
        // that follows.
        device.tap("tv_right");
        device.settle(Duration.ofSeconds(1));
        assertEquals(MineActivity.class, device.top().getClass());
        // The stored value is also the failure message, so a mismatch prints the URL that was
        // saved.
        assertTrue(user("imageUrl"), user("imageUrl").contains("hfle/v1/files/public/"));
    }

    /**
     * Taps the Me tab, waits, and opens the business card, leaving MineActivity on top.
     */
    private void openProfile() {
        device.tap("Me");
        device.settle(Duration.ofSeconds(1)); // the card opens once the user's info is in
        device.tap("card_business");
    }

    @Test
    public void theBirthdayPickerOpensAgainAfterItWasClosed() {
        openProfile();
        device.tap("rlt_birthday");
        // Cancel closes the first dialog without saving anything.
        device.tap(string(com.zennomex.contacts.R.string.base_cancel));
        device.tap("rlt_birthday"); // the wheels leave the closed dialog for the new one
        device.tap(string(com.zennomex.contacts.R.string.base_ok));
        assertEquals(MineActivity.class, device.top().getClass());
        assertEquals("1990-04-12", user("birthday")); // the picker opened at alice's stored birthday
    }

    @Test
    public void theRegionPickerSavesAChineseCityOnTheServer() {
        openProfile();
        device.tap("rlt_region");
        device.tap("China");
        device.tap("Zhejiang");
        device.tap("Hangzhou");
        // The region is saved as soon as the last level is tapped, with no confirm step.
        assertEquals("330100", user("regionId"));
        assertEquals(MineActivity.class, device.top().getClass());
        // The profile shows the province and city joined by "|".
        assertTrue(device.texts().toString(), shows("Zhejiang|Hangzhou"));
    }

    @Test
    public void theMasterCompanyMovesToTheChosenOne() {
        openProfile();
        device.tap("tv_master_tenant_set");
        device.tap("Zennomex Trading");
        device.settle(Duration.ofSeconds(1));
        // "2" is the store id of the company chosen in the list.
        assertEquals("2", user("masterTenantId"));
        assertEquals(MineActivity.class, device.top().getClass());
    }

    @Test
    public void aCompanyProfileEditsTheUsersOwnEmailThere() {
        openProfile();
        device.tap("Zennomex Technology");
        assertEquals(TenantUserActivity.class, device.top().getClass());
        device.tap("alice@zennomex.example");
        device.type("edt_update_value", "alice@tech.example");
        device.tap("tv_right");
        // The email lives on the employee record 1001, not the user record, so the edit applies to
        // this company only.
        assertEquals("alice@tech.example", Store.text(server.store().first("employees", "employeeId", "1001"), "email"));
        assertEquals(TenantUserActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), shows("alice@tech.example"));
    }

    @Test
    public void aCompanyThatInvitedTheUserIsJoinedFromItsProfile() {
        // Switches to user 10002 on the same running server by replacing the stored id and token,
        // then launching again.
        SPConfig.putString("sp_userid", "10002"); // bob's session, started again
        Hippius.setAccessToken(server.store().issueToken("10002"));
        device.launch();
        device.settle(Duration.ofSeconds(2));
        openProfile();
        View company = device.find("Zennomex Trading"); // below the fold: scrolled to first
        // With immediate set to true, the scrolling ancestors bring the row into view at once,
        // before the tap by text.
        company.requestRectangleOnScreen(new Rect(0, 0, company.getWidth(), company.getHeight()), true);
        device.tap("Zennomex Trading");
        assertEquals(device.texts().toString(), TenantUserActivity.class, device.top().getClass());
        device.tap("tv_join_tenant");
        // Joining marks employee 2003 as joined in the store and returns to home.
        assertEquals("Y", Store.text(server.store().first("employees", "employeeId", "2003"), "haveJoin"));
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void theCardBackgroundSavesTheChosenServerCard() {
        openProfile();
        device.tap("iv_right");
        RecyclerView cards = (RecyclerView) device.find("rlv_other_bg");
        // RecyclerView children are in layout order, so index 1 is the second card laid out.
        cards.getChildAt(1).performClick();
        device.tap("tv_right");
        // The choice is saved as a cardChoices record for user 10001, with cardId "2".
        assertEquals("2", Store.text(server.store().first("cardChoices", "userId", "10001"), "cardId"));
        assertEquals(MineActivity.class, device.top().getClass());
    }

    /**
     * Opens the settings screen from the Me tab, through the label resolved in the current locale.
     */
    private void openSettings() {
        device.tap("Me");
        device.tap(string(com.zennomex.contacts.R.string.base_set));
    }

    @Test
    public void choosingChineseRestartsHomeInChinese() {
        openSettings();
        device.tap("Language");
        device.tap("rlt_zh");
        // The language is stored as "zh_CN" before home restarts.
        assertEquals("zh_CN", SPConfig.getString("sp_lang", ""));
        assertEquals(HomeActivity.class, device.top().getClass());
        assertEquals("zh", device.top().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The bottom tab label must now come from the Chinese resources.
        assertTrue(device.texts().contains("消息"));
    }

    @Test
    public void bindingANewPhoneChecksThePasswordAndTheCaptcha() {
        openSettings();
        device.tap("Account security");
        device.tap("rlt_bind_phone");
        device.tap("tv_check_account");
        device.type("edt_password", "alice123");
        device.tap("tv_next_step");
        device.type("edt_new_phone", "13900000009");
        device.tap("tv_get_code");
        // The code is read from the captcha the store recorded for the new number when tv_get_code
        // was tapped, so the typed value matches what the server expects.
        device.type("edt_code", Store.text(server.store().first("captchas", "phone", "13900000009"), "captcha"));
        device.tap("tv_bind_now");
        // The bound number is checked on the user's record in the store.
        assertEquals("13900000009", user("phone"));
    }

    @Test
    public void aShortNumberWithTheCountryCodeIsShownAsItIs() {
        server.store().user("10001").addProperty("phone", "+861012345678"); // a landline, 13 characters
        device.launch(); // home loads the user again
        device.settle(Duration.ofSeconds(2));
        openSettings();
        device.tap("Account security");
        device.tap("rlt_bind_phone");
        // The whole number must be shown as stored, not shortened or masked.
        assertTrue(device.texts().toString(), device.texts().contains("+861012345678"));
    }

    @Test
    public void aPatternLockSetInTheSecuritySettingsAfterThePasswordIsOn() {
        openSettings();
        device.tap("Account security");
        device.tap("switch_pattern");
        device.type("edt_password", "alice123");
        device.tap("tv_next_step");
        for (int i = 0; i < 2; i++) { // drawn, then confirmed: nodes 0, 1, 2, 5, 8 of the 3x3 grid
            // Points are fractions of the view's width and height; 0.17, 0.5 and 0.83 sit near the
            // centres of the grid's thirds, 1/6, 1/2 and 5/6.
            device.drag("pattern_lock_view", "0.17,0.17", "0.5,0.17", "0.83,0.17", "0.83,0.5", "0.83,0.83");
        }
        // The flag's key ends in the user id, 10001.
        assertTrue(SPConfig.getBoolean("sp_pattern_lock_enable10001", false));
        assertTrue(device.texts().toString(), device.find("rlt_update_pattern") != null);
    }

    @Test
    public void aFingerprintLockIsSetFromTheSecuritySettings() {
        // A phone with a sensor and an enrolled finger, as in LoginTest
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Shadow.extract returns the Robolectric shadow of the app's FingerprintManager, through
        // which the test supplies the hardware, the enrolled finger and the successful scan.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        openSettings();
        device.tap("Account security");
        device.tap("switch_fingerprint");
        // The switch is tapped first so the app has started authenticating; the success is then
        // delivered to the callback it registered.
        sensor.authenticationSucceeds();
        device.settle(Duration.ofSeconds(2));
        assertTrue(SPConfig.getBoolean("sp_fingerprint_lock_enable10001", false));
        // The switch must show as on, as well as the stored flag being set.
        assertTrue(((SwitchView) device.find("switch_fingerprint")).isOpened());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        device.tap("Me");
        device.tap(string(com.zennomex.contacts.R.string.base_about));
        assertEquals(AboutActivity.class, device.top().getClass());
        // The version may sit inside a longer text, so the screen's texts are searched as one
        // joined string.
        assertTrue(device.texts().toString(), device.texts().toString().contains("1.0.3"));
    }

}
