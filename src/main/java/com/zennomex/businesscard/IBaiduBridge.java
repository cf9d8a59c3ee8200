package com.zennomex.businesscard;

/**
 * Receives ApiPresenter's results on the main thread.
 */
public interface IBaiduBridge {

    void onBaiduToken(boolean success, BaiduToken baiduToken);

    void onBusinessCardResult(boolean success, BusinessCardInfo businessCardInfo, String errorMessage);
}
