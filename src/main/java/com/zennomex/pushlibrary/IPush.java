/*
 * Contract for each push provider: setup, session login and logout, token and name.
 */
package com.zennomex.pushlibrary;

import android.app.Application;

public interface IPush {
    void init(Application application);
    void login();
    void logout();
    String getPushToken();
    String getPushName();
}
