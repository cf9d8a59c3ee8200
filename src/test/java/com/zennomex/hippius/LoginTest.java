/*
 * Drives the app under Robolectric from its login form through sign-in, the VPN step, the pattern
 * and fingerprint lock offers and logout, and checks each result against a StubServer that is
 * started before every test and stopped after it. The setup sets the guide flag in SPConfig before
 * launching, so every test begins on the login form. signIn carries a test past the login and VPN
 * screens, and the assertions then read the top activity from Device, the token Hippius keeps, the
 * server's store and the latest toast. The lock tests depend on order: the lock is set during a
 * first sign-in and only checked after a second device.launch.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.hippius.host.Device;
import com.zennomex.loginupdatelibrary.LoginActivity;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Signing in from the login form against the stand-in server, through the VPN step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * JUnit 4 builds a new test instance for every test, so each test gets its own Device and its
     * own server.
     */
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startAtTheLoginForm() throws Exception {
        // The server must be running before launch, because the app's first requests go to it.
        server = new StubServer().start();
        // Set before launch so the start skips the guide; the settle that follows gives the login
        // screen time to come up.
        SPConfig.putBoolean("sp_guide_shown", true);
        device.launch();
        device.settle(Duration.ofSeconds(2));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The order matters: btn_login only enables once both fields hold text, and the last two taps
     * take the flow past the VPN screen, the final one on the button labelled by that text.
     */
    private void signIn(String account, String password) {
        device.type("et_account", account);
        device.type("et_password", password);
        device.tap("btn_login");
        device.tap("svpn_exit_button"); // the VPN stand-in always fails: go on without it
        device.tap("继续");
    }

    @Test
    public void aSeededAccountSignsInAndGoesHomeAfterTheLockSetup() {
        assertFalse(device.texts().contains("Other ways to sign in")); // no third-party sign-in is on
        signIn("alice", "alice123");
        // The token the app now holds must map, in the server's store, to user 10001, the account
        // signed in as alice.
        assertEquals("10001", server.store().userIdForToken(Hippius.getAccessToken()));
        device.tap("Skip"); // the first login offers the pattern lock
        device.settle(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    /** The pattern as nodes 0-8 of the 3x3 grid, for Device.drag. */
    private void drawPattern(String nodes) {
        String[] points = new String[nodes.length()];
        for (int i = 0; i < nodes.length(); i++) {
            int node = nodes.charAt(i) - '0';
            points[i] = (node % 3 + 0.5f) / 3 + "," + (node / 3 + 0.5f) / 3;
        }
        device.drag("pattern_lock_view", points);
    }

    @Test
    public void aPatternSetAtTheFirstSignInLocksTheNextStart() {
        signIn("alice", "alice123");
        // The offer takes the same pattern twice, and only after the second matching draw does the
        // test expect home.
        drawPattern("01258");
        drawPattern("01258");
        assertEquals(HomeActivity.class, device.top().getClass());

        device.launch(); // the app started again: the pattern page asks first
        device.settle(Duration.ofSeconds(2));
        // "0125" stops one node short of the pattern that was set, so it is refused and the tip
        // shows the wrong-pattern text.
        drawPattern("0125");
        assertEquals(Utils.getString(R.string.login_pattern_wrong), ((TextView) device.find("tv_pattern_tip")).getText().toString());
        drawPattern("01258");
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void aForbiddenDeviceIsToldSo() {
        // This local shadows the device field, which is why the lines below reach the field
        // through this.device.
        JsonObject device = new JsonObject();
        device.addProperty("userId", "10001");
        device.addProperty("deviceCode", DeviceUtil.getDeviceID());
        device.addProperty("forbidden", true);
        // A devices record for user 10001, carrying this install's device code and marked
        // forbidden, must be in the store before sign-in so the server sees it at login.
        server.store().list("devices").add(device);
        signIn("alice", "alice123");
        assertEquals(LoginActivity.class, this.device.top().getClass());
        assertTrue(this.device.texts().contains(Utils.getString(R.string.base_system_type_forbidden)));
    }

    @Test
    public void aRefusedTokenLeadsBackToTheLoginForm() {
        // The server's store never issued this token, so launching with it must end on the login
        // form with the token cleared.
        Hippius.setAccessToken("a-token-the-server-no-longer-knows");
        device.launch();
        device.settle(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class, device.top().getClass());
        assertNull(Hippius.getAccessToken());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        signIn("alice", "wrong");
        // The toast shows the message text taken from the server's refusal.
        assertEquals("Incorrect account or password", ShadowToast.getTextOfLatestToast());
        assertNull(Hippius.getAccessToken());
    }

    @Test
    public void theLoginButtonWaitsForBothFields() {
        View login = device.find("btn_login");
        assertFalse(login.isEnabled());
        device.type("et_account", "alice");
        assertFalse(login.isEnabled()); // the password is empty
        device.type("et_password", "alice123");
        assertTrue(login.isEnabled());
        device.type("et_account", "");
        assertFalse(login.isEnabled()); // the account is empty
    }

    /** A phone with a sensor and an enrolled finger; the manifest's USE_FINGERPRINT is granted at install. */
    private ShadowFingerprintManager fingerprintSensor() {
        // The feature flag, the permission grant and the shadow's hardware and single enrolled
        // fingerprint are all set, and the returned shadow lets a test fire success or failure on
        // demand.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void aFingerprintLockSetAtTheFirstSignInUnlocksTheNextStart() {
        ShadowFingerprintManager sensor = fingerprintSensor();
        signIn("alice", "alice123");
        sensor.authenticationSucceeds(); // the first login offers the fingerprint lock
        device.settle(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.top().getClass());

        device.launch(); // the app started again: the fingerprint page asks first
        device.settle(Duration.ofSeconds(2));
        // A failure keeps the fingerprint page open and shows the failure tip; only the success
        // after it leads on to home.
        sensor.authenticationFails();
        assertEquals(Utils.getString(R.string.base_check_fingerprint_fail),
                ((TextView) device.find("txt_fingerprint_tip")).getText().toString());
        sensor.authenticationSucceeds();
        device.settle(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void theFingerprintOfferListensAgainAfterComingBackFromThePatternOffer() {
        ShadowFingerprintManager sensor = fingerprintSensor();
        signIn("alice", "alice123");
        device.tap("Skip"); // the fingerprint offer's skip opens the pattern offer
        device.back(); // back to the fingerprint offer
        sensor.authenticationSucceeds();
        device.settle(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void theVpnStepTakesTheAccountJustTyped() {
        // Mode 0 is MODE_PRIVATE. The stored VPN account is bob, so the assertion shows that the
        // VPN screen takes the account just typed rather than the saved one.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("UserName", "bob").putString("UserPassword", "bob12345").apply(); // kept by an earlier VPN login
        device.type("et_account", "alice");
        device.type("et_password", "alice123");
        device.tap("btn_login");
        assertEquals("alice", ((TextView) device.find("svpn_username_editView")).getText().toString());
    }

    @Test
    public void loggingOutInTheSettingsLeadsBackToTheLoginForm() {
        // Issuing a token straight from the store for user 10001 lets the launch skip the login
        // form.
        Hippius.setAccessToken(server.store().issueToken("10001"));
        device.launch();
        device.settle(Duration.ofSeconds(2));
        device.tap("Don't remind me"); // the app center's update offer
        device.tap("Me");
        device.tap(Utils.getString(R.string.base_set));
        device.tap("ll_logout");
        assertEquals(LoginActivity.class, device.top().getClass());
        assertNull(Hippius.getAccessToken());
    }
}
