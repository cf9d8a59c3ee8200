/*
 * Declares the Retrofit HTTP endpoints the messages module calls: conversation groups and lazily
 * loaded history, read flags and deletion, collected messages, message, group and channel search,
 * scan-code login, group menus, channel listing and subscription, and do-not-disturb settings.
 * Retrofit generates the implementation, and the presenters obtain it through RetrofitClient. They
 * subscribe on the io scheduler and receive results on the Android main thread. Endpoints
 * returning Response<Void> or Response<ResponseBody> hand callers the raw HTTP response rather
 * than a parsed body, while the others are converted into bean and DTO types. Query strings
 * written into a path, such as onlyUnread=true or platform=null, are sent along with any @Query
 * parameters.
 */
package com.zennomex.messages.net;

import com.zennomex.baselibrary.bean.GroupMsgMenus;
import com.zennomex.baselibrary.bean.GroupSearch;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.MsgSearch;
import com.zennomex.baselibrary.bean.ScanLoginResult;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.bean.UserMessage;
import com.zennomex.baselibrary.dto.AdMessage;
import com.zennomex.baselibrary.dto.CollectionMessage;
import com.zennomex.baselibrary.dto.CollectionMessageRequest;
import com.zennomex.baselibrary.dto.MenuClickMsg;
import com.zennomex.baselibrary.dto.MsgOp;
import com.zennomex.baselibrary.dto.PageCollection;
import com.zennomex.baselibrary.dto.PageSearch;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 获取所有会话组列表
     *
     * @return
     */
    @GET("hipsmsg/v1/appMessages/user/group?onlyUnread=true")
    Observable<ArrayList<TenantMsgGroup>> getMessageGroups();

    /**
     * lazy loading 查找历史数据
     *
     * @param direction
     * @param count
     * @param groupId
     * @param baseOnMsgId
     * @param ignoreBase
     * @return
     */
    @GET("hipsmsg/v1/appMessages/user/lazyload")
    Observable<ArrayList<Message>> getMessageList(@Query("direction") String direction,
                                                  @Query("count") int count,
                                                  @Query("groupId") String groupId,
                                                  @Query("baseOnMsgId") String baseOnMsgId,
                                                  @Query("ignoreBase") boolean ignoreBase);

    /**
     * 设置消息为已读
     *
     * @param messageId
     * @return
     */
    @PATCH("hipsmsg/v1/appMessages/user/read-flag/{messageId}")
    Observable<Response<Void>> setMessagesRead(@Path("messageId") String messageId);

    /**
     * 删除群消息
     *
     * @param messageId
     * @return
     */
    @DELETE("hipsmsg/v1/appMessages/user/{messageId}")
    Observable<Response<Void>> deleteGroupMessage(@Path("messageId") String messageId);

    /**
     * 获取频道详情
     */
    @GET("hipsmsg/v1/appMessages/user/group/{groupId}")
    Observable<MsgGroupInfo> queryMessageGroupDetail(@Path("groupId") String groupId);

    /**
     * 收藏消息
     *
     * @Deprecated
     */
    @POST("hipsmsg/v1/appMessages/user/{messageId}/collect")
    @Deprecated
    Observable<Response<Void>> collectMessage(@Path("messageId") String messageId, @Query("collected") boolean collected, @Body MsgOp msgOp);

    /**
     * 微服务 新版消息转发，收藏兼容
     *
     * @param linkedHashMap
     * @return
     */

    @POST("hipsmsg/v1/im/message_collect")
    Observable<retrofit2.Response<ResponseBody>> collectMessage(@Body ArrayList<CollectionMessageRequest> linkedHashMap);

    /**
     * 微服务 新版消息转发，收藏单个，兼容
     *
     * @param type
     * @param sendTime
     * @return
     */
    @POST("hipsmsg/v1/im/message_collect/{message_id}")
    @Deprecated
    Observable<retrofit2.Response<ResponseBody>> collectMessage(@Path("message_id") String messageId, @Query("type") String type, @Query("sendTimeStamp") long sendTime);


    /**
     * 发送文本消息
     *
     * @param userMessage
     * @return
     */
    @POST("hipsmsg/v1/appMessages/user/send")
    Observable<Message> sendTextMsg(@Body UserMessage userMessage);

    /**
     * 清除所有消息未读标识.
     *
     * @return
     */
    @PUT("hipsmsg/v1/appMessages/user/read-flag/all")
    Observable<Response<com.zennomex.baselibrary.dto.Response>> cleanUnreadMessage();

    /**
     * 消息main搜索
     *
     * @return
     */
    @POST("hipsmsg/v1/im/histories/main?platform=null")
    Observable<ArrayList<MsgSearch>> searchMsg(@Query("param") String param, @Query("page") int page, @Query("size") int size);

    /**
     * 搜索用户可以访问的群聊
     *
     * @return
     */
    @GET("hipsmsg/v1/im/groups/search?platform=null")
    Observable<ArrayList<GroupSearch>> searchGroup(@Query("param") String param, @Query("page") int page, @Query("size") int size);

    /*
     *根据扫码结果登录
     * @Param qrCodeId 请求code
     * @Param appType
     *
     * @return ScanLoginResult
     *
     * */
    @POST("oauth/api/user/scanCode")
    Observable<ScanLoginResult> scanLogin(@Query("qrCodeId") String qrCodeId, @Query("type") String appType);

    /**
     * 我的收藏
     *
     * @Deprecated
     */
    @Deprecated
    @POST("hipsmsg/v1/appMessages/user/myCollect")
    Observable<ArrayList<AdMessage>> myCollection(@Body PageCollection pageCollection);

    /**
     * 查询新的移除消息列表
     *
     * @return
     */
    @GET("hipsmsg/v1/appMessages/user/revertMessages")
    Observable<ArrayList<Long>> getRevertList();

    /**
     * 获取 菜单
     *
     * @param groupId
     * @return
     */
    @GET("hipsmsg/v1/appGroupMenu/getGroupMenu")
    Observable<GroupMsgMenus> getGroupMsgMenus(@Query("groupId") String groupId);

    /**
     * 发送菜单消息
     *
     * @param menuClickMsg
     * @return
     */
    @POST("hipsmsg/v1/appGroupMenu/sendGroupMenuMsg")
    Observable<com.zennomex.baselibrary.dto.Response> getMenuMsg(@Body MenuClickMsg menuClickMsg);

    /**
     * 查询收藏列表
     *
     * @param type
     * @param page
     * @param size
     * @return
     */
    @GET("hipsmsg/v1/im/message_collect")
    Observable<ArrayList<CollectionMessage>> getCollections(@Query("type") String type, @Query("page") int page, @Query("size") int size,
                                                            @Query("platform") String platform);

    /**
     * 删除收藏消息
     *
     * @param collectMessageId
     * @return
     */
    @DELETE("hipsmsg/v1/im/message_collect")
    Observable<retrofit2.Response<ResponseBody>> deleteCollectMsg(@Query("collectMessageId") String collectMessageId);


    /**
     * 查询系统频道频道
     */
    @GET("hipsmsg/v1/message/group/self/all")
    Observable<LinkedHashMap<String, ArrayList<MsgGroupInfo>>> getAllChannel();

    /**
     * 查询订阅频道
     */
    @GET("hipsmsg/v1/message/group/self/me")
    Observable<LinkedHashMap<String, ArrayList<MsgGroupInfo>>> getSubscribedChannel(
            @Query("param") String param);

    /**
     * 订阅 or 退订 频道
     */
    @GET("hipsmsg/v1/message/group/self/subscribe")
    Observable<com.zennomex.baselibrary.dto.Response> setChannelSubscribe(@Query("groupId") String groupId);

    /**
     * 查询历史消息列表
     *
     * @param pageSearch
     * @return
     */
    @POST("hipsmsg/v1/message/group/self/queryHistoryMessage")
    Observable<ArrayList<Message>> queryHistoryMessage(@Body PageSearch pageSearch);

    /**
     * 消息设置免打扰
     * @param msgGroupDnd
     * @return
     */
    @POST("hipsmsg/v1/push/setting/dnd")
    Observable<MsgGroupDnd> setGroupDnd(@Body MsgGroupDnd msgGroupDnd);



}
