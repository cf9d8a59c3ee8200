/*
 * Reads and edits one tenant's message groups in the local TMessageGroup table, for the logged-in
 * user only. getTenantMsgGroup builds the tenant from its stored rows, setToTop changes one row's
 * pin status, and removeMsgGroupInfo deletes a group's cached messages and its row, then posts a
 * sticky MessageUpdateEvent so the Messages tab redraws. MessageFragPresenter uses this class for
 * non-IM groups as well.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TMessageGroup;
import com.zennomex.baselibrary.greendao.gen.TMessageDao;
import com.zennomex.baselibrary.greendao.gen.TMessageGroupDao;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.messages.activity.ITenantMsgGroupActivity;
import com.zennomex.messages.utils.Utils;

import java.util.ArrayList;

/**
 * One tenant's message groups from the local TMessageGroup rows: pinning and removing a group.
 */
public class TenantMsgGroupActPresenter extends BasePresenter<ITenantMsgGroupActivity> {

    private String mOwnerId = SPConfig.getString("sp_userid", "");
    private TMessageGroupDao tMessageGroupDao = GreenDaoManager.getInstance().getDaoSession().getTMessageGroupDao();
    private TMessageDao tMessageDao = GreenDaoManager.getInstance().getDaoSession().getTMessageDao();

    /**
     * Never null: a tenant without stored groups gives an empty group list.
     */
    public TenantMsgGroup getTenantMsgGroup(String tenantId) {
        ArrayList<TenantMsgGroup> tenants = Utils.tMsgGroupsToTenantMsgGroups(tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.OwnerId.eq(mOwnerId),
                        TMessageGroupDao.Properties.TenantId.eq(tenantId)).list());
        // The query is limited to one tenant id, and only the first tenant the conversion gives is
        // returned.
        if (tenants.size() > 0) {
            return tenants.get(0);
        }
        // With no stored rows, a tenant holding only the asked id and an empty group list is
        // returned.
        TenantMsgGroup empty = new TenantMsgGroup();
        empty.setTenantId(tenantId);
        empty.setGroups(new ArrayList<MsgGroupInfo>());
        return empty;
    }

    /**
     * 设置置顶, 1 pinned and 0 not.
     */
    public void setToTop(MsgGroupInfo msgGroupInfo, int status) {
        TMessageGroup tMessageGroup = getLocalGroup(msgGroupInfo.getGroupId());
        // A group without a stored row is left as it is; no row is created for it.
        if (tMessageGroup != null) {
            tMessageGroup.setStatus(status);
            tMessageGroupDao.insertOrReplace(tMessageGroup);
        }
    }

    /**
     * 清除所有该通知的消息: the group's cached messages and its row go; the server lists it again
     * once it has a new unread message.
     */
    public void removeMsgGroupInfo(MsgGroupInfo msgGroupInfo) {
        // The messages are deleted in one statement on the owner and group id, before the group
        // row goes.
        tMessageDao.queryBuilder()
                .where(TMessageDao.Properties.OwnerId.eq(mOwnerId),
                        TMessageDao.Properties.GroupId.eq(msgGroupInfo.getGroupId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        TMessageGroup tMessageGroup = getLocalGroup(msgGroupInfo.getGroupId());
        if (tMessageGroup != null) {
            tMessageGroupDao.delete(tMessageGroup);
        }
        // Posted sticky, so a subscriber registered later still receives the update; the Messages
        // tab redraws on it.
        RxBus.get().postSticky(new MessageUpdateEvent());
    }

    /**
     * greenDAO's unique() gives null when no row matches and throws when more than one does.
     */
    private TMessageGroup getLocalGroup(String groupId) {
        return tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.GroupId.eq(groupId),
                        TMessageGroupDao.Properties.OwnerId.eq(mOwnerId)).unique();
    }
}
