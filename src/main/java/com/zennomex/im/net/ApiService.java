/*
 * Declares the HTTP endpoints of the messaging backend as a Retrofit interface. Each method maps
 * to one request whose relative path is resolved against the base URL of the Retrofit instance
 * that builds it, and each returns an RxJava Observable of the result. The calls cover file and
 * image upload, group lifecycle and membership, muting, group bulletins, saving groups to
 * contacts, message collection, history search and token checking. Methods typed
 * Response<ResponseBody> give the caller the raw HTTP status and body, while the others have the
 * body converted into the named model.
 */
package com.zennomex.im.net;

import com.zennomex.baselibrary.dto.CollectionMessageRequest;
import com.zennomex.baselibrary.dto.GroupCreateInfo;
import com.zennomex.im.model.BanStatus;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.model.GroupBanInfo;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.IMHistory;
import com.zennomex.im.model.IMHistoryContext;
import com.zennomex.im.model.ImHistoryDate;
import com.zennomex.im.model.MessageReadList;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.model.SimpleUserInfo;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MultipartBody;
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

public interface ApiService {

    /**
     * Sends a single multipart part and delivers the reply body as a String; this call and
     * uploadImage differ only in the bucketName fixed in the URL.
     */
    @POST("hfle/v1/files/multipart?bucketName=hipsimfile")
    @Multipart
    Observable<String> uploadFile(@Part MultipartBody.Part body);

    /**
     * Same request shape as uploadFile but aimed at a different bucket; the caller builds the
     * MultipartBody.Part with its form name and file.
     */
    @POST("hfle/v1/files/multipart?bucketName=hipsmsg")
    @Multipart
    Observable<String> uploadImage(@Part MultipartBody.Part body);


    /**
     * 创建讨论组
     */
    @POST("hipsmsg/v1/im/groups?platform=null")
    Observable<IMGroupInfo> createGroup(@Body GroupCreateInfo groupCreateInfo);

    /**
     * 群组 新增群成员
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/join?platform=null")
    Observable<Response<ResponseBody>> inviteGroup(@Path("group_id") String id, @Body GroupCreateInfo groupCreateInfo);

    /**
     * 群组 永久退出群组
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/quit?platform=null")
    Observable<Response<ResponseBody>> quitGroup(@Path("group_id") String id, @Body GroupCreateInfo groupCreateInfo);

    /**
     * 群组 获取群列表
     */
    @GET("hipsmsg/v1/im/groups/save_groups?platform=null")
    Observable<ArrayList<IMGroupInfo>> getMyGroupList();

    /**
     * 群组 获取所有群
     */
    @GET("hipsmsg/v1/im/groups?platform=null")
    Observable<ArrayList<IMGroupInfo>> getAllGroupList();

    /**
     * 群组 解散群组
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/dismiss?platform=null")
    Observable<Response<ResponseBody>> dismissGroup(@Path("group_id") String id);

    /**
     * 群组 永久退出群组
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/quit_self?platform=null")
    Observable<Response<ResponseBody>> quitGroupSelf(@Path("group_id") String id);

    /**
     * 群组 获取群详情
     */
    @GET("hipsmsg/v1/im/groups/{groupId}?platform=null")
    Observable<IMGroupInfo> getGroupInfo(@Path("groupId") String groupId);

    /**
     * 群组 转让群
     */
    @PUT("hipsmsg/v1/im/groups/{group_id}/changeOwner?platform=null")
    Observable<Response<ResponseBody>> transferGroupOwner(@Path("group_id") String groupId, @Query("userId") String userId);

    /**
     * 群组 禁言成员
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/ban_member?platform=null")
    Observable<Response<ResponseBody>> banGroupMember(@Path("group_id") String groupId, @Query("userIds") String[] userIds);

    /**
     * 群组 解除禁言成员
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/not_ban_member?platform=null")
    Observable<Response<ResponseBody>> unBanGroupMember(@Path("group_id") String groupId, @Query("userIds") String[] userIds);

    /**
     * 群组 禁言群
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/ban_group?platform=null")
    Observable<Response<ResponseBody>> banGroup(@Path("group_id") String groupId);

    /**
     * 群组 解禁群
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/not_ban_group?platform=null")
    Observable<Response<ResponseBody>> unBanGroup(@Path("group_id") String groupId);

    /**
     * Sends the whole IMGroupInfo as the body with PUT to the group's own path, and returns only
     * the raw response.
     */
    @PUT("hipsmsg/v1/im/groups/{group_id}?platform=null")
    Observable<Response<ResponseBody>> updateGroupInfo(@Path("group_id") String groupId, @Body IMGroupInfo imGroupInfo);

    /**
     * 群组 禁言列表
     */
    @GET("hipsmsg/v1/im/groups/{group_id}/ban_group?platform=null")
    Observable<GroupBanInfo> queryBanList(@Path("group_id") String groupId);

    /**
     * 群组 保存至通信录
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/save_groups?platform=null")
    Observable<Response<ResponseBody>> saveToContact(@Path("group_id") String groupId);

    /**
     * 群组 从通信录删除
     */
    @DELETE("hipsmsg/v1/im/groups/{group_id}/save_groups?platform=null")
    Observable<Response<ResponseBody>> deleteFromContact(@Path("group_id") String groupId);
    /**
     * 群组 获取禁言群
     */
    @GET("hipsmsg/v1/im/groups/all_ban_group?platform=null")
    Observable<ArrayList<String>> getBanGroupList();

    /**
     * 获取用户简要信息
     */
    @GET("hipspfm/hippius/v1/contact/simple_detail")
    Observable<SimpleUserInfo> getSimpleUserInfo(@Query("employeeId") String employeeId,
                                                 @Query("userId") String userId,
                                                 @Query("groupId") String groupId);

    /**
     * Collects one message identified by its id in the path, with type and send timestamp as
     * queries; the overload below sends a list of requests in the body instead.
     */
    @Deprecated
    @POST("hipsmsg/v1/im/message_collect/{message_id}")
    Observable<Response<ResponseBody>> collectMessage(@Path("message_id") String messageId,
                                                      @Query("type") String type,
                                                      @Query("sendTimeStamp") long stemp);

    /**
     * 消息收藏
     */
    @POST("hipsmsg/v1/im/message_collect")
    Observable<Response<ResponseBody>> collectMessage(@Body ArrayList<CollectionMessageRequest> datas);


    /**
     * 查询公告
     */
    @GET("hipsmsg/v1/im/groups/{group_id}/bulletins?platform=null")
    Observable<ArrayList<Bullet>> getBulletList(
            @Path("group_id") String groupId,
            @Query("page") int page,
            @Query("size") int size);

    /**
     * Overloads getBulletList with a second path parameter, and returns the read list of one
     * bulletin instead of a page of bulletins.
     */
    @GET("hipsmsg/v1/im/groups/{group_id}/bulletins/{bulletin_id}/read_list?platform=null")
    Observable<MessageReadList> getBulletList(@Path("group_id") String groupId, @Path("bulletin_id")String bulletinId);


    /**
     * Posts the bulletin as the request body and returns the created bulletin as parsed from the
     * reply.
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/bulletins?platform=null")
    Observable<Bullet> createBullet(@Path("group_id") String groupId, @Body Bullet bullet);

    /**
     * 查询禁言状态
     */
    @GET("hipsmsg/v1/im/groups/{group_id}/ban_status?platform=null")
    Observable<BanStatus> getBanStatus(@Path("group_id")  String groupId);


    /**
     * Fetches one bulletin for the group from the latest sub-path.
     */
    @GET("hipsmsg/v1/im/groups/{group_id}/bulletins/latest?platform=null")
    Observable<Bullet> getLatestBullet(@Path("group_id")  String groupId);

    /**
     * Marks one bulletin as read; the caller judges success from the raw response.
     */
    @POST("hipsmsg/v1/im/groups/{group_id}/bulletins/{bulletin_id}/read?platform=null")
    Observable<Response<ResponseBody>> setBulletRead(@Path("group_id") String groupId, @Path("bulletin_id")String bulletinId);

    /**
     * History search takes its filters in the request body and returns matching messages as
     * SearchMessage items. The next two calls use the same base path with context and date
     * suffixes.
     */
    @POST("hipsmsg/v1/im/histories?platform=null")
    Observable<ArrayList<SearchMessage>> getHistories(@Body IMHistory info);

    /**
     * Returns SearchMessage items for an IMHistoryContext query sent in the body.
     */
    @POST("hipsmsg/v1/im/histories/context?platform=null")
    Observable<ArrayList<SearchMessage>> getHistoriesContext(@Body IMHistoryContext info);

    /**
     * Returns a list of strings for an ImHistoryDate query sent in the body.
     */
    @POST("hipsmsg/v1/im/histories/date?platform=null")
    Observable<ArrayList<String>> getHistoriesDate(@Body ImHistoryDate info);


    /**
     * Deletes one bulletin, with both the group id and the bulletin id URL-encoded into the path.
     */
    @DELETE("hipsmsg/v1/im/groups/{group_id}/bulletins/{bulletin_id}?platform=null")
    Observable<Response<ResponseBody>> deleteBullet(@Path("group_id") String groupId,@Path("bulletin_id")  String bulletin_id);


    /**
     * Uses the fully qualified baselibrary Response DTO because the simple name Response is
     * already imported from retrofit2 for the raw-response calls.
     */
    @POST("hipsmsg/v1/im/checkToken?platform=null")
    Observable<com.zennomex.baselibrary.dto.Response> checkToken(@Query("userId") String userId);

}
