/*
 * Converts message-group data between three shapes: per-tenant TenantMsgGroup lists, flat
 * TMessageGroup rows, and MsgGroupInfo entries built from IM ConversationInfo objects. Flattening
 * walks each tenant's groups and copies the tenant's id, name, logo and primary flag onto every
 * row, taking each row's status from a caller-supplied map keyed by group id. Regrouping reverses
 * this by bucketing rows on tenant id in first-seen order. All methods are static and keep no
 * state between calls, and each call builds fresh result lists.
 */
package com.zennomex.messages.utils;

import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.greendao.bean.TMessageGroup;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.model.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Flattens in input order: tenants first, then each tenant's groups. A tenant whose group list
     * is null contributes no rows.
     */
    public static ArrayList<TMessageGroup> tenantMsgGroups2TList(ArrayList<TenantMsgGroup> allGroups, String userId, HashMap<Long, Integer> statusMap) {
        ArrayList<TMessageGroup> result = new ArrayList<>();
        for (TenantMsgGroup group : allGroups) {
            result.addAll(tenantMsgGroup2TList(group, userId, statusMap));
        }
        return result;
    }

    private static ArrayList<TMessageGroup> tenantMsgGroup2TList(TenantMsgGroup group, String userId, HashMap<Long, Integer> statusMap) {
        ArrayList<TMessageGroup> list = new ArrayList<>();
        if (group.getGroups() != null) {
            for (MsgGroupInfo info : group.getGroups()) {
                list.add(msgGroupInfo2TMessageGroup(info, group.getTenantId(), group.getTenantName(), group.getOrgLogoUrl(), group.getPrimaryTenant(), userId, statusMap));
            }
        }
        return list;
    }

    /**
     * The group id is parsed with Long.parseLong, so a null or non-numeric id throws
     * NumberFormatException and aborts the whole flattening call. The last-read id is copied only
     * when non-empty, and the latest-message fields only when a latest message exists; otherwise
     * the new row keeps its defaults.
     */
    private static TMessageGroup msgGroupInfo2TMessageGroup(MsgGroupInfo info, String tenantId, String tenantName, String orgLogoUrl, boolean primaryTenant, String userId, HashMap<Long, Integer> statusMap) {
        TMessageGroup tMessageGroup = new TMessageGroup();
        tMessageGroup.setGroupId(Long.parseLong(info.getGroupId()));
        tMessageGroup.setGroupCode(info.getGroupCode());
        tMessageGroup.setGroupIconUrl(info.getGroupIconUrl());
        tMessageGroup.setGroupName(info.getGroupName());
        tMessageGroup.setOwnerId(userId);
        tMessageGroup.setDnd(info.isDnd());
        if (!StringUtils.isEmpty(info.getLastReadMessageId())) {
            tMessageGroup.setLastReadMessageId(info.getLastReadMessageId());
        }

        if (info.getLatestMessage() != null) {
            tMessageGroup.setLatestMessageContent(info.getLatestMessage().getContent());
            tMessageGroup.setLatestMessageCreationDate(info.getLatestMessage().getCreationDate());
            tMessageGroup.setLatestMessageSummary(info.getLatestMessage().getSummary());
            tMessageGroup.setLatestMessageCreationDate(info.getLatestMessage().getCreationDate());
            tMessageGroup.setLatestMessageId(info.getLatestMessage().getMessageId());
            tMessageGroup.setLatestMessageTypeCode(info.getLatestMessage().getMessageTypeCode());
            tMessageGroup.setLatestMessageTitle(info.getLatestMessage().getTitle());
            tMessageGroup.setLatestMessageExpire(info.getLatestMessage().getExpire());
            tMessageGroup.setLatestMessagePreview(info.getLatestMessage().getPreview());
            tMessageGroup.setLatestShareTo(info.getLatestMessage().getShareTo());
        }

        tMessageGroup.setOrgLogoUrl(orgLogoUrl);
        tMessageGroup.setPrimaryTenant(primaryTenant);
        // Rows without a map entry get status 0. For example, a map {42→1} gives group 42 status 1
        // and every other group 0. The key is the parsed long id, boxed to match the map's Long
        // keys.
        tMessageGroup.setStatus(statusMap.get(tMessageGroup.getGroupId()) == null ? 0 : statusMap.get(tMessageGroup.getGroupId()));
        tMessageGroup.setTenantId(tenantId);
        tMessageGroup.setTenantName(tenantName);
        tMessageGroup.setUnreadMessageCount(info.getUnreadMessageCount());

        return tMessageGroup;
    }

    /**
     * Rebuilds the per-tenant shape. For example, rows with tenants A, B, A give two entries: A
     * holding the first and third rows, and B holding the second. Each tenant's logo, primary flag
     * and name come from its first row.
     */
    public static ArrayList<TenantMsgGroup> tMsgGroupsToTenantMsgGroups(List<TMessageGroup> groups) {
        ArrayList<TenantMsgGroup> list = new ArrayList<>();
        for (TMessageGroup group : groups) {
            TenantMsgGroup tenantMsgGroup = getTenantMsgGroup(list, group.getTenantId());
            if (tenantMsgGroup != null) {
                tenantMsgGroup.getGroups().add(tMessageGroup2MsgGroupInfo(group));
            } else {
                TenantMsgGroup tmGroup = new TenantMsgGroup();
                tmGroup.setOrgLogoUrl(group.getOrgLogoUrl());
                tmGroup.setPrimaryTenant(group.getPrimaryTenant());
                tmGroup.setTenantId(group.getTenantId());
                tmGroup.setTenantName(group.getTenantName());
                tmGroup.setGroups(new ArrayList<MsgGroupInfo>());
                tmGroup.getGroups().add(tMessageGroup2MsgGroupInfo(group));
                list.add(tmGroup);
            }
        }
        return list;
    }

    /**
     * Linear scan over the groups built so far. A null tenant id never matches, so each such row
     * starts its own TenantMsgGroup in the caller.
     */
    private static TenantMsgGroup getTenantMsgGroup(List<TenantMsgGroup> groups, String tenantId) {
        for (TenantMsgGroup group : groups) {
            if (tenantId != null && tenantId.equals(group.getTenantId())) {
                return group;
            }
        }
        return null;
    }

    /**
     * A LatestMessage object is attached even when the row stored no latest message, in which case
     * its fields are null. Each row is also written to the error-level log.
     */
    private static MsgGroupInfo tMessageGroup2MsgGroupInfo(TMessageGroup tMessageGroup) {
        LogUtils.e(TAG, tMessageGroup.toString());
        MsgGroupInfo msgGroupInfo = new MsgGroupInfo();
        MsgGroupInfo.LatestMessage latestMessage = new MsgGroupInfo.LatestMessage();
        latestMessage.setCreationDate(tMessageGroup.getLatestMessageCreationDate());
        latestMessage.setSummary(tMessageGroup.getLatestMessageSummary());
        latestMessage.setContent(tMessageGroup.getLatestMessageContent());
        latestMessage.setMessageId(tMessageGroup.getLatestMessageId());
        latestMessage.setMessageTypeCode(tMessageGroup.getLatestMessageTypeCode());
        latestMessage.setTitle(tMessageGroup.getLatestMessageTitle());
        // A null stored preview flag becomes false, and the dnd flag below is handled the same
        // way.
        latestMessage.setPreview(tMessageGroup.getLatestMessagePreview() == null ? false : tMessageGroup.getLatestMessagePreview());
        latestMessage.setExpire(tMessageGroup.getLatestMessageExpire());
        latestMessage.setShareTo(tMessageGroup.getLatestShareTo());
        msgGroupInfo.setLatestMessage(latestMessage);

        msgGroupInfo.setDnd(tMessageGroup.getDnd() != null ? tMessageGroup.getDnd() : false);
        msgGroupInfo.setGroupCode(tMessageGroup.getGroupCode());
        msgGroupInfo.setUnreadMessageCount(tMessageGroup.getUnreadMessageCount());
        msgGroupInfo.setTenantName(tMessageGroup.getTenantName());
        msgGroupInfo.setGroupName(tMessageGroup.getGroupName());
        msgGroupInfo.setGroupIconUrl(tMessageGroup.getGroupIconUrl());
        // Converts the long id back to its decimal string, the inverse of the parseLong used when
        // flattening.
        msgGroupInfo.setGroupId(String.valueOf(tMessageGroup.getGroupId()));
        msgGroupInfo.setLastReadMessageId(tMessageGroup.getLastReadMessageId());
        msgGroupInfo.setStatus(tMessageGroup.getStatus());
        msgGroupInfo.setTenantId(tMessageGroup.getTenantId());
        return msgGroupInfo;
    }

    /**
     * Maps an IM conversation into the group shape with the fixed group code "msg_im_code". The
     * conversation type is stored as a string in groupDescription. The dnd and to-top flags count
     * only when they equal "Y", so any other value, including null, gives dnd false and status 0.
     */
    public static MsgGroupInfo conversation2MsgGroupInfo(ConversationInfo conversationInfo) {
        MsgGroupInfo msgGroupInfo = new MsgGroupInfo();
        msgGroupInfo.setGroupCode("msg_im_code");
        msgGroupInfo.setGroupId(conversationInfo.getTargetId());
        msgGroupInfo.setGroupIconUrl(conversationInfo.getIconUrl());
        msgGroupInfo.setGroupName(conversationInfo.getName());
        msgGroupInfo.setLatestTime(conversationInfo.getLastMsgTime());
        msgGroupInfo.setUnreadMessageCount(conversationInfo.getUnReadNum());
        msgGroupInfo.setGroupDescription(String.valueOf(conversationInfo.getConversationType()));
        msgGroupInfo.setDnd("Y".equals(conversationInfo.getDnd()));
        msgGroupInfo.setStatus("Y".equals(conversationInfo.getToTop()) ? 1 : 0);

        MsgGroupInfo.LatestMessage latestMessage = new MsgGroupInfo.LatestMessage();
        latestMessage.setTitle(conversationInfo.getLastMsg());
        // Formats the last-message time, read as epoch milliseconds, in the device's default time
        // zone. A time of 0 in a UTC zone gives "1970-01-01 00:00:00". A new SimpleDateFormat is
        // built on every call.
        latestMessage.setCreationDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(conversationInfo.getLastMsgTime())));
        msgGroupInfo.setLatestMessage(latestMessage);

        msgGroupInfo.setInner(conversationInfo.isInner());
        msgGroupInfo.setHasAtInfo(conversationInfo.isHasAtMessage());
        return msgGroupInfo;
    }

    /**
     * One MsgGroupInfo per conversation, in the same order.
     */
    public static List<MsgGroupInfo> conversationInfos2MsgGroupInfos(List<ConversationInfo> conversationInfos) {
        List<MsgGroupInfo> msgInfos = new ArrayList<>();
        for (ConversationInfo conversationInfo : conversationInfos) {
            msgInfos.add(conversation2MsgGroupInfo(conversationInfo));
        }
        return msgInfos;
    }
}
