package com.zennomex.businesscard;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Baidu AIP calls of the business-card helper. The URLs are absolute, given by ApiPresenter.
 */
public interface ApiService {

    @POST
    Observable<BaiduToken> getBaiduToken(@Url String url,
                                         @Query("client_id") String clientId,
                                         @Query("client_secret") String clientSecret);

    /**
     * @param image the card image, Base64-encoded, as the OCR service reads it
     */
    @FormUrlEncoded
    @POST
    Observable<BusinessCardInfo> recognizeBusiness(@Url String url,
                                                   @Field("image") String image,
                                                   @Query("access_token") String accessToken);
}
