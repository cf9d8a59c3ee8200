/*
 * Reads and changes one group's settings in the local TMessageGroup row of the logged-in user. Pin
 * is read from and written to that row only. Do-not-disturb is sent to the server first, and only
 * a reply that is not marked failed is written to the row and passed to the view; every failure
 * gives the view null.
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
import com.zennomex.messages.activity.IMsgGroupSetActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Group settings, as in ChannelDetailActPresenter: pin is kept in the local TMessageGroup row,
 * do-not-disturb is set on the server and then stored locally.
 */
public class MsgGroupSetActPresenter extends BasePresenter<IMsgGroupSetActivity> {

    /**
     * The logged-in user's id; each lookup matches it together with the group id.
     */
    private String mOwnerId = SPConfig.getString("sp_userid", "");

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    private TMessageGroupDao tMessageGroupDao = GreenDaoManager.getInstance().getDaoSession().getTMessageGroupDao();

    /**
     * greenDAO's unique() gives null when no row matches and throws when more than one does.
     */
    private TMessageGroup getLocalGroup(String groupId) {
        return tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.GroupId.eq(groupId),
                        TMessageGroupDao.Properties.OwnerId.eq(mOwnerId)).unique();
    }

    public boolean isToTop(MsgGroupInfo msgGroupInfo) {
        TMessageGroup tMessageGroup = getLocalGroup(msgGroupInfo.getGroupId());
        // No stored row counts as not pinned; only status 1 is pinned.
        return tMessageGroup != null && 1 == tMessageGroup.getStatus();
    }

    public boolean isDnd(MsgGroupInfo msgGroupInfo) {
        TMessageGroup tMessageGroup = getLocalGroup(msgGroupInfo.getGroupId());
        // The stored flag is a Boolean that may be null, and null or no row counts as off.
        return tMessageGroup != null && tMessageGroup.getDnd() != null && tMessageGroup.getDnd();
    }

    /**
     * 设置置顶
     */
    public void setToTop(MsgGroupInfo msgGroupInfo, int status) {
        TMessageGroup tMessageGroup = getLocalGroup(msgGroupInfo.getGroupId());
        // A group without a stored row keeps no pin, and nothing is sent to the server.
        if (tMessageGroup != null) {
            tMessageGroup.setStatus(status);
            tMessageGroupDao.insertOrReplace(tMessageGroup);
        }
    }

    /**
     * 设置会话免打扰
     */
    public void setDnd(MsgGroupInfo msgGroupInfo, boolean isDnd) {
        MsgGroupDnd msgGroupDnd = new MsgGroupDnd();
        msgGroupDnd.setGroupId(msgGroupInfo.getGroupId());
        msgGroupDnd.setDnd(isDnd);
        // The local row is not changed here; it is written only when the server's reply comes
        // back.
        apiService.setGroupDnd(msgGroupDnd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupDndAccept, throwable -> getView().onMsgGroupDnd(null));
    }

    private void onGroupDndAccept(MsgGroupDnd msgGroupDnd) {
        // A reply marked failed goes to the view as null, the same as a request error.
        if (msgGroupDnd.isFailed()) {
            getView().onMsgGroupDnd(null);
            return;
        }
        // The row and the flag are taken from the server's reply, not from the request.
        TMessageGroup tMessageGroup = getLocalGroup(msgGroupDnd.getGroupId());
        if (tMessageGroup != null) {
            tMessageGroup.setDnd(msgGroupDnd.isDnd());
            tMessageGroupDao.insertOrReplace(tMessageGroup);
        }
        getView().onMsgGroupDnd(msgGroupDnd);
    }
}
