/*
 * Backs the channel detail screen with per-user local flags in the greenDAO TMessageGroup table
 * and with server requests through ApiService. Local rows are found by group id plus the owner id
 * read from shared preferences when the presenter is created. Pinning is stored as status 1 and
 * do-not-disturb as a nullable Boolean. Subscription toggling and detail loading only report to
 * the view, while setDnd sends the change to the server and writes it locally only after a
 * successful reply.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TMessageGroup;
import com.zennomex.baselibrary.greendao.gen.TMessageGroupDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.messages.activity.IChannelDetailActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelDetailActPresenter extends BasePresenter<IChannelDetailActivity> {

    private static final String TAG = "ChannelDetailActPresent";

    /**
     * Read once at construction; every local query filters by it, so rows stored for other owner
     * ids in the same table are not touched.
     */
    private String mOwnerId = SPConfig.getString("sp_userid", "");

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    private TMessageGroupDao tMessageGroupDao = GreenDaoManager.getInstance().getDaoSession().getTMessageGroupDao();

    /**
     * 设置置顶
     *
     * @param msgGroupInfo
     * @param status
     */
    public void setToTop(MsgGroupInfo msgGroupInfo, int status) {
        // unique() expects at most one row for this group and owner; when none exists nothing is
        // written, so pinning a group with no local row has no effect.
        TMessageGroup tMessageGroup = tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.GroupId.eq(msgGroupInfo.getGroupId()),
                        TMessageGroupDao.Properties.OwnerId.eq(mOwnerId)).unique();
        if (tMessageGroup != null) {
            tMessageGroup.setStatus(status);
            tMessageGroupDao.insertOrReplace(tMessageGroup);
        }
    }

    /**
     * 订阅 or 退订 频道
     *
     * @param groupId
     */
    public void setChannelSubscribe(String groupId) {
        apiService.setChannelSubscribe(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChannelSubscribeAccept,
                        this::onChannelSubscribeError);
    }

    private void onChannelSubscribeAccept(com.zennomex.baselibrary.dto.Response response){
        // The HTTP call succeeded, but the body can still report failure; in both cases the
        // server's message is passed to the view along with the outcome.
        if (!response.isFailed()) {
            getView().onChannelSubscribe(true,response.getMessage());
        } else {
            getView().onChannelSubscribe(false,response.getMessage());
        }
    }

    /**
     * 异常处理
     *
     * @param throwable
     */
    private void onChannelSubscribeError(Throwable throwable) {
        // Transport or parsing errors are mapped by getError, and the second element of its result
        // is shown as the message.
        String[] error = getError(throwable);
        getView().onChannelSubscribe(false,error[1]);
    }


    public void getGroupInfoDetail(String groupId){
        apiService.queryMessageGroupDetail(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMsgGroupInfoAccept,
                        this::onMsgGroupInfoError);
    }

    /**
     * 获取频道成功
     * @param msgGroupInfo
     */
    private void onMsgGroupInfoAccept(final MsgGroupInfo msgGroupInfo){
        // A body marked as failed is reported the same way as a network error, as false with no
        // info.
        if (!msgGroupInfo.isFailed()) {
            getView().onMsgGroupInfoAccept(true,msgGroupInfo);
        } else {
            getView().onMsgGroupInfoAccept(false,null);
        }
    }

    /**
     * 获取频道失败
     * @param throwable
     */
    private void onMsgGroupInfoError(Throwable throwable){
        getView().onMsgGroupInfoAccept(false,null);
    }

    public void setLocalDnd(String groupId, boolean isDnd) {
        TMessageGroup tMessageGroup = tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.GroupId.eq(groupId),
                        TMessageGroupDao.Properties.OwnerId.eq(mOwnerId)).unique();
        if (tMessageGroup != null) {
            tMessageGroup.setDnd(isDnd);
            tMessageGroupDao.insertOrReplace(tMessageGroup);
        }
    }

    /**
     * 是否置顶
     *
     * @param msgGroupInfo
     * @return
     */
    public boolean isToTop(MsgGroupInfo msgGroupInfo) {
        TMessageGroup tMessageGroup = tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.GroupId.eq(msgGroupInfo.getGroupId()),
                        TMessageGroupDao.Properties.OwnerId.eq(mOwnerId)).unique();
        // Only status 1 counts as pinned; a missing row or any other status means not pinned.
        return tMessageGroup != null && 1 == tMessageGroup.getStatus();
    }

    /**
     * 查询DND状态
     *
     * @return
     */
    public boolean isDnd(MsgGroupInfo msgGroupInfo) {
        TMessageGroup tMessageGroup = tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.GroupId.eq(msgGroupInfo.getGroupId()),
                        TMessageGroupDao.Properties.OwnerId.eq(mOwnerId)).unique();
        // The Dnd column is a nullable Boolean; null is treated as off, and checking it first
        // avoids unboxing null.
        return tMessageGroup != null && tMessageGroup.getDnd() != null && tMessageGroup.getDnd();
    }

    /**
     * 设置会话免打扰
     *
     * @param msgGroupInfo
     * @param isDnd
     */
    public void setDnd(MsgGroupInfo msgGroupInfo, boolean isDnd) {
        MsgGroupDnd msgGroupDnd = new MsgGroupDnd();
        msgGroupDnd.setGroupId(msgGroupInfo.getGroupId());
        msgGroupDnd.setDnd(isDnd);
        apiService.setGroupDnd(msgGroupDnd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupDndAccept, this::onError);
        // Logged right after subscribing, before the server has answered.
        LogUtils.e(TAG, "SETDND-----");
    }

    private void onGroupDndAccept(MsgGroupDnd msgGroupDnd){
        if (!msgGroupDnd.isFailed()){
            getView().onMsgGroupDnd(msgGroupDnd);
            // The local flag is written from the server's reply rather than the requested value,
            // so local state matches what the server returned.
            setLocalDnd(msgGroupDnd.getGroupId(), msgGroupDnd.isDnd());
        }else {
            getView().onMsgGroupDnd(null);
        }

    }

    private void onError(Throwable throwable){
        getView().onMsgGroupDnd(null);
    }
}
