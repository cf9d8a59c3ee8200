/*
 * Declares the Retrofit endpoints for login, registration and password recovery. Each method
 * returns an RxJava Observable, and the presenters subscribe to it on the io scheduler and observe
 * it on the main thread. The password-grant token call and the two third-party calls are multipart
 * posts whose fields travel as RequestBody parts. The captcha calls use plain query strings with a
 * type value, which the presenters set to "register" or "password" depending on the flow.
 * checkCaptcha has two overloads: the presenters call the one taking only key and code, and the
 * deprecated one also takes the account. resetPassword wraps its body in retrofit2.Response so the
 * caller can read the HTTP status and error body itself.
 */
package com.zennomex.loginbaselibrary.net;

import com.zennomex.baselibrary.bean.AccessToken;
import com.zennomex.baselibrary.bean.AccessToken2;
import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.bean.IMToken;
import com.zennomex.baselibrary.bean.UserDeviceStatus;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.dto.CaptchaCheckResponse;
import com.zennomex.baselibrary.dto.DeviceInfo;
import com.zennomex.baselibrary.dto.DeviceResponse;
import com.zennomex.baselibrary.dto.RegisterInfo;
import com.zennomex.baselibrary.dto.RegisterResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 登录需要的网络请求
 */

public interface ApiService {
    /**
     * 使用用户名和密码登陆，获取AccessToken
     */
    @Multipart
    @POST("oauth/oauth/token?client_id=client&client_secret=secret&grant_type=password&source_type=app")
    Observable<AccessToken> getAccessToken(@Part("username") RequestBody username,
                                           @Part("password") RequestBody password,
                                           @Part("device_id") RequestBody device_id);
    /**
     * 获取邮箱验证码
     *
     * @param email    邮箱  *
     * @param template 模板类型  *
     */
    @GET("hipspfm/hippius/v1/users/register-email/send-captcha")
    Observable<Captcha> getEmailCaptcha(@Query("email") String email,
                                        @Query("type") String template);

    /**
     * 获取手机验证码
     *
     * @param phone                手机号  *
     * @param internationalTelCode 国际电话区号  *
     * @param template             模板类型  *
     */
    @GET("hipspfm/hippius/v1/users/register-phone/send-captcha")
    Observable<Captcha> getPhoneCaptcha(@Query("phone") String phone,
                                        @Query("internationalTelCode") String internationalTelCode,
                                        @Query("type") String template);

    /**
     * 检查验证码
     * * @param captchaKey
     * * @param captcha
     **/
    @GET("hipspfm/hippius/v1/users/captcha/pre-validate")
    Observable<CaptchaCheckResponse> checkCaptcha(@Query("captchaKey") String captchaKey,
                                                  @Query("captcha") String captcha);

    /**
     * 检查验证码
     *
     * @param account    注册账号(邮箱或手机号) 手机需要加前缀  *
     * @param captchaKey 验证码key *
     * @param captcha    验证码  *
     */
    @Deprecated
    @GET("iam/hippius/v1/users/public/mobile/phone-email/check-captcha")
    Observable<CaptchaCheckResponse> checkCaptcha(@Query("account") String account,
                                                  @Query("captchaKey") String captchaKey,
                                                  @Query("captcha") String captcha);

    /**
     * 注册
     *
     * @param lastCheckKey 最后一次检查验证码的key *
     * @param request      参数,见RegisterInfo  *
     */
    @POST("hipspfm/hippius/v1/users/register")
    Observable<RegisterResponse> registerUser(@Query("lastCheckKey") String lastCheckKey,
                                              @Body RegisterInfo request);

    /**
     * 找回密码的重置密码
     *
     * @param account    注册账号(邮箱或手机号) 手机需要加前缀  *
     * @param passWord   密码  *
     * @param captchaKey 验证码key *
     * @param captcha    验证码  *
     */
    @PUT("iam/hzero/v1/users/reset-password/by-account")
    Observable<Response<com.zennomex.baselibrary.dto.Response>> resetPassword(
            @Query("account") String account, @Query("password") String passWord,
            @Query("captchaKey") String captchaKey, @Query("captcha") String captcha);
    /**
     * 有密码绑定第三方账号
     *
     * @return AccessToken
     */
    @Multipart
    @POST("oauth/open-bind")
    Observable<AccessToken2> bindThirdPart(@Query("access_token") String token,
                                           @Part("grant_type") RequestBody grant_type,
                                           @Part("client_id") RequestBody client_id,
                                           @Part("client_secret") RequestBody client_secret,
                                           @Part("device_id") RequestBody device_id,
                                           @Part("provider") RequestBody provider,
                                           @Part("open_access_token") RequestBody open_access_token,
                                           @Part("open_id") RequestBody open_id);
    /**
     * 第三方登陆
     *
     * @return AccessToken
     */
    @Multipart
    @POST("oauth/token/open")
    Observable<AccessToken2> thirdPartLogin(@Part("grant_type") RequestBody grant_type,
                                            @Part("client_id") RequestBody client_id,
                                            @Part("client_secret") RequestBody client_secret,
                                            @Part("device_id") RequestBody device_id,
                                            @Part("provider") RequestBody provider,
                                            @Part("open_access_token") RequestBody open_access_token,
                                            @Part("open_id") RequestBody open_id);

    /**
     * 获取当前用户信息
     */
    @GET("iam/hzero/v1/users/self")
    Observable<UserInfo> getUserInfo();

    /**
     * Posts a DeviceInfo object as the request body and returns a DeviceResponse.
     */
    @POST("hipsdv/hippius/v1/device/collectDevice")
    Observable<DeviceResponse> collectDevice(@Body DeviceInfo info);

    /**
     * Looks up the flag kept for the current user and the device whose identifier is sent as the
     * query parameter "ime". The answer is a UserDeviceStatus.
     */
    @GET("hipsdv/hippius/v1/deviceOperation/getFlagByUserAndDevice")
    Observable<UserDeviceStatus> getUserDeviceStatus(@Query("ime") String ime);
    /**
     * Fetches an IM token for the platform given in the query string.
     */
    @GET("hipsmsg/v1/im/token")
    Observable<IMToken> getIMToken(@Query("platform") String platform);
}
