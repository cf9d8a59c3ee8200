/*
 * A greenDAO entity for one row of the local message group table: a group's tenant, its display
 * data, its unread state and a copy of its newest message, so a group list can be drawn from the
 * cache alone. It holds no logic. Every field is set through the full constructor or a setter and
 * read back through a getter. The latestMessage fields are strings stored as given, never parsed
 * here, so a caller that sorts or checks expiry must read them itself.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached message group (channel) with its latest message; status 1 means pinned.
 */
@Entity
public class TMessageGroup {

    /**
     * The primary key is a boxed Long, so it may be null on a new instance. greenDAO then lets the
     * database pick the key when the row is inserted.
     */
    @Id
    private Long groupId;
    private String ownerId;
    private String tenantId;
    private String tenantName;
    private String orgLogoUrl;
    /**
     * A primitive flag, so a group built with the empty constructor reads false, never null.
     */
    private boolean primaryTenant;
    private String groupCode;
    private String groupName;
    private String groupIconUrl;
    /**
     * Boxed, unlike primaryTenant, so a null here means the value was never set rather than off.
     */
    private Boolean dnd;
    /**
     * Kept as a plain int with no check, so any value other than the one noted above is stored as
     * given.
     */
    private int status;
    /**
     * Starts at 0 on an empty instance. Nothing here keeps it in step with lastReadMessageId or
     * latestMessageId, so callers must update them together.
     */
    private int unreadMessageCount;
    /**
     * An id of the last message the user read, while latestMessageId names the newest one. The two
     * differ while messages are unread.
     */
    private String lastReadMessageId;
    private String latestMessageId;
    private String latestMessageTypeCode;
    private String latestMessageTitle;
    private String latestMessageSummary;
    private String latestMessageContent;
    /**
     * Text as received and compared as text, so ordering by this field only works if every value
     * uses one fixed format.
     */
    private String latestMessageCreationDate;
    /**
     * Also a string. Whether the message has expired is left to the reader.
     */
    private String latestMessageExpire;
    /**
     * Boxed like dnd, so null is distinct from false.
     */
    private Boolean latestMessagePreview;
    private String latestShareTo;

    /**
     * Takes every column in field order, from groupId through latestShareTo. A new column must be
     * added here in the same position as its field, or values land in the wrong fields.
     */
    public TMessageGroup(Long groupId, String ownerId, String tenantId, String tenantName, String orgLogoUrl, boolean primaryTenant, String groupCode, String groupName, String groupIconUrl, Boolean dnd, int status, int unreadMessageCount, String lastReadMessageId, String latestMessageId, String latestMessageTypeCode, String latestMessageTitle, String latestMessageSummary, String latestMessageContent, String latestMessageCreationDate, String latestMessageExpire, Boolean latestMessagePreview, String latestShareTo) {
        this.groupId = groupId;
        this.ownerId = ownerId;
        this.tenantId = tenantId;
        this.tenantName = tenantName;
        this.orgLogoUrl = orgLogoUrl;
        this.primaryTenant = primaryTenant;
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.groupIconUrl = groupIconUrl;
        this.dnd = dnd;
        this.status = status;
        this.unreadMessageCount = unreadMessageCount;
        this.lastReadMessageId = lastReadMessageId;
        this.latestMessageId = latestMessageId;
        this.latestMessageTypeCode = latestMessageTypeCode;
        this.latestMessageTitle = latestMessageTitle;
        this.latestMessageSummary = latestMessageSummary;
        this.latestMessageContent = latestMessageContent;
        this.latestMessageCreationDate = latestMessageCreationDate;
        this.latestMessageExpire = latestMessageExpire;
        this.latestMessagePreview = latestMessagePreview;
        this.latestShareTo = latestShareTo;
    }

    /**
     * Leaves every object field null, both ints at 0 and primaryTenant false, for callers that
     * fill the entity through setters.
     */
    public TMessageGroup() {
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return this.tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getOrgLogoUrl() {
        return this.orgLogoUrl;
    }

    public void setOrgLogoUrl(String orgLogoUrl) {
        this.orgLogoUrl = orgLogoUrl;
    }

    /**
     * Named with get rather than is, although the field is a primitive boolean.
     */
    public boolean getPrimaryTenant() {
        return this.primaryTenant;
    }

    public void setPrimaryTenant(boolean primaryTenant) {
        this.primaryTenant = primaryTenant;
    }

    public String getGroupCode() {
        return this.groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIconUrl() {
        return this.groupIconUrl;
    }

    public void setGroupIconUrl(String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }

    /**
     * May return null, so unboxing it straight into a boolean throws a NullPointerException.
     */
    public Boolean getDnd() {
        return this.dnd;
    }

    public void setDnd(Boolean dnd) {
        this.dnd = dnd;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnreadMessageCount() {
        return this.unreadMessageCount;
    }

    /**
     * No lower bound is checked, so a caller that decrements must stop at 0 itself.
     */
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getLastReadMessageId() {
        return this.lastReadMessageId;
    }

    public void setLastReadMessageId(String lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }

    public String getLatestMessageId() {
        return this.latestMessageId;
    }

    public void setLatestMessageId(String latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public String getLatestMessageTypeCode() {
        return this.latestMessageTypeCode;
    }

    public void setLatestMessageTypeCode(String latestMessageTypeCode) {
        this.latestMessageTypeCode = latestMessageTypeCode;
    }

    public String getLatestMessageTitle() {
        return this.latestMessageTitle;
    }

    public void setLatestMessageTitle(String latestMessageTitle) {
        this.latestMessageTitle = latestMessageTitle;
    }

    public String getLatestMessageSummary() {
        return this.latestMessageSummary;
    }

    public void setLatestMessageSummary(String latestMessageSummary) {
        this.latestMessageSummary = latestMessageSummary;
    }

    public String getLatestMessageContent() {
        return this.latestMessageContent;
    }

    public void setLatestMessageContent(String latestMessageContent) {
        this.latestMessageContent = latestMessageContent;
    }

    public String getLatestMessageCreationDate() {
        return this.latestMessageCreationDate;
    }

    public void setLatestMessageCreationDate(String latestMessageCreationDate) {
        this.latestMessageCreationDate = latestMessageCreationDate;
    }

    public String getLatestMessageExpire() {
        return this.latestMessageExpire;
    }

    public void setLatestMessageExpire(String latestMessageExpire) {
        this.latestMessageExpire = latestMessageExpire;
    }

    /**
     * Same null caveat as getDnd.
     */
    public Boolean getLatestMessagePreview() {
        return this.latestMessagePreview;
    }

    public void setLatestMessagePreview(Boolean latestMessagePreview) {
        this.latestMessagePreview = latestMessagePreview;
    }

    public String getLatestShareTo() {
        return this.latestShareTo;
    }

    public void setLatestShareTo(String latestShareTo) {
        this.latestShareTo = latestShareTo;
    }

}
