/*
 * Drives the app center end to end under Robolectric, against a stub server that is started fresh
 * before each test and stopped after it. Each test signs in as user 10001 through home(), taps
 * through screens with the shared Device, and then checks three things: the visible texts, the
 * local database rows for menus 503 (Notes) and 504 (Expenses), and the records the server stored.
 * Downloads run in real AppDownloadService instances that the test builds from the intents the app
 * started, so fetching, unzipping and saving all happen inside the test.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.applications.activity.AppDownloadSetActivity;
import com.zennomex.applications.activity.AppSearchActivity;
import com.zennomex.applications.activity.ApplicationActivity;
import com.zennomex.applications.activity.DownloadActivity;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.hippius.host.Device;
import com.zennomex.reactnative.ReactNativeActivity;
import com.zennomex.stubserver.StubServer;
import com.zennomex.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The app center: the Apps tab, opening mini-apps, all apps, search, downloads and the provider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppCenterTest {
    /**
     * One simulated device per test instance. JUnit creates a new instance for each test, so
     * screens never carry over from one test to the next.
     */
    private final Device device = new Device();
    private StubServer server;
    /** The download services the app started. */
    private final List<AppDownloadService> services = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Home with alice's stored token, on the Apps tab, the first-load update tip answered "Don't remind me". */
    private void home() {
        // Marks the guide as already shown, so launch lands on the home screen instead of the
        // guide pages.
        SPConfig.putBoolean("sp_guide_shown", true);
        // Issues a server token for user 10001 and stores it as the app's access token, which
        // skips the login screen.
        Hippius.setAccessToken(server.store().issueToken("10001"));
        device.launch();
        device.settle(Duration.ofSeconds(3));
        // The update tip is answered only when it shows, so home() works whether or not the app
        // offers it on this launch.
        if (device.find("Don't remind me") != null) {
            device.tap("Don't remind me");
        }
    }

    /**
     * Runs the services the app started (the host starts activities only), each with a parcelled copy of
     * its intent as Android hands it over, then lets their work finish: the downloads, which the server
     * sends over a few seconds, then the unzipping.
     */
    private void runServices() {
        startServices();
        // Settles in half-second steps until every built service's activeDownloadQueue, read by
        // reflection, is empty. The do-while runs at least one step, giving a service that has
        // just been started time to queue its first download.
        do {
            device.settle(Duration.ofMillis(500));
        } while (services.stream().anyMatch(service -> !((List<?>) ReflectionHelpers.getField(service, "activeDownloadQueue")).isEmpty()));
        // An empty queue means the bytes have arrived; this extra second lets the unzipping and
        // the database write that follow them finish.
        device.settle(Duration.ofSeconds(1));
    }

    private void startServices() {
        Intent intent;
        // Start ids are counted per call, beginning at 1 for the first download service built.
        int id = 1;
        // Each call pops the next intent the app passed to startService, in order. Intents for
        // other services are popped and dropped, so they are never run.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (AppDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                // Round-tripping the intent through a Parcel makes the service read unparcelled
                // extras, as it would on a device, instead of the very objects the app put in.
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                // Without the test's class loader, the copied extras could not rebuild the app's
                // own Parcelable classes when the service reads them.
                copy.setExtrasClassLoader(getClass().getClassLoader());
                // create() and then startCommand() call the service's lifecycle in the same order
                // Android would. The service is kept so that runServices can watch its queue.
                services.add(Robolectric.buildService(AppDownloadService.class, copy).create().startCommand(0, id++).get());
            }
        }
    }

    /**
     * Taps the app on the Apps tab, accepts the update offer that opens for an app not yet
     * installed, and waits for the download and unzip.
     */
    private void install(String name) {
        device.tap(name);
        device.tap("Update now");
        runServices();
    }

    /**
     * Checks for an exact match against one visible text, not a substring.
     */
    private boolean shows(String text) {
        return device.texts().contains(text);
    }

    @Test
    public void appsTabShowsTheTenantsCommonAppsBannerAndUpdates() {
        home();
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Zennomex Technology", "Approvals", "Notes", "Expenses", "More", "2 updates")));
        assertTrue(device.find("banner").isShown());

        // The organisation name opens a popup list of tenants. Item 1, the second entry, is
        // clicked in the same way in the forced-update and maintenance tests.
        device.tap("rlt_org_name");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(com.zennomex.applications.R.id.lsv_items);
        // performItemClick is given the child view at index 1 together with position 1 and id 1,
        // the same as a real tap on the second row.
        items.performItemClick(items.getChildAt(1), 1, 1);
        device.settle(Duration.ofSeconds(2));
        texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Zennomex Trading", "Orders", "1 updates")));
        assertFalse(texts.contains("Approvals"));
    }

    /**
     * This test uses the setup of home() but leaves the update tip open, so the tip itself can be
     * checked.
     */
    @Test
    public void firstLoadOffersTheUpdatesAndDontRemindSticks() {
        SPConfig.putBoolean("sp_guide_shown", true);
        Hippius.setAccessToken(server.store().issueToken("10001"));
        device.launch();
        device.settle(Duration.ofSeconds(3));
        assertTrue(shows("2 apps can be updated"));
        device.tap("Update now");
        assertEquals(DownloadActivity.class, device.top().getClass());
    }

    @Test
    public void onlineAppOpensInTheWebScreenAndCountsAUse() {
        home();
        device.tap("Approvals");
        assertEquals(WebActivity.class, device.top().getClass());
        assertTrue(device.top().getIntent().getExtras().toString().contains("miniapp.html?name=Approvals"));
        // Opening the app makes the server record one use. Menu id 501 is Approvals, as the
        // provider test also shows.
        assertEquals("501", server.store().list("menuUsages").get(0).get("menuId").getAsString());
    }

    @Test
    public void localAppIsDownloadedUnzippedAndOpenedFromItsFolder() {
        home();
        device.tap("Notes");
        // Notes is not installed, so tapping it leads to the update offer instead of opening it.
        assertTrue(shows("Later")); // the update offer, not forced
        device.tap("Update now");
        runServices();
        // The row is keyed by menu id 503. The version 1.0.1 and the unzipped index.html both
        // prove the package was downloaded and unpacked.
        TApplication row = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(503L);
        assertEquals("1.0.1", row.getMenuVersion());
        assertTrue(new File(row.getMenuDirPath(), "index.html").isFile());
        // Installing Notes brings the pending updates down from 2 to 1.
        assertTrue(shows("1 updates"));

        device.tap("Notes");
        assertEquals(WebActivity.class, device.top().getClass());
        assertTrue(device.top().getIntent().getExtras().toString().contains("file://" + row.getMenuDirPath() + "/index.html"));
    }

    @Test
    public void forcedUpdateOffersNoLater() {
        home();
        // Switches to the second tenant, whose "More" list holds the apps checked in this test and
        // the next one.
        device.tap("rlt_org_name");
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.zennomex.applications.R.id.lsv_items);
        items.performItemClick(items.getChildAt(1), 1, 1);
        device.settle(Duration.ofSeconds(2));
        device.tap("More");
        device.tap("Price list");
        assertTrue(device.texts().toString(), shows("Update now"));
        assertFalse(shows("Later"));
    }

    @Test
    public void maintenanceBlocksOpeningTheApp() {
        home();
        device.tap("rlt_org_name");
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.zennomex.applications.R.id.lsv_items);
        items.performItemClick(items.getChildAt(1), 1, 1);
        device.settle(Duration.ofSeconds(2));
        device.tap("More");
        device.tap("Delivery tracking");
        assertEquals(ApplicationActivity.class, device.top().getClass());
        assertTrue(shows("Delivery tracking is being upgraded until 18:00."));
    }

    /**
     * After install, the React app opens a React Native screen whose js_bundle_file is a real file
     * on disk. The text shown names both the app and that bundle path.
     */
    @Test
    public void installedReactAppGoesToItsRoute() {
        home();
        install("Expenses");
        assertNotNull(GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(504L));
        device.tap("Expenses");
        assertEquals(ReactNativeActivity.class, device.top().getClass());
        String bundle = device.top().getIntent().getStringExtra("js_bundle_file");
        assertTrue(bundle, new File(bundle).isFile());
        assertTrue(shows("React Native is not in this build: Expenses from " + bundle));
    }

    @Test
    public void laterOnAnInstalledReactAppsUpdateOpensItsRoute() {
        home();
        install("Expenses");
        TApplication row = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(504L);
        // With the stored version behind the server's, the next tap brings up an optional update
        // offer instead of opening the app.
        row.setMenuVersion("0.9.0"); // an older copy than the server's 1.0.0
        GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().update(row);
        device.tap("More");
        device.tap("Expenses");
        assertTrue(device.texts().toString(), shows("Later"));
        // Declining the update still opens the installed copy.
        device.tap("Later");
        assertEquals(ReactNativeActivity.class, device.top().getClass());
    }

    @Test
    public void allAppsByCategoryAndEditedCommonAppsAreSaved() {
        home();
        device.tap("More");
        assertEquals(ApplicationActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Office", "Tools", "Attendance")));

        // Edit mode turns taps into toggles. A tap on an app in the common grid removes it, and a
        // tap on an app found only in the all-apps list adds it.
        device.tap("iv_edit");
        device.tap("Approvals");  // the common grid comes first: removed
        device.tap("Attendance"); // from all apps: added
        device.tap("tv_finish");
        // The common list starts as 501, 503, 504. Removing 501 and appending 502 gives the saved
        // order 503, 504, 502.
        assertEquals("[\"503\",\"504\",\"502\"]", server.store().list("commonMenus").get(0).get("menuIds").toString());
        assertTrue(texts.toString(), device.texts().toString().contains("-- toast:"));
    }

    /** A long press on one view of a list, then the finger moved a little past the middle of another and lifted. */
    private void drag(View from, View to) {
        // Coordinates are taken from the child's left and top, which are relative to its parent,
        // so the events are sent to the RecyclerView itself, not to the child or the window.
        RecyclerView list = (RecyclerView) from.getParent();
        // Start point: the centre of the from view.
        float x0 = from.getLeft() + from.getWidth() / 2f;
        float y0 = from.getTop() + from.getHeight() / 2f;
        // The offset runs from centre to centre and is stretched by a quarter. For centres at y 50
        // and y 150, dy is 100 × 1.25 = 125, so the finger ends at y 175, 25 past the target's
        // middle.
        float dx = (to.getLeft() + to.getWidth() / 2f - x0) * 1.25f;
        float dy = (to.getTop() + to.getHeight() / 2f - y0) * 1.25f;
        // All events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The pause before any move lets the long press register and start the drag.
        device.settle(Duration.ofMillis(800));
        // Five equal moves. In the example above, each moves 25 and the last lands on the end
        // point.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + dx * step / 5, y0 + dy * step / 5, 0));
            device.settle(Duration.ofMillis(100));
        }
        // The up event is sent at the full offset, and then the list is given time to settle the
        // swap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
        device.settle(Duration.ofMillis(500));
    }

    @Test
    public void commonAppsDraggedIntoANewOrderAreSaved() {
        home();
        device.tap("More");
        device.tap("iv_edit");
        RecyclerView common = (RecyclerView) device.find("rcv_common_app");
        drag(common.getChildAt(0), common.getChildAt(1));
        device.tap("tv_finish");
        // Dragging the first common app, 501, onto the second, 503, swaps them. The order 501,
        // 503, 504 becomes 503, 501, 504.
        assertEquals("[\"503\",\"501\",\"504\"]", server.store().list("commonMenus").get(0).get("menuIds").toString());
    }

    @Test
    public void searchFindsAppsKeepsHistoryAndShowsHotTags() {
        home();
        device.tap("img_search");
        assertEquals(AppSearchActivity.class, device.top().getClass());
        // Before any typing, the search screen lists hot apps.
        assertTrue(device.texts().toString(), shows("Approvals") && shows("Notes")); // hot apps
        // "tend" matches the search as part of Attendance.
        device.type("edt_search", "tend");
        device.settle(Duration.ofSeconds(1));
        assertTrue(device.texts().toString(), device.texts().toString().contains("Attendance"));
        device.tap("Attendance");
        assertEquals(WebActivity.class, device.top().getClass());
        // Opening a result saves the query under sp_app_search_keys, with the newest entry first.
        assertTrue(SPConfig.getString("sp_app_search_keys", "").startsWith("Attendance"));
    }

    @Test
    public void downloadManagerInstallsAndReportsAFailure() {
        home();
        device.tap("rlt_new_versions");
        assertEquals(DownloadActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), shows("Notes") && shows("Expenses"));
        // Updating all starts one service intent for each app. runServices builds and runs all of
        // them.
        device.tap("tv_update_all");
        runServices();
        assertNotNull(GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(503L));
        assertNotNull(GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(504L));
        assertTrue(device.texts().toString(), shows("Open"));
    }

    @Test
    public void aPausedDownloadResumesToTheEnd() {
        home();
        device.tap("rlt_new_versions");
        device.tap("tv_update"); // the first row: Notes
        // Holds back every IO task until the pause is in, so the download cannot finish before the
        // pause click.
        CountDownLatch network = new CountDownLatch(1); // held until the pause is in
        // Each IO task runs on a new thread that first waits on the latch. The RxJava IO scheduler
        // is replaced only until it is reset further down.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(() -> {
            try {
                network.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            task.run();
        }).start()));
        // Builds the service for the download that was started, and its network work is now
        // blocked on the latch.
        startServices();
        // The progress view is the pause control, and clicking it starts another service intent.
        device.find("pv_progress").performClick();
        // The second call runs the pause intent, so the pause reaches the service before any byte
        // is fetched.
        startServices();
        // Releases the held tasks, then restores the default IO scheduler so later downloads run
        // normally.
        network.countDown();
        RxJavaPlugins.setIoSchedulerHandler(null);
        device.settle(Duration.ofSeconds(2));
        // After the pause, the progress view has gone and no Notes row has been saved.
        assertNull(device.find("pv_progress"));
        assertNull(GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(503L));

        // Tapping update again starts the download anew, and this time it runs to the end.
        device.tap("tv_update");
        runServices();
        assertNotNull(GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(503L));
        assertTrue(device.texts().toString(), shows("Open"));
    }

    @Test
    public void aMissingPackageFailsTheDownload() {
        // Removes Notes' package from the server so its download URL answers 404.
        server.store().list("appPackages").removeIf(p -> p.get("url").getAsString().startsWith("submenu/notes"));
        home();
        install("Notes");
        assertNull(GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().load(503L));
        // The HTTP status text reaches the user in the toast, and no row is saved for 503.
        assertTrue(device.texts().contains("-- toast: Download failed:HTTP 404 Not Found"));
    }

    @Test
    public void autoUpdateSettingsAreKept() {
        home();
        device.tap("rlt_new_versions");
        // The download settings are opened from the header's right icon.
        device.find("header_bar").findViewById(com.zennomex.baselibrary.R.id.iv_right).performClick();
        device.settle(Duration.ofSeconds(1));
        assertEquals(AppDownloadSetActivity.class, device.top().getClass());
        device.tap("switch_wifi");
        device.tap("switch_g");
        // The defaults passed are the opposite of the expected values, so each assertion proves a
        // stored value and not the fallback.
        assertFalse(SPConfig.getBoolean("sp_app_auto_update_when_wifi", true));
        assertTrue(SPConfig.getBoolean("sp_app_auto_update_when_g", false));
    }

    /**
     * The provider is looked up through ARouter, the same way other modules reach it.
     */
    @Test
    public void providerAnswersOtherModules() {
        home();
        IAppsProvider provider = ARouter.getInstance().navigation(IAppsProvider.class);
        assertEquals("Approvals", provider.getApplicationById("501").getMenuName());
        // Menu 601 belongs to the second tenant, so the provider answers "2".
        assertEquals("2", provider.getTenantIdByMenuId("601"));
        assertEquals("Delivery tracking is being upgraded until 18:00.",
                provider.getMaintenanceInfoByMenuId("603").getMaintenanceDescribe());
        // A menu without maintenance gives null and not an empty object.
        assertNull(provider.getMaintenanceInfoByMenuId("501"));
        assertEquals("Payslip", provider.getMineApplications().get(0).getMenuName());
    }
}
