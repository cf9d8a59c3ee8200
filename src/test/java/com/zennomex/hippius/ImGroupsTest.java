/*
 * Robolectric tests of the IM group screens, run as user 10001 against a StubServer. Setup starts
 * the server, stores the user id and a token, launches the app, and keeps the resulting
 * HomeActivity as home. Most tests open a screen from home, with an intent or the screen's static
 * starter, act through Device, and then read the store's "imGroups" or "imBulletins" records to
 * see what the app sent. The tests use g1 as a group 10001 owns, g2 as one 10001 is only a member
 * of, g3 as a group with invites closed, and g4 as one 10001 is not in.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.hippius.host.Device;
import com.zennomex.im.activity.BannedActivity;
import com.zennomex.im.activity.BulletListActivity;
import com.zennomex.im.activity.GroupCreateActivity;
import com.zennomex.im.activity.GroupInfoActivity;
import com.zennomex.im.activity.MsgResendActivity;
import com.zennomex.im.activity.MsgSearchActivity;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.qrcode.processor.JoinGroupProcessor;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/**
 * IM groups through the stand-in server, from a home started with alice's stored token. One test walks
 * to the group settings as a user does (Contacts, My groups, the chat, its settings); the others start
 * the settings screen from home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImGroupsTest {
    private final Device device = new Device();
    private StubServer server;
    /**
     * The activity that every screen here is started from. A test also compares against it to
     * check that leaving a group brings this same instance back.
     */
    private Activity home;

    @Before
    public void startHome() throws Exception {
        server = new StubServer().start();
        SPConfig.putBoolean("sp_guide_shown", true);
        SPConfig.putString("sp_userid", "10001"); // alice's, from an earlier sign-in
        Hippius.setAccessToken(server.store().issueToken("10001"));
        device.launch();
        device.settle(Duration.ofSeconds(2));
        home = device.top();
        // Setup fails unless the two seconds after launch ended on home, so no test runs from the
        // splash or the sign-in screen.
        assertEquals(HomeActivity.class, home.getClass());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the first "imGroups" record with this groupId, or null once the group is gone.
     */
    private JsonObject group(String id) {
        return server.store().first("imGroups", "groupId", id);
    }

    /**
     * Matches the id with its quotes inside the members array's JSON, so "1000" cannot match
     * "10001". A missing group counts as not a member.
     */
    private boolean member(String groupId, String userId) {
        return group(groupId) != null && group(groupId).getAsJsonArray("members").toString().contains("\"" + userId + "\"");
    }

    /**
     * The two seconds let the new screen load its data from the server before the test taps
     * anything.
     */
    private void open(Intent intent) {
        home.startActivity(intent);
        device.settle(Duration.ofSeconds(2));
    }

    private void openGroupInfo(String groupId) {
        open(new Intent(home, GroupInfoActivity.class).putExtra("extra_group_info", groupId));
    }

    @Test
    public void tappingTheNameOfAGroupWhoseInfoDoesNotLoadKeepsTheSettings() {
        openGroupInfo("g4"); // Open Lounge: alice is not in it, so its info never loads
        device.tap("tv_group_name");
        // Without loaded info the tap must leave the settings screen on top instead of opening the
        // rename screen.
        assertEquals(GroupInfoActivity.class, device.top().getClass());
    }

    /** Contacts tab, "My groups", the group's chat, then the chat's settings icon. */
    private void groupSettingsFromContacts(String groupName) {
        device.tap("Don't remind me"); // the app center's update offer
        device.tap("Contacts");
        device.tap("My groups");
        device.tap(groupName);
        // The chat must open before its settings icon is tapped; otherwise "iv_right" would hit a
        // different screen.
        assertEquals(com.zennomex.im.activity.ConversationActivity.class, device.top().getClass());
        device.tap("iv_right");
        assertEquals(GroupInfoActivity.class, device.top().getClass());
    }

    @Test
    public void fromContactsTheOwnerRenamesTheGroup() {
        groupSettingsFromContacts("Product Team");
        device.tap("tv_group_name");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.Arrays.asList("Edit group name", "Group name")));
        // Types the new name and saves it with tv_right. The store's groupName changes, and the
        // settings screen shows the new name after it returns.
        device.type("edt_update_value", "Product Guild");
        device.tap("tv_right");
        device.settle(Duration.ofSeconds(1));
        assertEquals("Product Guild", Store.text(group("g1"), "groupName"));
        assertEquals(GroupInfoActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Product Guild"));
    }

    @Test
    public void theOwnerSetsTheGroupAvatarFromTheAlbum() throws Exception {
        // Grants storage and camera permissions first, so the picker goes on without a permission
        // prompt. A 40x30 PNG is written to the files directory to act as the album's pick.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "team.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        openGroupInfo("g1");
        Activity settings = device.top();
        device.tap("iv_image");
        device.tap("Choose from album");
        // the album is another app: its answer comes back to the settings
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, settings, "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 5),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().setData(android.net.Uri.fromFile(photo))));
        device.settle(Duration.ofMillis(500));
        assertEquals(com.zennomex.baselibrary.activity.ClipPictureActivity.class, device.top().getClass());
        device.tap("tv_right");
        device.settle(Duration.ofSeconds(1));
        assertEquals(GroupInfoActivity.class, device.top().getClass());
        assertTrue(Store.text(group("g1"), "avatar"), Store.text(group("g1"), "avatar").contains("hfle/v1/files/public/"));
    }

    @Test
    public void theOwnerTransfersTheGroupToAMember() {
        openGroupInfo("g1");
        // Transferring ownership means picking a member in the list. The store's createdBy then
        // becomes 10002, and the screen goes back to the settings.
        device.tap("rlt_group_re_group");
        device.tap("Bob Li");
        device.settle(Duration.ofSeconds(1));
        assertEquals("10002", Store.text(group("g1"), "createdBy"));
        assertEquals(GroupInfoActivity.class, device.top().getClass());
    }

    @Test
    public void theOwnerRemovesAMember() {
        openGroupInfo("g1");
        device.tap("Remove"); // the cell after the members
        device.tap("tv_time"); // "Remove" in the first row: Bob Li
        device.settle(Duration.ofSeconds(1));
        // The removed member 10002 is gone from the group, while 10001 stays in it.
        assertFalse(device.texts().toString(), member("g1", "10002"));
        assertTrue(member("g1", "10001"));
    }

    @Test
    public void theOwnerInvitesAPickedEmployee() {
        openGroupInfo("g1");
        device.tap("Invite"); // the cell after the members
        assertEquals(GroupCreateActivity.class, device.top().getClass());
        // The employee picker's answer is given by calling onUserResult directly with one
        // employee, id 1004. The invite must then put 1004 in employeeMembers.
        UnitInfo.Employee erin = new UnitInfo.Employee();
        erin.setEmployeeId("1004");
        erin.setName("Erin Xu");
        ((GroupCreateActivity) device.top()).onUserResult(new ArrayList<>(java.util.Collections.singletonList(erin)));
        device.settle(Duration.ofSeconds(2));
        assertTrue(group("g1").getAsJsonArray("employeeMembers").toString().contains("1004"));
    }

    @Test
    public void theOwnerPublishesThenDeletesABulletin() {
        BulletListActivity.startActivity(home, "g1", true);
        device.settle(Duration.ofSeconds(2));
        device.tap("iv_right");
        // With the text empty, tapping tv_right sends nothing, so the group keeps its one bulletin
        // from the store.
        device.tap("tv_right"); // empty: nothing is sent
        assertEquals(1, server.store().where("imBulletins", "groupId", "g1").size());
        device.type("edt_bullet", "Offsite on Thursday");
        // The new bulletin appears in the list and makes two records in the store. Opening it and
        // tapping iv_right then deletes the record and removes it from the list.
        device.tap("tv_right");
        device.settle(Duration.ofSeconds(1));
        assertTrue(device.texts().toString(), device.texts().contains("Offsite on Thursday"));
        assertEquals(2, server.store().where("imBulletins", "groupId", "g1").size());

        device.tap("Offsite on Thursday");
        device.tap("iv_right");
        device.settle(Duration.ofSeconds(1));
        assertEquals(null, server.store().first("imBulletins", "content", "Offsite on Thursday"));
        assertFalse(device.texts().contains("Offsite on Thursday"));
    }

    @Test
    public void historyByDateOpensTheRecordFromThatDay() {
        MsgSearchActivity.startActivity(home, "g1", 2);
        device.settle(Duration.ofSeconds(2));
        device.tap("lyt_date");
        // Five days back has no message, so picking that day leaves the calendar on top.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -5); // no message that day
        pickDay(day);
        assertEquals(com.zennomex.baselibrary.calendar.CalendarActivity.class, device.top().getClass());
        // 2880 minutes times 60000 ms is 172,800,000 ms, or two days back, which is the day of
        // that message. Picking that day opens MsgRecordActivity.
        day.setTimeInMillis(System.currentTimeMillis() - 2880 * 60000L); // "Budget review moved to Friday"
        pickDay(day);
        assertEquals(com.zennomex.im.activity.MsgRecordActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().toString().contains("Budget review moved to Friday"));
    }

    @Test
    public void theSearchShortcutsListTheChatsPicturesFilesAndLinks() {
        MsgSearchActivity.startActivity(home, "g1", 2);
        device.settle(Duration.ofSeconds(2));
        device.tap("lyt_pic_video");
        // The pictures shortcut lists its items in a RecyclerView, and the count includes the year
        // header.
        android.support.v7.widget.RecyclerView pictures = (android.support.v7.widget.RecyclerView) device.find("rcv_list");
        assertEquals(2, pictures.getAdapter().getItemCount()); // the year, then the whiteboard
        device.back();
        device.tap("lyt_file");
        assertTrue(device.texts().toString(), device.texts().contains("spec.pdf"));
        device.tap("spec.pdf"); // downloaded, then handed to a viewer
        // Tapping the file must first save it under the external cache dir as spec.pdf.
        assertTrue(new java.io.File(device.top().getExternalCacheDir(), "spec.pdf").isFile());
        device.back();
        device.tap("lyt_link");
        assertTrue(device.texts().toString(), device.texts().contains("Roadmap"));
    }

    /** A tap on the day in the calendar on screen. */
    private void pickDay(java.util.Calendar day) {
        // CalendarView has no public call that fires its listener for a chosen day. Reflection
        // therefore reads the view's mDelegate, then that delegate's mOnDateChangeListener, and
        // calls it. Calendar.MONTH counts from 0, the same as onSelectedDayChange expects.
        android.widget.CalendarView calendar = (android.widget.CalendarView) device.find("calendar_view");
        Object delegate = org.robolectric.util.ReflectionHelpers.getField(calendar, "mDelegate");
        android.widget.CalendarView.OnDateChangeListener listener =
                org.robolectric.util.ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH));
        device.settle(Duration.ofSeconds(2));
    }

    @Test
    public void myGroupsListsTheSavedGroups() {
        // Opens the my-groups screen through its ARouter path. Only groups saved to contacts are
        // listed.
        ARouter.getInstance().build("/him/mygroup").navigation(home);
        device.settle(Duration.ofSeconds(2));
        assertTrue(device.texts().toString(), device.texts().contains("Product Team"));
        assertFalse(device.texts().contains("Marketing Sync")); // not saved to contacts
    }

    @Test
    public void creatingAGroupAddsTheCreatorAndThePicked() {
        open(new Intent(home, GroupCreateActivity.class).putExtra("tenantId", "1"));
        ArrayList<UnitInfo.Employee> picked = new ArrayList<>();
        // One picked person has user id 10002; the other has only employee id 1003 and a null user
        // id. The new group is named from the picked names joined with "、", has 10001 as creator,
        // and lists 1003 among employeeMembers.
        for (String[] p : new String[][]{{"10002", "1002", "Bob Li"}, {null, "1003", "Carol Wang"}}) {
            UnitInfo.Employee e = new UnitInfo.Employee();
            e.setUserId(p[0]);
            e.setEmployeeId(p[1]);
            e.setName(p[2]);
            picked.add(e);
        }
        ((GroupCreateActivity) device.top()).onUserResult(picked);
        device.settle(Duration.ofSeconds(2));
        JsonObject created = server.store().first("imGroups", "groupName", "Bob Li、Carol Wang");
        assertEquals("10001", Store.text(created, "createdBy"));
        assertTrue(created.getAsJsonArray("employeeMembers").toString().contains("1003"));
    }

    @Test
    public void creatingWithOnePersonIsRefused() {
        open(new Intent(home, GroupCreateActivity.class));
        int before = server.store().list("imGroups").size();
        ((GroupCreateActivity) device.top()).onUserResult(new ArrayList<>(java.util.Collections.singletonList(new UnitInfo.Employee())));
        device.settle(Duration.ofSeconds(1));
        assertEquals(before, server.store().list("imGroups").size());
    }

    @Test
    public void groupSettingsShowTheGroupAndTheOwnerSwitchesOpenInviteHistoryAndContacts() {
        openGroupInfo("g1");
        assertTrue(device.texts().toString(), device.texts().contains("Product Team"));
        // Each switch is given a second so that its request finishes before the next tap. All
        // three group flags end false and savedBy ends empty, so each switch started on.
        for (String flip : new String[]{"switch_open_invite", "switch_permission_history", "switch_to_contact"}) {
            device.tap(flip);
            device.settle(Duration.ofSeconds(1));
        }
        assertFalse(group("g1").get("openInvite").getAsBoolean());
        assertFalse(group("g1").get("canNewMemberFindHistory").getAsBoolean());
        assertEquals("[]", group("g1").get("savedBy").toString());
        assertFalse(((SwitchView) device.find("switch_permission_history")).isOpened());
    }

    @Test
    public void aMemberQuitsAnotherOwnersGroup() {
        openGroupInfo("g2");
        // When a member quits, the group drops 10001 and the app returns to the original home on
        // page 3.
        device.tap("rlt_quit");
        device.settle(Duration.ofSeconds(1));
        assertFalse(member("g2", "10001"));
        assertEquals(home, device.top()); // the one home, brought forward on its Messages tab
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_fragment)).getCurrentItem());
    }

    @Test
    public void theOwnerDismissesTheGroup() {
        openGroupInfo("g1");
        // When the owner quits, the group is dismissed and its record is gone from the store.
        device.tap("rlt_quit");
        device.settle(Duration.ofSeconds(1));
        assertEquals(null, group("g1"));
    }

    @Test
    public void theGroupQrCodeIsOfferedWithOpenInviteAndHoldsTheJoinLink() throws Exception {
        openGroupInfo("g3"); // invites closed: no QR code
        // device.find returns null here because the QR row is absent when invites are closed.
        assertEquals(null, device.find("lyt_barcode"));
        device.back();
        openGroupInfo("g1");
        device.tap("lyt_barcode");
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) device.find("iv_qr_code")).getDrawable()).getBitmap();
        // Copies the bitmap's pixels into an int array and decodes them with ZXing.
        // RGBLuminanceSource turns the pixels into brightness values, HybridBinarizer turns those
        // into black and white, and QRCodeReader reads the code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("hippius://im/group/join?gid=g1", new com.google.zxing.qrcode.QRCodeReader().decode(image).getText());
        org.robolectric.Shadows.shadowOf(home.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage permissions are granted just before sharing, because the share saves the code as
        // a picture and then opens MsgResendActivity.
        device.tap("tv_share"); // as a picture, forwarded to a chat
        device.settle(Duration.ofSeconds(1));
        assertEquals(MsgResendActivity.class, device.top().getClass());
    }

    @Test
    public void joiningByQrAddsTheScanner() {
        // Processing the join link adds 10001 to g4, the group it was not in.
        new JoinGroupProcessor().process(home, "hippius://group/join?gid=g4");
        device.settle(Duration.ofSeconds(2));
        assertTrue(member("g4", "10001"));
    }

    @Test
    public void bulletinsListTheGroupsNotices() {
        BulletListActivity.startActivity(home, "g1", true);
        device.settle(Duration.ofSeconds(2));
        assertTrue(device.texts().toString(), device.texts().contains("Standup moves to 10:00 from Monday"));
    }

    @Test
    public void aBulletinsReadListSplitsItsReadersFromTheOthers() {
        BulletListActivity.startActivity(home, "g1", true);
        device.settle(Duration.ofSeconds(2));
        // The "1 have read" label opens the bulletin's read list, which splits readers from
        // non-readers with counts: one read, two unread.
        device.tap("1 have read");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.Arrays.asList("Read (1)", "Alice Chen", "Unread (2)")));
    }

    @Test
    public void theOwnerBansTheWholeGroup() {
        BannedActivity.startActivity(home, "g1");
        device.settle(Duration.ofSeconds(2));
        // The ban switch sets the group's banned flag in the store.
        device.tap("switch_ban");
        device.settle(Duration.ofSeconds(1));
        assertTrue(group("g1").get("banned").getAsBoolean());
    }

    @Test
    public void historySearchFindsTheGroupsMessages() {
        MsgSearchActivity.startActivity(home, "g1", 2);
        device.settle(Duration.ofSeconds(2));
        ((com.zennomex.baselibrary.widget.SearchBar) device.find("search_bar")).getInputView().setText("budget");
        device.settle(Duration.ofSeconds(2));
        assertTrue(device.texts().toString(), device.texts().toString().contains("Budget review moved to Friday"));
        assertTrue(device.texts().toString(), device.texts().contains("Bob Li")); // the sender's name, once fetched
    }
}
