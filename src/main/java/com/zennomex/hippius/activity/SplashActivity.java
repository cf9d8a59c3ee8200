/*
 * Decides what the launch screen shows and where the app goes next. onBindView asks findAds for a
 * displayable ad. Without one it waits SPLASH_DELAY and calls openNextPage. With one it shows the
 * image and lets countDownRunnable tick once a second until zero. Skip, "don't show again", the ad
 * tap and the end of the countdown all lead to openNextPage. The pageOpened flag lets it act once,
 * and it cancels every pending handler callback. The target is picked from the guide flag, the
 * access token and the per-user lock flags in SPConfig.
 */
package com.zennomex.hippius.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TAdsForbidden;
import com.zennomex.baselibrary.greendao.bean.TAdsInfo;
import com.zennomex.baselibrary.greendao.gen.DaoSession;
import com.zennomex.baselibrary.greendao.gen.TAdsForbiddenDao;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.hippius.R;
import com.zennomex.loginbaselibrary.FragmentProvider;
import com.zennomex.webview.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Launcher. Shows the splash ad that HomeActivity had SplashDownloadService store on an earlier
 * run, with a skip countdown and "don't show again", then opens the guide on the first run, the
 * login without a token, and with one the lock page that is switched on, or home.
 */
public class SplashActivity extends BaseActivity {

    /** Set once the guide has been shown, so it shows on the first run only. */
    public static final String SP_GUIDE_SHOWN = "sp_guide_shown";
    private static final String HOME_ROUTE = "/home/homeactivity";
    private static final String GUIDE_ROUTE = "/guide/guideactivity";
    /**
     * Format toMillis expects for an ad's validity bounds; it is parsed in the device's default
     * time zone.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Milliseconds to wait before leaving when there is no ad.
     */
    private static final long SPLASH_DELAY = 1000L;
    /**
     * Seconds of countdown used when the ad's own showTime is zero or negative.
     */
    private static final int DEFAULT_SHOW_TIME = 3;

    RelativeLayout rltAds;
    TextView tvSkipTime;
    ImageView imgAdds;
    View vBottom;
    TextView tvNoShowAgain;
    View bar;

    /**
     * Carries both the delayed open and the countdown ticks, so removing all its callbacks stops
     * whichever is pending.
     */
    private final Handler handler = new Handler();
    /**
     * Set only when findAds succeeds; null means no ad is on screen, which the click handlers
     * check.
     */
    private TAdsInfo adsInfo;
    private int countDown;
    /**
     * Guards openNextPage so navigation and finish happen once, whichever exit comes first.
     */
    private boolean pageOpened;

    /**
     * Shows countDown, then decrements and reschedules itself. With countDown 3 the label reads 3,
     * 2 and 1 at 0 s, 1 s and 2 s, and at 3 s, with countDown at 0, the next page opens.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countDown <= 0) {
                openNextPage();
                return;
            }
            tvSkipTime.setText(getString(R.string.main_splash_skip, countDown));
            countDown--;
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected Object setLayout() {
        return R.layout.main_activity_splash;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.bar;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        Bitmap adsImage = findAds();
        // The ad overlay is hidden whenever no ad qualifies.
        if (adsImage == null) {
            rltAds.setVisibility(View.GONE);
            handler.postDelayed(this::openNextPage, SPLASH_DELAY);
            return;
        }
        imgAdds.setImageBitmap(adsImage);
        // Only a flag of exactly 1 shows these views; any other value hides them.
        vBottom.setVisibility(adsInfo.getShowIconFlag() == 1 ? View.VISIBLE : View.GONE);
        tvNoShowAgain.setVisibility(adsInfo.getNotShowFlag() == 1 ? View.VISIBLE : View.GONE);
        // Example: showTime 5 gives a 5 s countdown; showTime 0 falls back to 3 s.
        countDown = adsInfo.getShowTime() > 0 ? adsInfo.getShowTime() : DEFAULT_SHOW_TIME;
        // Called directly, not posted, so the first number appears at once.
        countDownRunnable.run();
    }

    /**
     * The first stored ad that is within its dates, not forbidden and whose file decodes; its
     * image is returned and the ad kept in adsInfo.
     */
    private Bitmap findAds() {
        DaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();
        TAdsForbiddenDao forbiddenDao = daoSession.getTAdsForbiddenDao();
        long now = System.currentTimeMillis();
        // Ads are tried in the order the query returns them, and the first that passes every check
        // wins.
        for (TAdsInfo info : daoSession.getTAdsInfoDao().queryBuilder().list()) {
            long from = toMillis(info.getValidDateFrom());
            long to = toMillis(info.getValidDateTo());
            // A bound of -1 (empty or unparsable) is open on that side, and a time equal to a
            // bound still counts as valid.
            if ((from >= 0 && now < from) || (to >= 0 && now > to) || info.getFileName() == null) {
                continue;
            }
            // Any row for this ad id, written by onNoShowAgain, keeps the ad from showing on later
            // launches.
            if (forbiddenDao.queryBuilder().where(TAdsForbiddenDao.Properties.AdsId.eq(info.getId())).count() > 0) {
                continue;
            }
            // decodeFile returns null for a missing or undecodable file, so the loop moves on to
            // the next ad.
            Bitmap bitmap = BitmapFactory.decodeFile(info.getFileName());
            if (bitmap != null) {
                adsInfo = info;
                return bitmap;
            }
        }
        return null;
    }

    /** -1 for a date that is empty or not in DATE_FORMAT: no bound on that side. */
    private static long toMillis(String date) {
        if (StringUtils.isEmpty(date)) {
            return -1;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    void onSkipTime() {
        openNextPage();
    }

    /**
     * The ad is marked forbidden before leaving, so findAds skips it from then on.
     */
    void onNoShowAgain(View view) {
        if (adsInfo != null) {
            TAdsForbidden forbidden = new TAdsForbidden();
            forbidden.setAdsId(adsInfo.getId());
            GreenDaoManager.getInstance().getDaoSession().getTAdsForbiddenDao().insertOrReplace(forbidden);
        }
        openNextPage();
    }

    /** The ad's page opens above home only, never above the login or a lock page. */
    void onAddsClick(View view) {
        if (adsInfo == null || StringUtils.isEmpty(adsInfo.getRedirectUrl())) {
            return;
        }
        // Without a redirect URL a tap does nothing and the countdown keeps running.
        String url = adsInfo.getRedirectUrl();
        String title = adsInfo.getMaterialTitle();
        // False when a page was already opened or the target was not home, so the web page opens
        // only above a home page just started.
        if (openNextPage()) {
            WebActivity.startActivity(this, url, true, title, null, null);
        }
    }

    /**
     * Runs once, then finishes the splash.
     *
     * @return true when home was opened
     */
    private boolean openNextPage() {
        // A second call, such as a skip tap arriving with the last tick, has no effect.
        if (pageOpened) {
            return false;
        }
        pageOpened = true;
        handler.removeCallbacksAndMessages(null);
        boolean home = false;
        // The flag is set before navigating, so the guide shows once even if it is left early.
        if (!SPConfig.getBoolean(SP_GUIDE_SHOWN, false)) {
            SPConfig.putBoolean(SP_GUIDE_SHOWN, true);
            ARouter.getInstance().build(GUIDE_ROUTE).navigation(this);
        } else if (StringUtils.isEmpty(Hippius.getAccessToken()) || FragmentProvider.getInstance().mustStartFromLogin()) {
            ARouter.getInstance().build(Constants.LOGIN_ROUTE).navigation(this);
        } else {
            // Lock flags are stored per user as the flag name followed by the user id; fingerprint
            // takes precedence when both are on.
            String userId = SPConfig.getString("sp_userid", "");
            if (SPConfig.getBoolean("sp_fingerprint_lock_enable" + userId, false)) {
                ARouter.getInstance().build(Constants.LOGIN_ROUTE)
                        .withInt(Constants.LoginPage.TYPE, Constants.LoginPage.TYPE_UNLOCK_FINGERPRINT).navigation(this);
            } else if (SPConfig.getBoolean("sp_pattern_lock_enable" + userId, false)) {
                ARouter.getInstance().build(Constants.LOGIN_ROUTE)
                        .withInt(Constants.LoginPage.TYPE, Constants.LoginPage.TYPE_UNLOCK_PATTERN).navigation(this);
            } else {
                ARouter.getInstance().build(HOME_ROUTE).navigation(this);
                home = true;
            }
        }
        // Finishing removes the splash from the back stack.
        finish();
        return home;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick or delayed open so neither runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter or view contract: this screen reads the database and SPConfig directly.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
