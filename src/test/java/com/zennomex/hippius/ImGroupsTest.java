package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.hippius.host.Device;
import com.zennomex.im.activity.BannedActivity;
import com.zennomex.im.activity.BulletListActivity;
import com.zennomex.im.activity.GroupCreateActivity;
import com.zennomex.im.activity.GroupInfoActivity;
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
 * IM groups through the stand-in server, from a home started with alice's stored token. The group
 * screens open from the chat screen, which only IM being on reaches, so they are started from home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImGroupsTest {
    private final Device device = new Device();
    private StubServer server;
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
        assertEquals(HomeActivity.class, home.getClass());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private JsonObject group(String id) {
        return server.store().first("imGroups", "groupId", id);
    }

    private boolean member(String groupId, String userId) {
        return group(groupId) != null && group(groupId).getAsJsonArray("members").toString().contains("\"" + userId + "\"");
    }

    private void open(Intent intent) {
        home.startActivity(intent);
        device.settle(Duration.ofSeconds(2));
    }

    private void openGroupInfo(String groupId) {
        open(new Intent(home, GroupInfoActivity.class).putExtra("extra_group_info", groupId));
    }

    @Test
    public void myGroupsListsTheSavedGroups() {
        ARouter.getInstance().build("/him/mygroup").navigation(home);
        device.settle(Duration.ofSeconds(2));
        assertTrue(device.texts().toString(), device.texts().contains("Product Team"));
        assertFalse(device.texts().contains("Marketing Sync")); // not saved to contacts
    }

    @Test
    public void creatingAGroupAddsTheCreatorAndThePicked() {
        open(new Intent(home, GroupCreateActivity.class).putExtra("tenantId", "1"));
        ArrayList<UnitInfo.Employee> picked = new ArrayList<>();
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
    public void groupSettingsShowTheGroupAndTheOwnerSwitchesOpenInvite() {
        openGroupInfo("g1");
        assertTrue(device.texts().toString(), device.texts().contains("Product Team"));
        device.tap("switch_open_invite");
        device.settle(Duration.ofSeconds(1));
        assertFalse(group("g1").get("openInvite").getAsBoolean());
    }

    @Test
    public void aMemberQuitsAnotherOwnersGroup() {
        openGroupInfo("g2");
        device.tap("rlt_quit");
        device.settle(Duration.ofSeconds(1));
        assertFalse(member("g2", "10001"));
    }

    @Test
    public void theOwnerDismissesTheGroup() {
        openGroupInfo("g1");
        device.tap("rlt_quit");
        device.settle(Duration.ofSeconds(1));
        assertEquals(null, group("g1"));
    }

    @Test
    public void joiningByQrAddsTheScanner() {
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
    public void theOwnerBansTheWholeGroup() {
        BannedActivity.startActivity(home, "g1");
        device.settle(Duration.ofSeconds(2));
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
    }
}
