/*
 * Keeps the Messages tab's groups in the local TMessageGroup table and hands them to
 * IMessageFragment. getMessageGroups fetches the unread groups and merges them into the stored
 * rows, keeping each group's pin status; it then calls loadLocalGroups. loadLocalGroups splits the
 * stored rows by primary tenant, adds the IM conversations from HandIM, sorts, and calls
 * onMsgGroups. Read-all, pin and remove change the stored rows or the IM side; non-IM pin and
 * remove go through a TenantMsgGroupActPresenter. Every query is limited to the logged-in user's
 * id.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TMessage;
import com.zennomex.baselibrary.greendao.bean.TMessageGroup;
import com.zennomex.baselibrary.greendao.gen.TMessageDao;
import com.zennomex.baselibrary.greendao.gen.TMessageGroupDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.HandIM;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.messages.fragment.IMessageFragment;
import com.zennomex.messages.net.ApiService;
import com.zennomex.messages.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Messages tab. The server lists the groups that have unread messages; they are stored in the
 * local TMessageGroup rows, which keep every group seen with its pin status, and the tab shows
 * those rows.
 */
public class MessageFragPresenter extends BasePresenter<IMessageFragment> {

    /**
     * The group code Utils gives the IM conversations shown among the groups.
     */
    public static final String IM_GROUP_CODE = "msg_im_code";

    /**
     * The logged-in user's id, read once when the presenter is made; every stored row read or
     * written here is filtered by it.
     */
    private String mOwnerId = SPConfig.getString("sp_userid", "");
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    private TMessageGroupDao tMessageGroupDao = GreenDaoManager.getInstance().getDaoSession().getTMessageGroupDao();
    private TMessageDao tMessageDao = GreenDaoManager.getInstance().getDaoSession().getTMessageDao();
    /**
     * Its pin and remove work on the local rows alone.
     */
    private TenantMsgGroupActPresenter groupStore = new TenantMsgGroupActPresenter();

    /**
     * Fetches the groups with unread messages and the recalled message ids, then shows the stored
     * groups.
     */
    public void getMessageGroups() {
        // Two independent requests with no order between them: the groups reply redraws the list,
        // and the recalled ids only update cached messages.
        apiService.getMessageGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageGroupsAccept, this::onError);
        // A failure here is only printed, since recalled marks matter only when a cached message
        // is shown.
        apiService.getRevertList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRevertList, Throwable::printStackTrace);
    }

    private void onMessageGroupsAccept(ArrayList<TenantMsgGroup> tenantMsgGroups) {
        // Groups missing from the reply have nothing unread; each keeps its pin status.
        List<TMessageGroup> stored = getStoredGroups();
        // Pin statuses are taken from the stored rows before the overwrite, so that the server
        // rows written next keep them.
        HashMap<Long, Integer> statusMap = new HashMap<>();
        for (TMessageGroup group : stored) {
            statusMap.put(group.getGroupId(), group.getStatus());
            group.setUnreadMessageCount(0);
        }
        // The zeroed rows must be written first: the next write then replaces only the groups the
        // server listed. Example: stored A pinned with 4 unread and B with 2, and a reply listing
        // A with 1, gives A pinned with 1 and B with 0.
        tMessageGroupDao.insertOrReplaceInTx(stored);
        tMessageGroupDao.insertOrReplaceInTx(Utils.tenantMsgGroups2TList(tenantMsgGroups, mOwnerId, statusMap));
        loadLocalGroups();
    }

    private void onError(Throwable throwable) {
        // The second element of getError's result is the text shown; the stored rows are still
        // drawn after it.
        getView().onError(getError(throwable)[1]);
        loadLocalGroups();
    }

    /**
     * Recalled messages are shown as such from the cache too.
     */
    private void onRevertList(ArrayList<Long> messageIds) {
        // An empty reply returns early, so no IN query is built from an empty list.
        if (messageIds.isEmpty()) {
            return;
        }
        // Only messages already in the local table are found; the rest are not stored, so nothing
        // is marked for them.
        List<TMessage> messages = tMessageDao.queryBuilder().where(TMessageDao.Properties.MessageId.in(messageIds)).list();
        for (TMessage message : messages) {
            message.setMessageTypeCode(Message.MessageType.REVERT);
        }
        tMessageDao.insertOrReplaceInTx(messages);
    }

    /**
     * 清除所有消息未读标识
     */
    public void cleanUnreadMessage() {
        apiService.cleanUnreadMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only on success do the stored rows lose their unread counts, each group's
                    // last-read id set to its latest message; on failure nothing local changes.
                    if (response.isSuccessful()) {
                        List<TMessageGroup> stored = getStoredGroups();
                        for (TMessageGroup group : stored) {
                            group.setUnreadMessageCount(0);
                            group.setLastReadMessageId(group.getLatestMessageId());
                        }
                        tMessageGroupDao.insertOrReplaceInTx(stored);
                        loadLocalGroups();
                    } else {
                        getView().onError(getError(response.errorBody())[1]);
                    }
                }, this::onError);
    }

    /**
     * Shows the stored groups: the primary tenant's with the IM conversations, and the other
     * tenants.
     */
    public void loadLocalGroups() {
        ArrayList<MsgGroupInfo> groups = new ArrayList<>();
        ArrayList<TenantMsgGroup> otherTenants = new ArrayList<>();
        // Primary-tenant groups go on the main list, and every other tenant is kept whole for the
        // other-tenant row.
        for (TenantMsgGroup tenant : Utils.tMsgGroupsToTenantMsgGroups(getStoredGroups())) {
            if (tenant.getPrimaryTenant()) {
                groups.addAll(tenant.getGroups());
            } else {
                otherTenants.add(tenant);
            }
        }
        // The IM conversations arrive in a callback, so the view is updated from there; on an IM
        // error the stored groups are still shown without them.
        HandIM.getConversationList(new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(int code, List<ConversationInfo> result) {
                groups.addAll(Utils.conversationInfos2MsgGroupInfos(result));
                showGroups(groups, otherTenants);
            }

            @Override
            public void onError(int code, String message) {
                showGroups(groups, otherTenants);
            }
        });
    }

    private void showGroups(ArrayList<MsgGroupInfo> groups, ArrayList<TenantMsgGroup> otherTenants) {
        // Sorting after the IM rows are added mixes them into the same pinned-then-newest order.
        Collections.sort(groups, new MsgGroupInfo());
        getView().onMsgGroups(groups, otherTenants);
    }

    private List<TMessageGroup> getStoredGroups() {
        return tMessageGroupDao.queryBuilder().where(TMessageGroupDao.Properties.OwnerId.eq(mOwnerId)).list();
    }

    /**
     * 置顶或取消置顶, 1 pinned and 0 not.
     */
    public void setToTop(MsgGroupInfo msgGroupInfo, int status) {
        // IM rows are pinned on the IM side with a boolean, true for status 1; other groups change
        // the stored row only.
        if (IM_GROUP_CODE.equals(msgGroupInfo.getGroupCode())) {
            HandIM.getInstance().updateToTopStatus(msgGroupInfo.getGroupId(),
                    Integer.parseInt(msgGroupInfo.getGroupDescription()), status == 1);
        } else {
            groupStore.setToTop(msgGroupInfo, status);
        }
    }

    /**
     * Removes a group with its cached messages, or an IM conversation.
     */
    public void removeMsgGroupInfo(MsgGroupInfo msgGroupInfo) {
        if (IM_GROUP_CODE.equals(msgGroupInfo.getGroupCode())) {
            // IM rows remove the IM conversation; other groups lose their stored row and cached
            // messages.
            HandIM.getInstance().removeConversation(Integer.parseInt(msgGroupInfo.getGroupDescription()), msgGroupInfo.getGroupId());
        } else {
            groupStore.removeMsgGroupInfo(msgGroupInfo);
        }
    }
}
