package com.zennomex.baselibrary.activity;

/**
 * The screen hosting login and lock pages. RetrofitClient skips the 401 logout while the login
 * page itself is shown.
 */
public interface ILoginActivity extends IBaseActivity {
    boolean isLoginPage();
}
