/*
 * Shows the top-level settings screen and routes each row to its action: the security and language
 * rows push further fragments, the information row opens the system app-details page, the cache
 * row clears WebView cookies, and logout defers to Utils. onBindView first hides rows whose
 * keyword is missing from a fixed list literal, then fills in the current language name from the
 * stored "sp_lang" value.
 */
package com.zennomex.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.rlt_safe)
    RelativeLayout rltSafe;
    @BindView(R.id.rlt_information)
    RelativeLayout rltInformation;
    @BindView(R.id.rlt_language)
    RelativeLayout rltLanguage;
    @BindView(R.id.rlt_clear_cache)
    RelativeLayout rltClearCache;
    @BindView(R.id.view_border_1)
    View vBorder1;
    @BindView(R.id.view_border_2)
    View vBorder2;
    @BindView(R.id.tv_current_language)
    TextView tvCurrentLanguage;


    public static SettingFragment newInstance() {
        return new SettingFragment();
    }


    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        setView();
        // Falls back to Utils.getLanguage() when no language is saved; e.g. "ja" selects
        // base_lang_jp, and any code other than the three tested leaves the label text from the
        // layout.
        String lang = SPConfig.getString("sp_lang", Utils.getLanguage());
        if ("zh_CN".equals(lang)) {
            tvCurrentLanguage.setText(Utils.getString(R.string.base_lang_zh));
        } else if ("ja".equals(lang)) {
            tvCurrentLanguage.setText(Utils.getString(R.string.base_lang_jp));
        } else if ("en".equals(lang)) {
            tvCurrentLanguage.setText(Utils.getString(R.string.base_lang_en));
        }
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_setting;
    }

    private void setView() {
        // The security row shows when any of the three rows SafeSettingFragment can show would
        // appear; fingerprint counts only when Utils.isFingerprintEnable() is true.
        boolean hasSafe =
                "[pattern, fingerPrint, bindMobile, message, language]".contains("bindMobile") ||
                        "[pattern, fingerPrint, bindMobile, message, language]".contains("pattern") ||
                        (Utils.isFingerprintEnable() && "[pattern, fingerPrint, bindMobile, message, language]".contains("fingerPrint"));
        rltSafe.setVisibility(hasSafe ? View.VISIBLE : View.GONE);
        rltInformation.setVisibility("[pattern, fingerPrint, bindMobile, message, language]".contains("message") ? View.VISIBLE : View.GONE);

        rltLanguage.setVisibility("[pattern, fingerPrint, bindMobile, message, language]".contains("language") ? View.VISIBLE : View.GONE);
        // The list literal contains no "cache" substring, so as written the clear-cache row is
        // hidden.
        rltClearCache.setVisibility("[pattern, fingerPrint, bindMobile, message, language]".contains("cache") ? View.VISIBLE : View.GONE);
        // These two lines read the visibilities set above and must stay after them; a divider
        // shows only when the rows on both sides are visible, so with the clear-cache row hidden
        // vBorder2 is GONE.
        vBorder1.setVisibility((rltSafe.getVisibility() == View.GONE || rltInformation.getVisibility() == View.GONE) ? View.GONE : View.VISIBLE);
        vBorder2.setVisibility((rltLanguage.getVisibility() == View.GONE || rltClearCache.getVisibility() == View.GONE) ? View.GONE : View.VISIBLE);
    }

    /**
     * Hands the back press to the host BaseActivity, which must be the host type or the cast
     * throws, and returns true so the event counts as handled here.
     */
    @Override
    public boolean onBackPressedSupport() {
        ((BaseActivity) getActivity()).onBackPressedSupport();
        return true;
    }

    @OnClick(R.id.rlt_safe)
    void onSafeClick() {
        start(SafeSettingFragment.newInstance());
    }

    @OnClick(R.id.rlt_information)
    void onInformationClick() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // resolveActivity returns null when no app handles the intent, which keeps startActivity
        // from throwing ActivityNotFoundException; the user then gets the second tip instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            Toast(Utils.getString(R.string.base_notice_open_tip));
            startActivity(intent);
        } else {
            Toast(Utils.getString(R.string.base_notice_open_tip2));
        }
    }

    @OnClick(R.id.rlt_language)
    void onLanguageChange() {
        start(LangSettingFragment.newInstance());
    }

    @OnClick(R.id.ll_logout)
    void onLogout() {
        Utils.logout();
    }

    /**
     * 清除 Cookie 数据
     */
    @OnClick(R.id.rlt_clear_cache)
    void onClearCache(View view) {
        // Creates the CookieSyncManager singleton, which older Android releases need before
        // CookieManager is used; removeAllCookie then clears this app's WebView cookies.
        CookieSyncManager.createInstance(Hippius.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter or view contract is used, so both factories return null.
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

}
