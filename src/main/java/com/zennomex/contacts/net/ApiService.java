/*
 * Declares, as a Retrofit interface, every HTTP endpoint the contacts module calls, each returning
 * an RxJava Observable that sends its request only when subscribed. Paths are relative and resolve
 * against the base URL of the client that builds the service. Several reads come in pairs, where
 * the Org variant adds a literal 0 path segment and keeps the same parameters. Endpoints typed as
 * Response<ResponseBody> or Response<Void> hand back the raw status so callers decide success by
 * code. The phone change flow chains checkPassword, getCaptchaForUpdatePhone and
 * validateCaptchaForUpdatePhone, each later step taking the lastCheckKey string.
 */
package com.zennomex.contacts.net;

import com.zennomex.baselibrary.bean.AccessToken2;
import com.zennomex.baselibrary.bean.BindThirdPartInfo;
import com.zennomex.baselibrary.bean.BusinessCards;
import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.bean.CountryGroup;
import com.zennomex.baselibrary.bean.IMToken;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.bean.ShareRequest;
import com.zennomex.baselibrary.bean.ShareResponse;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.ThirdPartUnbind;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.dto.KeyValue;
import com.zennomex.baselibrary.dto.LastCheckKey;
import com.zennomex.baselibrary.dto.PropertyValue;
import com.zennomex.baselibrary.dto.TenantEmployeeId;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService
{
    /**
     * Fetches the contact main list with no parameters; getContactMainListOrg is the same read
     * under the 0 segment.
     */
    @GET("hipspfm/hippius/v1/contact/mailListV2")
    Observable<ArrayList<ContactMain>> getContactMainListV2();

    @GET("hipspfm/hippius/v1/contact/0/mailList")
    Observable<ArrayList<ContactMain>> getContactMainListOrg();

    @GET("hipspfm/hippius/v1/contact/{organizationId}/permission/units")
    Observable<UnitInfo> getUnitsInfoOrg(@Path("organizationId") String organizationId, @Query("unitId") String unitId);

    /**
     * All five lookup keys are optional queries, and null ones are left out of the URL, so a
     * caller can pass only the identifier it has.
     */
    @GET("hipspfm/hippius/v1/contact/detailV2")
    Observable<ArrayList<TenantUserInfo>> getTenantUserInfos(
            @Query("employeeId") String employeeId,
            @Query("employeeNum") String employeeNum,
            @Query("organizationId") String organizationId,
            @Query("userId") String userId,
            @Query("type") String type
    );

    @GET("hipspfm/hippius/v1/contact/0/detail")
    Observable<ArrayList<TenantUserInfo>> getTenantUserInfosOrg(
            @Query("employeeId") String employeeId,
            @Query("employeeNum") String employeeNum,
            @Query("organizationId") String organizationId,
            @Query("userId") String userId,
            @Query("type") String type
    );

    /**
     * Paged employee search; page and size are primitive ints, so they are always sent, even when
     * zero.
     */
    @GET("hipspfm/hippius/v1/contact/search")
    Observable<ContactSearch<ContactSearch.Employee>> searchContact(
            @Query("key") String key,
            @Query("page") int page,
            @Query("size") int size
    );

    @GET("hipspfm/hippius/v1/contact/0/search")
    Observable<ContactSearch<ContactSearch.Employee>> searchContactOrg(
            @Query("key") String key,
            @Query("page") int page,
            @Query("size") int size
    );

    /**
     * Same paging as searchContact, but the result is typed with ContactSearch.Unit.
     */
    @GET("hipspfm/hippius/v1/contact/searchUnits")
    Observable<ContactSearch<ContactSearch.Unit>> searchUnit(
            @Query("key") String key,
            @Query("page") int page,
            @Query("size") int size
    );

    @GET("hipspfm/hippius/v1/contact/0/searchUnits")
    Observable<ContactSearch<ContactSearch.Unit>> searchUnitOrg(
            @Query("key") String key,
            @Query("page") int page,
            @Query("size") int size
    );

    @POST("hipspfm/hippius/v1/employee-users/shareCard")
    Observable<ShareResponse> shareCallingCard(@Body ShareRequest shareRequest);

    /**
     * Returns the base library's Response DTO, written in full because retrofit2.Response is
     * imported under the same simple name.
     */
    @POST("hipspfm/hippius/v1/users/update")
    Observable<com.zennomex.baselibrary.dto.Response> updateUserInfo(@Body KeyValue keyValue);

    @PUT("hipspfm/hippius/v1/contact/{tenantId}/detail/{staffId}")
    Observable<com.zennomex.baselibrary.dto.Response> updateStaffInfo(@Path("tenantId") String tenantId, @Path("staffId") String staffId, @Body PropertyValue value);

    /**
     * Sends one multipart part, with the target bucket fixed in the path's query string; the reply
     * is read as a String.
     */
    @Multipart
    @POST("hfle/v1/files/multipart?bucketName=public")
    Observable<String> uploadImage(@Part MultipartBody.Part part);

    @GET("iam/hzero/v1/users/{userId}/info")
    Observable<UserInfo> getUserInfo(@Path("userId") String userId);

    @GET("iam/hzero/v1/0/users/{userId}/info")
    Observable<UserInfo> getUserInfoOrg(@Path("userId") String userId);

    /**
     * access_token goes in the URL query while every other value travels as a separate multipart
     * form part; parts are RequestBody so each is sent as-is rather than JSON-encoded.
     */
    @Multipart
    @POST("oauth/open-bind")
    Observable<AccessToken2> bindThirdPart(
            @Query("access_token") String token,
            @Part("grant_type") RequestBody grant_type,
            @Part("client_id") RequestBody client_id,
            @Part("client_secret") RequestBody client_secret,
            @Part("device_id") RequestBody device_id,
            @Part("provider") RequestBody provider,
            @Part("open_access_token") RequestBody opne_access_token,
            @Part("open_id") RequestBody open_id
            );

    @GET("iam/hzero/v1/user-open-account")
    Observable<ArrayList<BindThirdPartInfo>> getUserThirdPartInfo();

    /**
     * Wrapping in Response means a non-2xx status is emitted as a value with an errorBody instead
     * of failing the Observable.
     */
    @POST("iam/hzero/v1/user-open-account/unbind")
    Observable<Response<ResponseBody>> unBindThirdAccount(@Body ThirdPartUnbind thirdPartUnbind);

    @GET("hipspfm/hippius/v1/countries/all")
    Observable<ArrayList<CountryGroup>> getCountryList();

    @GET("hpfm/v1/countries/regions")
    Observable<ArrayList<Region>> getRegionList(@Query("countryId") String countryId, @Query("regionId") String regionId);

    @GET("hpfm/v1/0/country/region")
    Observable<Region> getRegion(@Query("countryId") String countryId, @Query("regionId") String regionId);

    /**
     * Returns the key later passed as lastCheckKey to the two phone-update calls below.
     */
    @GET("iam/hzero/v1/users/password/pre-validate")
    Observable<LastCheckKey> checkPassword(@Query("password") String password);

    @GET("iam/hzero/v1/users/phone-new/send-captcha")
    Observable<Captcha> getCaptchaForUpdatePhone(@Query("lastCheckKey") String lastCheckKey, @Query("phone") String phone);

    /**
     * Success is read from the status code by the caller, since the body type is raw.
     */
    @GET("iam/hzero/v1/users/phone-new/validate-captcha")
    Observable<Response<ResponseBody>> validateCaptchaForUpdatePhone(
            @Query("lastCheckKey") String lastCheckKey,
            @Query("captchaKey") String captchaKey,
            @Query("captcha") String captcha,
            @Query("phone") String phone);

    @GET("hipsam/hippius/v1/business_cards/self")
    Observable<BusinessCards> getSaveCard();

    /**
     * The cardId query is filled from the parameter named employeeId.
     */
    @POST("hipsam/hippius/v1/business_cards/self")
    Observable<Response<ResponseBody>> saveBussinessCard(@Query("cardId") String employeeId);

    @DELETE("hipsam/hippius/v1/business_cards/self")
    Observable<Response<ResponseBody>> deleteBussinessCard();

    @GET("hipsam/hippius/v1/business_cards")
    Observable<ArrayList<BusinessCards>> getBussinessCard();

    @PUT("hipspfm/hippius/v1/tenant/joinTenant")
    Observable<Response<ResponseBody>> joinTenant(@Body TenantEmployeeId tenantEmployeeId);

    /**
     * Response<Void> discards any body, so only the status code is available.
     */
    @PUT("hipspfm/hippius/v1/tenant/setMasterTenant/{userId}/{organizationId}")
    Observable<Response<Void>> setMasterTenant(@Path("userId") String userId, @Path("organizationId") String organizationId);

    @GET("hipsmsg/v1/im/token")
    Observable<IMToken> getIMToken(@Query("platform") String platform);
}
