/*
 * Hosts a web page in a single fragment. Static starters pack a URL and display options into
 * Intent extras, onCreate picks the screen orientation from them, and onBindView reads them back
 * into fields and places a WebViewFragment in the container. When a menu id is supplied, the
 * activity also injects its apps provider through ARouter, resolves the organization for that
 * menu, and keeps extra strings that the getters expose. share() opens a share board whose choice
 * either forwards the message entry through an in-app route or hands a web card to the social
 * share library, which also receives this activity's results and destroy call.
 */
package com.zennomex.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class WebActivity extends BaseActivity {
    private static final String TAG = "WebActivity";

    /**
     * Intent extra keys; each starter writes a subset and onCreate or onBindView read them back,
     * so a mismatched key quietly yields null or false defaults.
     */
    private static final String URL = "url";
    private static final String HEADER_ENABLE = "headerEnable";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String TENANT_ID = "tenantId";
    private static final String PUSH_EXTRAS = "push_extras";
    private static final String ARGS_EXTRAS = "args_extras";
    private static final String BANNER_SPLASH_EXTRAS = "banner_splash_extras";
    private static final String MENU_ID = "menuId";
    private static final String MENU_NAME = "menuName";
    private static final String ORIENTATION = "orientation";

    private String url;
    private String menuId;
    private String menuName; // 跳转的时候 传入

    /**
     * Starts as the TENANT_ID extra, but on the menu-id path with an injected provider it is
     * overwritten by the organization's id, or by null if no organization is found.
     */
    private String tenantId;
    private Message message;

    private Organization organization;

    /**
     * Filled only when a menu id is present; otherwise they stay null.
     */
    private String pushExtras;
    private String argsExtras;
    private String bannerSplashExtras;

    /**
     * Set by ARouter.inject in onBindView, which runs only on the menu-id path; on other launches
     * it stays null.
     */
    @Autowired
    IAppsProvider iAppsProvider;

    /**
     * Plain launch with no header, an empty title and no message or tenant; it delegates to the
     * six-argument starter, so no result comes back.
     */
    public static void startActivity(Activity context, String url) {
        startActivity(context, url, false, "",null,null);
    }

    public static void startActivityForResult(Activity context, String url, String title, int requestCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE,title);
        intent.putExtra(HEADER_ENABLE,true);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity context, String url, boolean headerEnable, String title,int requestCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE,title);
        intent.putExtra(HEADER_ENABLE,headerEnable);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Launch for an app menu entry: the header is hidden only when the cover-nav-bar flag is
     * exactly "1", the menu name is sent as both title and menu name, and the activity is started
     * for result with request code 1.
     */
    public static void startActivity(Activity context, String url, Application application, int requestCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(HEADER_ENABLE,!"1".equals(application.getCoverNavBarFlag()));
        intent.putExtra(TITLE,application.getMenuName());
        intent.putExtra(PUSH_EXTRAS,application.getPushExtra());
        intent.putExtra(ARGS_EXTRAS,application.getArgsExtra());
        intent.putExtra(BANNER_SPLASH_EXTRAS,application.getBannerSplashExtra());
        intent.putExtra(MENU_ID,application.getMenuId());
        intent.putExtra(ORIENTATION,application.getDisplayDirection());
        intent.putExtra(MENU_NAME,application.getMenuName());
        context.startActivityForResult(intent, 1);
    }

    /**
     * Message launch; it uses startActivity, so no result comes back, and the message is read back
     * in onBindView with getParcelableExtra.
     */
    public static void startActivity(Activity context, String url, boolean headerEnable, String title,Message message,String tenantId) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(HEADER_ENABLE,headerEnable);
        intent.putExtra(TITLE,title);
        intent.putExtra(MESSAGE, message);
        intent.putExtra(TENANT_ID,tenantId);
        context.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_webview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate builds the layout. Example: no extra on a
        // phone gives portrait; no extra on a tablet keeps the system default; "horizontal" gives
        // landscape on either; any other string changes nothing.
        String orientation = getIntent().getStringExtra(ORIENTATION);
        //判断是否是pad
        if (orientation == null && !Utils.isPad(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (orientation != null && orientation.equals("vertical"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (orientation != null && orientation.equals("horizontal"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        url = getIntent().getStringExtra(URL);
        menuId = getIntent().getStringExtra(MENU_ID);

        tenantId = getIntent().getStringExtra(TENANT_ID);

        // Only this path injects the provider and reads the menu name and extra strings, so on
        // message or plain launches those fields stay null.
        if (menuId!=null){
            // 进行注入操作
            ARouter.getInstance().inject(this);

            menuName = getIntent().getStringExtra(MENU_NAME);

            if (iAppsProvider!=null){
                organization = iAppsProvider.getTenantInfoByMenuId(menuId);
                // Replaces any TENANT_ID extra, even with null when the menu has no organization.
                tenantId = organization==null ? null : organization.getOrganizationId();
            }

            pushExtras = getIntent().getStringExtra(PUSH_EXTRAS);
            argsExtras = getIntent().getStringExtra(ARGS_EXTRAS);
            bannerSplashExtras = getIntent().getStringExtra(BANNER_SPLASH_EXTRAS);
        }

        boolean headerEnable = getIntent().getBooleanExtra(HEADER_ENABLE, false);
        String title = getIntent().getStringExtra(TITLE);
        message = getIntent().getParcelableExtra(MESSAGE);
        // Sharing is offered only when the message's share target is exactly "ALL"; expire text is
        // formatted only for a preview message, and is empty otherwise or with no message.
        boolean shareEnable = message == null ? false : "ALL".equals(message.getShareTo());
        String expire = message == null ? "" : message.isPreview() ? String.format(Utils.getString(R.string.base_preview_time), message.getExpire()) : "";
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url, headerEnable, title, shareEnable,expire);
        if (menuId!=null)
            webViewFragment.setMenuInfo(menuId,menuName);
        loadRootFragment(R.id.flt_container, webViewFragment);
    }

    /**
     * Values set in onBindView; on launches without a menu id every getter except getTenantId
     * returns null.
     */
    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public Organization getOrganization() {
        return organization;
    }

    public String getPushExtras() {
        return pushExtras;
    }

    public String getArgsExtras() {
        return argsExtras;
    }

    public String getBannerSplashExtras() {
        return bannerSplashExtras;
    }

    /**
     * Shows the listed platforms plus one added button. A null shareMedia in the callback routes
     * to onMessageFord, while a chosen platform starts a second ShareAction carrying the web card
     * for the current message entry.
     */
    public void share() {
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .addButton(Utils.getString(R.string.base_send_to_friend), "hippius", "base_send_friend", "base_send_friend")
                .setShareboardclickCallback((snsPlatform, shareMedia) -> {
                    if (shareMedia == null)
                        onMessageFord(message);
                    else
                        new ShareAction(this).setPlatform(shareMedia).setCallback(umShareListener).withMedia(getUMWeb()).share();

                })
                .open();
    }

    /**
     * getUMWeb is called for its side effect of refilling shareData; if nothing has ever been
     * stored it returns early, and a map from an earlier call is kept when the current call finds
     * no entries.
     */
    private void onMessageFord(Message message) {
        getUMWeb();
        if (shareData == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("coverUrl", shareData.get("coverUrl"));
        bundle.putString("msgUrl", shareData.get("msgUrl"));
        bundle.putString("title", shareData.get("title"));
        bundle.putString("summary", shareData.get("summary"));
        bundle.putString("tenantId", tenantId);
        bundle.putString("forward", message.getForward());
        // A forward value of exactly "CURRENT_ENTERPRISE" opens the first route; any other value,
        // including null, opens the second.
        if ("CURRENT_ENTERPRISE".equals(message.getForward()))
            ARouter.getInstance().build("/him/msgresendcontactact").with(bundle).navigation();
        else
            ARouter.getInstance().build("/him/msgresend").with(bundle).navigation();
    }

    /**
     * Last share payload with keys coverUrl, msgUrl, title and summary; written by getUMWeb and
     * read by onMessageFord.
     */
    private ArrayMap<String ,String > shareData;

    /**
     * Picks the message entry matching the loaded page and returns a web card for it, storing the
     * same fields in shareData. UI type 3 uses rich-text entries and type 4 URL entries; any other
     * type or an empty list returns null and leaves shareData unchanged.
     */
    private UMWeb getUMWeb() {
        if (message.getUIType() == 3) {
            if (message.getRtMsgs() != null && message.getRtMsgs().size() > 0) {
                shareData = new ArrayMap<>();
                int position = getPosition();
                // getPosition gives -1 on no match, which is clamped to the first entry. Example:
                // url equals the third entry's URL gives index 2; no match gives index 0.
                if (position <= 0) position = 0;
                Message.RichTextMsg rtMsg = message.getRtMsgs().get(position);
                UMImage umImage = new UMImage(this, rtMsg.getCoverUrl());
                UMWeb web = new UMWeb(rtMsg.getRtMsgUrl(), rtMsg.getTitle(), rtMsg.getSummary(), umImage);
                shareData.put("coverUrl", rtMsg.getCoverUrl());
                shareData.put("msgUrl", rtMsg.getRtMsgUrl());
                shareData.put("title", rtMsg.getTitle());
                shareData.put("summary", rtMsg.getSummary());
                return web;
            }
        } else if (message.getUIType() == 4) {
            if (message.getUrlMsgs() != null && message.getUrlMsgs().size() > 0) {

                shareData = new ArrayMap<>();
                int position = getPosition();
                if (position <= 0) position = 0;
                Message.UrlMsg urlMsg = message.getUrlMsgs().get(position);
                UMImage umImage = new UMImage(this, urlMsg.getCoverUrl());
                UMWeb web = new UMWeb(urlMsg.getRedirectUrll(), urlMsg.getTitle(), urlMsg.getSummary(), umImage);
                shareData.put("coverUrl", urlMsg.getCoverUrl());
                shareData.put("msgUrl", urlMsg.getRedirectUrll());
                shareData.put("title", urlMsg.getTitle());
                shareData.put("summary", urlMsg.getSummary());
                return web;
            }
        }
        return null;
    }

    /**
     * Linear search for the entry whose URL equals the page url; a null url or no match returns
     * -1.
     */
    private int getPosition() {
        if (message.getUIType() == 3) {
            ArrayList<Message.RichTextMsg> rtMsgs = message.getRtMsgs();
            for (int i = 0; i < rtMsgs.size(); i++) {
                Message.RichTextMsg rtMsg = rtMsgs.get(i);
                if (url != null && url.equals(rtMsg.getRtMsgUrl()))
                    return i;
            }
        }
        if (message.getUIType() == 4) {
            ArrayList<Message.UrlMsg> urlMsgs = message.getUrlMsgs();
            for (int i = 0; i < urlMsgs.size(); i++) {
                Message.UrlMsg urlMsg = urlMsgs.get(i);
                if (url != null && url.equals(urlMsg.getRedirectUrll()))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressedSupport() {
        // 返回时向上一页面回传 RESULT_OK
        setResult(-1);
        super.onBackPressedSupport();
    }

    /**
     * Only logs each share outcome at error level with the platform name; nothing is shown to the
     * user.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            LogUtils.e(TAG, shareMedia.getName() + "----:onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            LogUtils.e(TAG, shareMedia.getName() + "----:onResult");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            LogUtils.e(TAG, shareMedia.getName() + "----:onError---" + throwable.getLocalizedMessage() + "---" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            LogUtils.e(TAG, shareMedia.getName() + "----:onCancel");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share library receives the outcome of platform screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share library's state for this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
