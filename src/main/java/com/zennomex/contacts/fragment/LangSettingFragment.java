/*
 * Lets the user pick one of three display languages: Chinese, English or Japanese. Each language
 * has a row with a check box. On bind the fragment reads the saved choice under "sp_lang" and
 * checks the matching box, falling back to Utils.getLanguage() when nothing is saved. A row click
 * saves its code, pushes the matching Locale into the application-wide Resources configuration,
 * checks its box and then restarts the home activity so the new language shows across screens.
 */
package com.zennomex.contacts.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;

import java.util.Locale;

public class LangSettingFragment extends BaseFragment {
    public static LangSettingFragment newInstance() {
        return new LangSettingFragment();
    }

    @BindView(R2.id.ckb)
    CheckBox checkBox;
    @BindView(R2.id.ckb2)
    CheckBox checkBox2;
    @BindView(R2.id.ckb3)
    CheckBox checkBox3;

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // The stored value wins, and the device language is only the default when nothing has been
        // saved yet.
        init(SPConfig.getString("sp_lang", Utils.getLanguage()));
    }

    /**
     * Only the exact codes "zh_CN", "en" and "ja" check a box. Any other value, such as "fr",
     * leaves all three unchecked.
     */
    private void init(String language) {
        if ("zh_CN".equals(language)) {
            checkBox.setChecked(true);
        } else if ("en".equals(language)) {
            checkBox2.setChecked(true);
        } else if ("ja".equals(language)) {
            checkBox3.setChecked(true);
        }
    }

    @OnClick(R2.id.rlt_zh)
    void onZhClick(View v) {
        // Each handler saves the code before the restart that ends it, so the choice survives. The
        // saved codes are the same strings init compares against.
        SPConfig.putString("sp_lang", "zh_CN");
        toLanguage(Locale.CHINESE);
        checkBox.setChecked(true);
        restartHome();
    }

    @OnClick(R2.id.rlt_en)
    void onEnClick(View v) {
        SPConfig.putString("sp_lang", "en");
        toLanguage(Locale.ENGLISH);
        checkBox2.setChecked(true);
        restartHome();
    }

    @OnClick(R2.id.rlt_ja)
    void onJaClick(View v) {
        SPConfig.putString("sp_lang", "ja");
        toLanguage(Locale.JAPANESE);
        checkBox3.setChecked(true);
        restartHome();
    }

    /**
     * Changes the Configuration held by the application context's Resources and applies it with
     * updateConfiguration, so resources loaded through that context afterwards use the new locale.
     * On API 24 and later the locale list is also replaced by a list holding just this one locale.
     */
    private void toLanguage(final Locale locale) {
        Resources resources = Hippius.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
            Hippius.getApplicationContext().createConfigurationContext(config);
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, dm);
    }

    private void restartHome() {
        Utils.restartHomeActivity();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_lang_setting;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }
}
