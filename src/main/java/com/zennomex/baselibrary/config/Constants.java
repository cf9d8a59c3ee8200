/*
 * Holds the library's compile-time settings and shared string and integer keys. These cover the
 * server root, the instant messaging platform choice, login routing, application kind and status
 * markers, request timeouts, service route segments, storage bucket names, and type codes for
 * intents and fragment arguments. Nested classes group the keys by the screen or feature that
 * reads them.
 */
package com.zennomex.baselibrary.config;

public class Constants {
    /**
     * Root address for requests; it ends with a slash so relative paths can be appended directly.
     */
    public static final String BASE_URL = "http://api.pcloud.example:31190/";

    /**
     * With this set to "RC", IM_ENABLE below evaluates to true.
     */
    public static final String IM_PLATFORM = "RC";
    /**
     * True only when IM_PLATFORM is "NE" or "RC".
     */
    public static final boolean IM_ENABLE = "NE".equals(IM_PLATFORM) || "RC".equals(IM_PLATFORM);

    /**
     * 是否启用多租户
     * 【Y】 是 ： 【N】 否
     */
    public static final boolean MULTI_TENANT = "Y".equals("Y");

    public static final String LAUNCH_TYPE = "launch_type";
    public static final String LAUNCH_TYPE_LOGIN = "launch_type_login";
    public static final String LOGIN_PAGE_TYPE = "native";
    public static final String LOGIN_ROUTE = "/login/loginactivity";
    /**
     * This and the two below hold the four-letter text "null", not a null reference, so any check
     * against them must compare text.
     */
    public static final String LOGIN_OFFLINE_PATH = "null";
    public static final String LOGIN_RN_PATH = "null";
    public static final String LOGIN_RN_COMPONENT = "null";

    // 本地应用标识
    public static final String APPLICATION_OFFLINE = "local";
    // 在线应用标识
    public static final String APPLICATION_ONLINE = "online";
    // RN应用标识
    public static final String APPLICATION_RN = "rn";
    // 应用类型标识
    public static final String APPLICATION_REACT_NATIVE = "react";
    // NATIVE页面应用标识
    public static final String APPLICATION_NATIVE = "native";

    // 更多 文本
    public static final String APPLICATION_TYPE_MORE = "application_type_more";
    // 空白区域（九宫格）
    public static final String APPLICATION_BLANK = "application_blank";
    // 标题分割线（分割区域）
    public static final String APPLICATION_CATEGORY_TITLE = "application_category_title";
    // 卡片分割线(分割线)
    public static final String APPLICATION_CARD_DIVIDER = "application_card_divider";
    // 添加标识
    public static final String APPLICATION_STATUS_ADD = "application_status_add";
    // 移除标识
    public static final String APPLICATION_STATUS_SUB = "application_status_sub";
    // 无标识
    public static final String APPLICATION_STATUS_NONE = "application_status_none";

    // 离线功能
    public static final String APPLICATION_FUNCTION_OFFLINE = "offline";
    // im code 作为单聊key
    public static final String MSG_IM_CODE = "msg_im_code";
    // 其他租户id 作为单聊key
    public static final String MSG_OTHER_TENANTS_CODE = "msg_other_tenants_code";

    // 请求超时时长 s
    public static final int TIME_OUT = 15;

    // 请求超时时长 s
    public static final int SHORT_TIME_OUT = 5;

    /**
     * Compile-time false, so the compiler can drop code guarded by this flag.
     */
    public static final boolean ALL_IN_ONE = false;

    /**
     * Service path segments placed after BASE_URL to reach each backend service.
     */
    public final static class ApiRoute {
        public static final String IAM = "iam";
        public static final String PFM = "hipspfm";
        public static final String HZERO_PFM = "hpfm";
        public static final String SST = "hipsst";
        public static final String SSM = "hipssm";
        public static final String SAM = "hipsam";
        public static final String DV = "hipsdv";
        public static final String MSG = "hipsmsg";
    }

    /**
     * Storage bucket names passed with file keys, for example to ImageLoadUtils.loadImage; IAM and
     * PUBLIC share the same bucket value.
     */
    public static class BucketName {
        // user
        public static final String IAM = "public";
        // cpm
        public static final String PUBLIC = "public";
        // sam
        public static final String SAM = "hipsam";
        // msg_im
        public static final String MSG = "hipsmsg";
        // im file
        public static final String IMFILE = "hipsimfile";
        // formily submenu
        public static final String SUBMENU = "hippius-submenu";
    }

    /**
     * Argument keys for passing the selected, preselected and unselectable contact lists to the
     * contact selection screens.
     */
    public static class ContactSelect {
        public static final String ARG_SELECT_LIST = "select_list";
        public static final String ARG_DEFAULT_SELECT_LIST = "default_select_list";
        public static final String ARG_UN_SELECTABLE_LIST = "unselectablelist";
    }

    public static class Language {
        public static final String EN = "en";
        public static final String ZH = "zh";
        public static final String ZH_CN = "zh_CN";
        public static final String JA = "ja";

    }

    /**
     * Values for the TYPE extra of the login screen; codes 0 to 4 pick plain login, fingerprint or
     * pattern unlock, or pattern or fingerprint setup.
     */
    public static class LoginPage {
        public static final String TYPE = "TYPE";

        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_UNLOCK_FINGERPRINT = 1;
        public static final int TYPE_UNLOCK_PATTERN = 2;
        public static final int TYPE_PATTERN_SET = 3;
        public static final int TYPE_FINGERPRINT_SET = 4;
    }

    public static class FingerFrgPage {
        public static final String TYPE = "type";

        /**
         * These type codes, like those in PatternFrgPage, are static but not final, so they are
         * not compile-time constants and cannot be used as switch case labels.
         */
        public static int TYPE_SET_LOCK = 0;
        public static int TYPE_UN_LOCK = 1;
        public static int TYPE_CLEAR_LOCK = 2;
        public static int TYPE_SET_LOCK_FROM_SETTING = 3;
    }

    public static class PatternFrgPage {
        public static final String TYPE = "type";

        public static int TYPE_SET_LOCK = 0;
        public static int TYPE_UN_LOCK = 1;
        public static int TYPE_CLEAR_LOCK = 2;
        public static int TYPE_SET_LOCK_FROM_SETTING = 3;
    }
}
