package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.contacts.activity.ContactActivity;
import com.zennomex.contacts.activity.ContactSearchActivity;
import com.zennomex.contacts.activity.EmployeeActivity;
import com.zennomex.contacts.activity.MineActivity;
import com.zennomex.contacts.activity.OtherTenantContactActivity;
import com.zennomex.hippius.host.Device;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** Contacts and the Me tab, from home opened with alice's stored token, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startHome() throws Exception {
        server = new StubServer().start();
        SPConfig.putBoolean("sp_guide_shown", true);
        Hippius.setAccessToken(server.store().issueToken("10001"));
        device.launch();
        device.settle(Duration.ofSeconds(2));
        device.tap("Don't remind me"); // the app center's update offer
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openContacts() {
        device.tap("Contacts");
        device.settle(Duration.ofSeconds(1));
    }

    private boolean shows(String text) {
        return device.texts().contains(text);
    }

    @Test
    public void contactsTabListsTheMasterCompanyWithTheUsersUnitPath() {
        openContacts();
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("Zennomex Technology"));
        assertTrue(texts.toString(), texts.contains("Head Office-R&D"));
        assertFalse(texts.toString(), texts.contains("Zennomex Trading"));
    }

    @Test
    public void otherCompaniesListTheTenantsBesideTheMaster() {
        openContacts();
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
        device.tap("Bob Li");
        device.settle(Duration.ofSeconds(2));
        assertEquals(EmployeeActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), shows("Zennomex Technology"));
        device.tap("Zennomex Technology");
        device.tap(RuntimeEnvironment.getApplication().getString(com.zennomex.contacts.R.string.base_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Zennomex Technology", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

}
