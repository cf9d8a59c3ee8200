/*
 * Robolectric tests of the home screen for user 10001, who is already signed in, with the app
 * talking to a StubServer. Before each test the server starts, the user id goes into preferences,
 * and a token from the server's store is set, so a launch goes straight to HomeActivity. Tests
 * shape what the app fetches by writing a config or editing server.store() lists before a launch.
 * They then read views, dialogs, the local database, the caches and the store. The helpers home(),
 * updateDialog() and downloadSplashAds() each launch through Device and let a fixed span of queued
 * work run before anything is checked.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.bean.Option;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TAdsInfo;
import com.zennomex.baselibrary.greendao.gen.TAdsForbiddenDao;
import com.zennomex.baselibrary.net.cache.ACache;
import com.zennomex.baselibrary.widget.Image2Dialog;
import com.zennomex.baselibrary.widget.dialog.AssemblyDialogFragment;
import com.zennomex.hippius.host.Device;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.mainlibrary.service.SplashDownloadService;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen at start, signed in as alice: tabs, update check, theme, splash ads, user info, options, survey. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Drives launches, settling, taps and text lookups. JUnit 4 creates a new test instance for
     * each test method, so each test gets its own Device.
     */
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void signedIn() throws Exception {
        // The server starts first because the token below is issued by its store, and the app must
        // present a token that this server accepts for 10001.
        server = new StubServer().start();
        SPConfig.putBoolean("sp_guide_shown", true);
        SPConfig.putString("sp_userid", "10001");
        Hippius.setAccessToken(server.store().issueToken("10001")); // alice's, from an earlier sign-in
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Launches the app, then lets three seconds of work run so the fetches and the dialogs they
     * open can finish. It then dismisses every shown dialog so that later taps reach the home
     * views. The cast fails if the launch did not end on HomeActivity.
     */
    private HomeActivity home() {
        device.launch();
        device.settle(Duration.ofSeconds(3));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss(); // the app center's update notice
        }
        return (HomeActivity) device.top();
    }

    /**
     * Looks the bar up on the current top activity at every call, so after a relaunch it finds the
     * new HomeActivity's bar.
     */
    private TabLayout tabs() {
        return (TabLayout) device.top().findViewById(R.id.tb_navigation);
    }

    /** A tap on a tab (its text may also stand on a page of the pager). */
    private void tapTab(int index) {
        ((View) tabs().getTabAt(index).getCustomView().getParent()).performClick();
        // The one second lets the pager move and the selection state update before callers read
        // page() or isSelected().
        device.settle(Duration.ofSeconds(1));
    }

    private int page() {
        return ((ViewPager) device.top().findViewById(R.id.vp_fragment)).getCurrentItem();
    }

    /**
     * Stores a HippiusConfig under "hippius_config" before launch, so home builds its tabs from
     * these functions. The functions argument is a comma-separated list of JSON objects spliced
     * into the array. Gson parses leniently, which is what lets the single-quoted, unquoted-key
     * text through.
     */
    private static void useConfig(String functions) {
        Hippius.putConfig("hippius_config", new Gson().fromJson(
                "{templateType:'eip',functionHomePageIndex:0,functions:[" + functions + "]}", HippiusConfig.class));
    }

    @Test
    public void tabsOpenTheHomePageAndSwitchByTap() {
        home();
        // With no config written, home shows four labelled tabs, and index 1 is both the selected
        // tab and the pager's page.
        assertTrue(device.texts().containsAll(java.util.Arrays.asList("Contacts", "Apps", "Me", "Messages")));
        assertTrue(tabs().getTabAt(1).getCustomView().isSelected());
        assertEquals(1, page());
        // Tapping index 3 moves the selection and the pager together. The check that tab 1 lost
        // its selection shows that only one tab stays selected.
        tapTab(3);
        assertTrue(tabs().getTabAt(3).getCustomView().isSelected());
        assertFalse(tabs().getTabAt(1).getCustomView().isSelected());
        assertEquals(3, page());
    }

    @Test
    public void aSingleTabHidesTheTabBar() {
        // With one function only, the bar is hidden and that one page (the message fragment) fills
        // the screen.
        useConfig("{pageCode:'message',pageType:'native',isPopPage:0,extra:{routePath:'/msg/messagefragment'}}");
        home();
        assertEquals(View.GONE, tabs().getVisibility());
        assertTrue(device.texts().contains("Subscribed channels"));
    }

    @Test
    public void aPopTabOpensItsPageAsADialog() {
        // The second function has isPopPage 1, so tapping its tab opens its page in a dialog
        // fragment instead of switching the pager.
        useConfig("{pageCode:'contact',pageType:'native',isPopPage:0,extra:{routePath:'/contact/contactfragment'}},"
                + "{pageCode:'scan',pageType:'online',isPopPage:1,params:{displayName:'Kick-off'},"
                + "extra:{onlineUrl:'http://api.service.example:31190/web/miniapp.html?name=Kick-off'}}");
        home();
        tapTab(1);
        boolean shown = false;
        // shown ends true if any fragment is an AssemblyDialogFragment whose dialog is showing.
        // Every other fragment adds false to the OR.
        for (android.support.v4.app.Fragment fragment : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof AssemblyDialogFragment && ((AssemblyDialogFragment) fragment).getDialog().isShowing();
        }
        assertTrue(shown);
        // The pager stays on page 0, the only native page, because the pop tab never becomes a
        // pager page.
        assertEquals(0, page());
    }


    @Test
    public void aRestoredHomeKeepsTheSelectedTab() {
        HomeActivity home = home();
        tapTab(3);
        Bundle saved = new Bundle();
        // Going through Instrumentation runs the activity's own onSaveInstanceState, the same call
        // the system makes before destroying it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, saved);
        // A new HomeActivity is built from the saved bundle. It must come back on tab 3 rather
        // than on its default start tab, index 1.
        Activity restored = Robolectric.buildActivity(HomeActivity.class).setup(saved).get();
        device.settle(Duration.ofSeconds(1));
        TabLayout tabs = restored.findViewById(R.id.tb_navigation);
        assertTrue(tabs.getTabAt(3).getCustomView().isSelected());
        assertFalse(tabs.getTabAt(1).getCustomView().isSelected());
        assertEquals(3, ((ViewPager) restored.findViewById(R.id.vp_fragment)).getCurrentItem());
    }

    private void release(String edition, String force) {
        JsonObject release = new JsonParser().parse("{platform:'android',"
                + "url:'api.files.example:31190/releases/hippius.apk',message:'Faster home'}").getAsJsonObject();
        // The build keeps the manifest package as the app's package name (no applicationId rename).
        release.addProperty("bundleId", BuildConfig.APPLICATION_ID);
        release.addProperty("edition", edition);
        release.addProperty("force", force);
        server.store().list("appVersions").add(release);
    }

    /**
     * Launches without dismissing anything, then returns the first showing Image2Dialog that has a
     * text containing " V1.0", which is the version line. It returns null when there is none, and
     * callers then fail in texts().
     */
    private Image2Dialog updateDialog() {
        device.launch();
        device.settle(Duration.ofSeconds(3));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof Image2Dialog && dialog.isShowing() && texts(dialog).toString().contains(" V1.0")) {
                return (Image2Dialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerReleaseOffersTheUpdate() {
        // With release 1.0.4 and force "N", the offer names the version and shows the release
        // message. Tapping "Update now" closes the dialog and starts an ACTION_VIEW intent for the
        // release file.
        release("1.0.4", "N");
        Image2Dialog dialog = updateDialog();
        List<String> texts = texts(dialog);
        assertTrue(texts.toString(), texts.contains("A new version is available V1.0.4"));
        assertTrue(texts.contains("Faster home"));
        click(Device.findText(dialog.getWindow().getDecorView(), "Update now"));
        assertFalse(dialog.isShowing());
        // The shadow of the top activity records the intents it started; this returns the next one
        // from that record.
        Intent browser = shadowOf(device.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://api.files.example:31190/releases/hippius.apk", browser.getDataString());
    }

    @Test
    public void aForcedReleaseCannotBeDismissed() {
        // 1.0.4 is required and 1.0.5 is not. The dialog offers the newest version, 1.0.5, yet
        // words it as required and offers "Exit app", so a required release between the installed
        // and the newest version makes the offer required.
        release("1.0.4", "Y");
        release("1.0.5", "N");
        Image2Dialog dialog = updateDialog();
        assertTrue(texts(dialog).contains("A required update is available V1.0.5"));
        assertTrue(texts(dialog).contains("Exit app"));
        // Neither back nor "Update now" closes the required offer.
        dialog.onBackPressed();
        click(Device.findText(dialog.getWindow().getDecorView(), "Update now"));
        assertTrue(dialog.isShowing());
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the tree depth first and collects text only from TextViews that are shown, meaning the
     * view and all its ancestors are visible. Hidden labels therefore never match, and texts come
     * out in layout order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A tap on the text, taken by the clickable view around it. */
    private static void click(View view) {
        // Climbs from the text view to the nearest clickable ancestor, because labels in these
        // dialogs are not clickable themselves. It relies on some ancestor being clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The colour of a tab's icon when it is (not) selected: the theme's icons are blocks of one colour. */
    private int iconColor(int tab, boolean selected) {
        // The icon is a state-list drawable. mutate() gives this copy its own state, so setState
        // does not change the icon shown in the bar. getCurrent() returns the child picked for
        // that state, which must be a BitmapDrawable, and the centre pixel is sampled.
        ImageView icon = tabs().getTabAt(tab).getCustomView().findViewById(R.id.iv_tab);
        Drawable drawable = icon.getDrawable().mutate();
        drawable.setState(selected ? new int[]{android.R.attr.state_selected} : new int[0]);
        Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Glide decodes as RGB 565, which rounds each channel. */
    private static void assertColor(String expected, int actual) {
        // Compares blue, then green, then red (shifts 0, 8 and 16), and lets each differ by up to
        // 8; alpha is not compared. For example, red 0x0E (14) in #0E7C66 lands on the nearest
        // 5-bit step, and those steps are about 8 apart, so it passes.
        int color = Color.parseColor(expected);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(expected + " " + Integer.toHexString(actual), Math.abs((color >> shift & 0xff) - (actual >> shift & 0xff)) <= 8);
        }
    }

    private int textColor(int tab, boolean selected) {
        TextView title = tabs().getTabAt(tab).getCustomView().findViewById(R.id.tv_tab);
        // Asks the colour state list for the selected state or for no state. It returns 0 if no
        // entry matches.
        return title.getTextColors().getColorForState(selected ? new int[]{android.R.attr.state_selected} : new int[0], 0);
    }

    @Test
    public void theTenantThemeStylesTheTabsAndIsCachedForTheNextStart() {
        // After the first start, the colours come from the tenant theme in the store. The cache
        // maps "me_un_select_icon" to a key, and a bitmap stored under that key shows the icons
        // were saved for the next start.
        home();
        assertEquals(Color.parseColor("#0E7C66"), textColor(0, true));
        assertEquals(Color.parseColor("#8FA3BA"), textColor(1, false));
        assertColor("#0E7C66", iconColor(0, true));
        String myIcon = ACache.get(RuntimeEnvironment.getApplication()).getAsString("me_un_select_icon");
        assertNotNull(ACache.get(RuntimeEnvironment.getApplication()).getAsBitmap(myIcon));

        // The loop stops as soon as home is on top, without waiting for the fetches, so the icon
        // colours read below come from the cache.
        device.launch(); // the next start draws the cached icons before the server answers
        while (!(device.top() instanceof HomeActivity)) {
            device.settle(Duration.ZERO);
        }
        assertColor("#B3A3C9", iconColor(2, false));
        assertColor("#B23A48", iconColor(3, true));
    }

    @Test
    public void aTenantWithoutThemeGetsTheDefaultTabsBack() {
        home();
        // The first home() caches the theme. Clearing "themes" makes the second start find no
        // theme, and the tabs must go back to the app's own gray_9b and main_color rather than
        // keep the cached colours.
        server.store().list("themes").clear();
        home();
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray_9b), textColor(0, false));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.main_color), textColor(0, true));
    }

    /** Home fetches the splash ads and starts their download, which the host runs as Android would. */
    private TAdsInfo downloadSplashAds() {
        // Robolectric records started services but does not run them. The empty loop drains
        // recorded intents until it finds the one for SplashDownloadService, and a null intent
        // means the app never started it. The service is then built and run by hand (flags 0,
        // startId 1), given two seconds, and it must leave exactly one TAdsInfo row.
        home();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !intent.getComponent().getClassName().equals(SplashDownloadService.class.getName())) {
        }
        assertNotNull(intent);
        Robolectric.buildService(SplashDownloadService.class, intent).create().startCommand(0, 1);
        device.settle(Duration.ofSeconds(2));
        List<TAdsInfo> ads = GreenDaoManager.getInstance().getDaoSession().getTAdsInfoDao().loadAll();
        assertEquals(1, ads.size());
        return ads.get(0);
    }

    @Test
    public void aDownloadedSplashAdShowsOnTheNextStartUntilSkipped() {
        TAdsInfo ad = downloadSplashAds();
        // The stored picture keeps the server's relative path, while the local file sits in a
        // "splash" directory.
        assertEquals("splash/kickoff.png", ad.getPicUrl());
        assertTrue(ad.getFileName().contains(File.separator + "splash" + File.separator));
        device.launch();
        // On the next launch the splash shows the ad with a countdown starting at 3, and tapping
        // skip goes on to home.
        assertEquals(View.VISIBLE, device.find("img_adds").getVisibility());
        assertTrue(device.texts().contains("Skip 3"));
        device.tap("tv_skip_time");
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void aTapOnTheAdOpensItsPageAboveHome() {
        // The ad's redirect url is read from the stored row. Tapping the picture must open
        // WebActivity with that url in its extras, and back must land on HomeActivity, so home was
        // started beneath the web page.
        String url = downloadSplashAds().getRedirectUrl();
        device.launch();
        device.tap("img_adds");
        assertEquals(WebActivity.class, device.top().getClass());
        assertTrue(device.top().getIntent().getExtras().toString().contains(url));
        device.back();
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void dontShowAgainKeepsTheAdOffLaterStarts() {
        TAdsInfo ad = downloadSplashAds();
        device.launch();
        // "Don't show again" goes on to home and writes one TAdsForbidden row for this ad's id.
        // The next launch then keeps the ad area hidden.
        device.tap("tv_no_show_again");
        assertEquals(HomeActivity.class, device.top().getClass());
        assertEquals(1, GreenDaoManager.getInstance().getDaoSession().getTAdsForbiddenDao().queryBuilder()
                .where(TAdsForbiddenDao.Properties.AdsId.eq(ad.getId())).count());
        device.launch();
        assertEquals(View.GONE, device.top().findViewById(R.id.rlt_ads).getVisibility());
    }

    @Test
    public void anAdTheServerDropsIsDeletedWithItsFile() {
        File picture = new File(downloadSplashAds().getFileName());
        assertTrue(picture.exists());
        // Removes every banner that has an id, so the next fetch no longer lists the downloaded
        // ad. Home must then delete both its row and its picture file.
        server.store().list("banners").removeIf(b -> b.has("id"));
        home();
        assertTrue(GreenDaoManager.getInstance().getDaoSession().getTAdsInfoDao().loadAll().isEmpty());
        assertFalse(picture.exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theUserAndTenantsAreFetchedAndKept() {
        home();
        // The user's details are kept in Hippius config. The tenant list has one entry per
        // "employees" record of user 10001. The details are also stored in preferences under
        // "sp_user_info" followed by the user id.
        assertEquals("Alice Chen", ((UserInfo) Hippius.getConfig("user_info")).getNickName());
        ArrayList<TenantUserInfo> tenants = (ArrayList<TenantUserInfo>) Hippius.getConfig("tenant_user_info");
        assertEquals(server.store().where("employees", "userId", "10001").size(), tenants.size());
        assertTrue(SPConfig.getString("sp_user_info10001", "").contains("Alice Chen"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTenantsOptionsSetTheWatermark() {
        home();
        ArrayList<Option> options = (ArrayList<Option>) Hippius.getConfig("options");
        // The options fetched for the tenant select the NAME_MOBILE watermark type and turn the
        // watermark on for the contact page.
        assertEquals(Option.WatermarkType.NAME_MOBILE, Option.getWaterMarkType(options));
        assertTrue(Option.isPageWaterMarkEnable("contact", options));
    }

    @Test
    public void eachStartIsCountedInTheUsageSurvey() {
        home();
        // One launch must add exactly one survey record for 10001, so a start is counted once and
        // not once per fetch.
        assertEquals(1, server.store().where("userSurveys", "userId", "10001").size());
    }
}
