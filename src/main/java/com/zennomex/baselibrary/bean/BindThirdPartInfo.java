package com.zennomex.baselibrary.bean;

/**
 * A third-party account bound to the user: app code ("qq", "wechat", "sina"), channel
 * ("android"), display name, and the ids needed to unbind it.
 */
public class BindThirdPartInfo {

    private String appCode;
    private String channel;
    private String openName;
    private String openAccountId;
    private String _token;

    public String getAppCode() {
        return appCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getOpenName() {
        return openName;
    }

    public String getOpenAccountId() {
        return openAccountId;
    }

    public String get_token() {
        return _token;
    }
}
