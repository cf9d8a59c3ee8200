package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.hippius.host.Device;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Signing in from the login form against the stand-in server, through the VPN step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startAtTheLoginForm() throws Exception {
        server = new StubServer().start();
        SPConfig.putBoolean("sp_guide_shown", true);
        device.launch();
        device.settle(Duration.ofSeconds(2));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void signIn(String account, String password) {
        device.type("et_account", account);
        device.type("et_password", password);
        device.tap("btn_login");
        device.tap("svpn_exit_button"); // the VPN stand-in always fails: go on without it
        device.tap("继续");
    }

    @Test
    public void aSeededAccountSignsInAndGoesHomeAfterTheLockSetup() {
        signIn("alice", "alice123");
        assertEquals("10001", server.store().userIdForToken(Hippius.getAccessToken()));
        device.tap("Skip"); // the first login offers the pattern lock
        device.settle(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        signIn("alice", "wrong");
        assertEquals("Incorrect account or password", ShadowToast.getTextOfLatestToast());
        assertNull(Hippius.getAccessToken());
    }
}
