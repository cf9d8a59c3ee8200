/*
 * Requests an access token, and sends a card image for recognition, through the ApiService from
 * the shared RetrofitClient. Each request runs on the RxJava IO scheduler, and its result is
 * delivered on the Android main thread. Outcomes reach the caller only through IBaiduBridge
 * callbacks, each with a success flag. recognizeBusinessCard needs a token that was obtained
 * earlier and passed in by the caller.
 */
package com.zennomex.businesscard;

import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiPresenter {
    private static final String TAG = "ApiPresenter";
    // 应用的CLIENT_ID
    private static final String CLIENT_ID = "xxxxxx";
    // 应用的CLIENT_SECRET
    private static final String CLIENT_SECRET = "xxxxxx";
    private ApiService apiService;
    private IBaiduBridge iBaiduBridge;

    public ApiPresenter(IBaiduBridge iBaiduBridge) {
        this.iBaiduBridge = iBaiduBridge;
        // The service instance is fetched once here and reused by both requests.
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * 使用 AK，SK 获取鉴权签名（Access Token），结果通过 IBaiduBridge 回调
     */
    public void getBaiduToken() {
        String host = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials";
        // The credentials are sent as request parameters together with the client_credentials
        // grant type.
        apiService.getBaiduToken(host, CLIENT_ID, CLIENT_SECRET)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTokenAccept, this::onError);
    }

    private void onTokenAccept(BaiduToken baiduToken) {
        // Logs only whether a token arrived, not the token value itself.
        LogUtils.e("BAIDU_TOKEN", (StringUtils.isEmpty(baiduToken.getAccessToken()) ? "empty" : "received") + "===");
        // A token that StringUtils reports as empty counts as a failure, and the bridge receives
        // false and null.
        if (!StringUtils.isEmpty(baiduToken.getAccessToken())) iBaiduBridge.onBaiduToken(true, baiduToken);
        else iBaiduBridge.onBaiduToken(false, null);
    }

    private void onError(Throwable throwable) {
        throwable.printStackTrace();
        // Network or parsing errors are reported the same way as an empty token.
        iBaiduBridge.onBaiduToken(false, null);
    }

    /**
     * 名片识别 - 接口，结果通过 IBaiduBridge 回调
     *
     * @param imgPath     图片
     * @param accessToken 已获取的token
     */
    public void recognizeBusinessCard(String imgPath, final String accessToken) {
        // 请求url
        String url = " https://aip.baidubce.com/rest/2.0/ocr/v1/business_card";
        apiService.recognizeBusiness(url, imgPath, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBusinessCardAccept, this::onError2);
    }

    /**
     * 名片解析
     *
     * @param businessCardInfo BusinessCardInfo
     */
    private void onBusinessCardAccept(BusinessCardInfo businessCardInfo) {
        // Success requires that wordsResult is present and errorCode is absent. Otherwise the
        // message is "code:msg"; when both are null, it reads "null:null".
        if (businessCardInfo.getWordsResult() != null && businessCardInfo.getErrorCode() == null) {
            iBaiduBridge.onBusinessCardResult(true, businessCardInfo, "");
        } else iBaiduBridge.onBusinessCardResult(false, null, businessCardInfo.getErrorCode() + ":" + businessCardInfo.getErrorMsg());
    }

    private void onError2(Throwable throwable) {
        throwable.printStackTrace();
        // getMessage can be null, so the failure message passed to the bridge may be null.
        iBaiduBridge.onBusinessCardResult(false, null, throwable.getMessage());
    }
}
