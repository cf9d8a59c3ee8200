/*
 * Declares the Retrofit HTTP endpoints used by the application presenters. Each one returns an
 * RxJava Observable that emits the parsed response body once the request runs, and callers pick
 * the threads through subscribeOn and observeOn.
 */
package com.zennomex.applications.net;

import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.dto.SortMenuInfo;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * showType selects which kind of image set is returned; the fragment presenter passes "banner"
     * here.
     */
    @GET("hipsam/hippius/v1/banner/getBannerOrSplash")
    Observable<ArrayList<Banner>> getBannerOrSplash(@Query("showType") String showType, @Query("organizationId") String organizationId);

    @GET("hipssm/hippius/v1/menuMaintenance/getMenuMaintenance")
    Observable<ArrayList<AppMaintenanceList>> getMaintenanceList();

    /**
     * 分组 获取已有应用列表接口
     */
    @GET("hipssm/hippius/v1/submenu/appUpdateSceForOneToMany?lang=zh_CN")
    Observable<Menus> getMenus();

    /**
     * 应用排序接口
     */
    @POST("hipssm/hippius/v1/submenuAttach/sortCommonMenu")
    Observable<Response> sortCommonMenu(@Body SortMenuInfo info);
}
