/*
 * Checks where a launch lands, depending on what is stored. With fresh preferences the splash
 * opens GuideActivity. Swiping through the guide and tapping tv_login_now gives the login form.
 * With the guide flag set and a token the server issued, the splash goes straight to HomeActivity.
 * Each test gets a new StubServer, started before it and stopped after it.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.hippius.host.Device;
import com.zennomex.loginupdatelibrary.LoginActivity;
import com.zennomex.mainlibrary.activity.GuideActivity;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The program's start: the launcher's splash, the guide on first run, then login or home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashOpensTheGuideOnFirstRun() {
        device.launch();
        // Two seconds let the splash finish and start the next activity.
        device.settle(Duration.ofSeconds(2));
        assertEquals(GuideActivity.class, device.top().getClass());
    }

    @Test
    public void guideLeadsToTheLoginForm() {
        device.launch();
        device.settle(Duration.ofSeconds(2));
        // Runs four times (page 1 to 4), one swipe per step, to reach the guide page that holds
        // tv_login_now.
        for (int page = 1; page < 5; page++) {
            device.swipe();
        }
        device.tap("tv_login_now");
        assertEquals(LoginActivity.class, device.top().getClass());
        // Both fields must be shown, not merely present in the layout.
        assertTrue(device.find("et_account").isShown());
        assertTrue(device.find("et_password").isShown());
    }

    @Test
    public void splashOpensHomeWithAStoredToken() {
        // Without this flag the splash opens the guide even with a valid token, as the first test
        // shows.
        SPConfig.putBoolean("sp_guide_shown", true);
        // Issued by this test's server, so the token is one the server will accept.
        Hippius.setAccessToken(server.store().issueToken("10001")); // alice's, from an earlier sign-in
        device.launch();
        device.settle(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.top().getClass());
    }
}
