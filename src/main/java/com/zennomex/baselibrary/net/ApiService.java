/*
 * Declares the REST endpoints used for telephone codes, contacts, organization units, options,
 * usage surveys and file downloads, as a Retrofit interface. Relative paths resolve against the
 * base URL of the Retrofit instance that creates the service. Each method returns an RxJava 2
 * Observable, so a request is sent only when the Observable is subscribed. The paired methods
 * differ only by the extra "/0/" path segment in the Org variants. The download methods take
 * absolute URLs through @Url and stream the body.
 */
package com.zennomex.baselibrary.net;

import com.zennomex.baselibrary.bean.CodeBeans;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.bean.Option;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.dto.Hotfix;
import com.zennomex.baselibrary.dto.HotfixResponse;
import com.zennomex.baselibrary.dto.MenuId;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @GET("hipsam/hippius/v1/telephoneCode")
    Observable<List<CodeBeans>> getCodeBeans();

    /**
     * Adds a key query parameter to the same endpoint. Retrofit leaves a query parameter out of
     * the URL when its value is null.
     */
    @GET("hipsam/hippius/v1/telephoneCode")
    Observable<List<CodeBeans>> getCodeBeans(@Query("key") String key);

    @GET("hipspfm/hippius/v1/contact/mailListV2")
    Observable<ArrayList<ContactMain>> getContactMainListV2();

    @GET("hipspfm/hippius/v1/contact/0/mailList")
    Observable<ArrayList<ContactMain>> getContactMainListOrg();

    /**
     * getUnitsInfoOrg("12", "34") requests
     * hipspfm/hippius/v1/contact/12/permission/units?unitId=34.
     */
    @GET("hipspfm/hippius/v1/contact/{organizationId}/permission/units")
    Observable<UnitInfo> getUnitsInfoOrg(
            @Path("organizationId") String organizationId,
            @Query("unitId") String unitId);

    /**
     * unitLists is sent as a single string, so the caller joins the unit ids into one value.
     */
    @GET("hipspfm/hippius/v1/contact/0/employeesByUnitIds")
    Observable<ArrayList<UnitInfo.Employee>> getUnitsEmpsOrg(@Query("unitLists") String unitLists);

    @GET("hipspfm/hippius/v1/contact/employeesByUnitIds")
    Observable<ArrayList<UnitInfo.Employee>> getUnitsEmps(@Query("unitLists") String unitLists);


    /**
     * page and size select one page of results. searchContactOrg is identical except for the "/0/"
     * path segment.
     */
    @GET("hipspfm/hippius/v1/contact/search")
    Observable<ContactSearch<ContactSearch.Employee>> searchContact(@Query("key") String key,
                                                                    @Query("page") int page,
                                                                    @Query("size") int size,
                                                                    @Query("organizationId") String organizationId);

    @GET("hipspfm/hippius/v1/contact/0/search")
    Observable<ContactSearch<ContactSearch.Employee>> searchContactOrg(@Query("key") String key,
                                                                       @Query("page") int page,
                                                                       @Query("size") int size,
                                                                       @Query("organizationId") String organizationId);


    @GET("hipspfm/hippius/v1/contact/searchUnits")
    Observable<ContactSearch<ContactSearch.Unit>> searchUnit(@Query("key") String key,
                                                             @Query("page") int page,
                                                             @Query("size") int size);

    @GET("hipspfm/hippius/v1/contact/0/searchUnits")
    Observable<ContactSearch<ContactSearch.Unit>> searchUnitOrg(@Query("key") String key,
                                                                @Query("page") int page,
                                                                @Query("size") int size);

    @GET("hipsam/hippius/v1/option/0")
    Observable<ArrayList<Option>> getOptions();

    @POST("hipsst/hippius/v1/subMenuHotfixSurvey/collectHotfixSurvey")
    Observable<HotfixResponse> collectHotfixSurvey(@Body Hotfix hotfix);

    /**
     * Response<Void> exposes the status code and headers without converting the body.
     */
    @POST("hipsst/hippius/v1/subMenuUsageSurvey/collectSubMenuSurvey")
    Observable<Response<Void>> collectSubMenuSurvey(@Body MenuId menuId);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("Range") String start, @Url String url);

    /**
     * Accept-Encoding identity stops OkHttp's transparent gzip, so the body arrives as the
     * server's raw bytes with their original length.
     */
    @Streaming
    @GET
    @Headers("Accept-Encoding:identity")
    Observable<ResponseBody> download(@Url String url);
}
