/*
 * Adapter of a chat's message list. It keeps the messages in display order plus a separate list of
 * selected ones, and removing a row also drops it from the selection. Each row uses the common
 * item layout, and the provider's own view is placed in the content frame once, when the row is
 * first inflated; the view type makes sure that reused rows carry the matching provider view. A
 * provider that is missing or marked as a notification gives a centred row without portrait, name,
 * check box, bubble or receipt. Clicks are routed to three listener interfaces, any of which may
 * be unset.
 */
package com.zennomex.im.widget.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HIMContext;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HRecallNtfMessage;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.im.widget.provider.MessageItemProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a chat: time, portrait, sender name, the content drawn by the provider registered in
 * HIMContext for the message's class, send state and read receipt. In select mode each row has a
 * check box. Positions outside the list give a null item.
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * Five minutes in milliseconds (300000). A time header appears when a message is more than
     * this after the row above it.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;
    private final Context mContext;
    private final List<MessageType> mList = new ArrayList<>();
    private final ArrayList<MessageType> mSelected = new ArrayList<>();
    private final String mUserId = SPConfig.getString("sp_userid", "");
    private boolean mSelectMode;
    private IMGroupInfo mGroupInfo;
    private OnItemHandlerListener onItemHandlerListener;
    private OnFileClickListener onFileClickListener;
    private OnImageClickListener onImageClickListener;

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(MessageType message) {
        mList.add(message);
    }

    public void addCollection(List<MessageType> messages) {
        if (messages != null) mList.addAll(messages);
    }

    public void addCollection(List<MessageType> messages, int index) {
        // index must lie between 0 and the list size, as List.addAll requires.
        if (messages != null) mList.addAll(index, messages);
    }

    public List<MessageType> getData() {
        return mList;
    }

    public void remove(int position) {
        // List.remove(int) returns the removed message, which is then dropped from the selection
        // too; an index outside the list throws.
        mSelected.remove(mList.remove(position));
    }

    public void remove(MessageType message) {
        int index = indexOf(message);
        if (index >= 0) remove(index);
    }

    /**
     * Puts the message in the place of the row that holds it (the same object or the same id).
     */
    public void replace(MessageType message) {
        int index = indexOf(message);
        if (index >= 0) mList.set(index, message);
    }

    /**
     * Like replace, but a message not in the list yet is added at the end.
     */
    public void replaceById(MessageType message) {
        if (indexOf(message) >= 0) replace(message);
        else mList.add(message);
    }

    /**
     * A recall notice takes the row of the recalled message, which has the notice's id.
     */
    public void replaceBody(HRecallNtfMessage recall) {
        replace(recall);
    }

    public MessageType getMessageType(String messageId, String uId) {
        for (MessageType message : mList) {
            // Returns the first message that matches either the server id or the uid. A null
            // argument is skipped rather than matched, and null comes back when nothing matches.
            if ((messageId != null && messageId.equals(message.getMessageId())) || (uId != null && uId.equals(message.getUid()))) {
                return message;
            }
        }
        return null;
    }

    /**
     * The peer has read every message sent up to lastReadTime.
     */
    public void setMessageRead(long lastReadTime, String lastReadId) {
        for (MessageType message : mList) {
            // Only sent messages that carry a read flag are marked. A message counts as read when
            // it was sent at or before lastReadTime, or when its id equals lastReadId.
            if (message.getMessageDirection() == MessageType.MessageDirection.SEND && message.getRead() != null
                    && (message.getSendTime() <= lastReadTime || message.getMessageId() != null && message.getMessageId().equals(lastReadId))) {
                message.setRead(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setGroupInfo(IMGroupInfo groupInfo) {
        mGroupInfo = groupInfo;
        notifyDataSetChanged();
    }

    /**
     * Names and portraits are read from HandIM's cache on each draw, so a new entry only needs a
     * redraw.
     */
    public void onNewUserInfo(SimpleUserInfo userInfo) {
        notifyDataSetChanged();
    }

    public void addSelected(int position) {
        MessageType message = getItem(position);
        // Out-of-range positions and messages already selected are ignored.
        if (message != null && !mSelected.contains(message)) mSelected.add(message);
    }

    public void updateSelectStatus(boolean selectMode) {
        mSelectMode = selectMode;
        // Leaving select mode empties the selection, so the next select session starts with
        // nothing checked.
        if (!selectMode) mSelected.clear();
        notifyDataSetChanged();
    }

    public ArrayList<MessageType> getSelectedList() {
        // Callers get a new list, so changing it does not change the selection.
        return new ArrayList<>(mSelected);
    }

    public void setOnItemHandlerListener(OnItemHandlerListener listener) {
        onItemHandlerListener = listener;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        onFileClickListener = listener;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    private int indexOf(MessageType message) {
        for (int i = 0; i < mList.size(); i++) {
            MessageType item = mList.get(i);
            // A row matches by identity or, when the given message has an id, by an equal id; a
            // message without an id is found only as the same object.
            if (item == message || (message.getMessageId() != null && message.getMessageId().equals(item.getMessageId()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageType getItem(int position) {
        // Out-of-range positions give null, and getView relies on this when it asks for the row
        // above the first.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each registered template, plus type 0 for rows without one.
        return HIMContext.getInstance().getMessageTemplates().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Shifted by one; getView subtracts it again and treats a result below zero as a message
        // with no provider.
        return HIMContext.getInstance().getTemplateIndex(mList.get(position)) + 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageType message = mList.get(position);
        int index = getItemViewType(position) - 1;
        MessageItemProvider provider = index >= 0 ? HIMContext.getInstance().getMessageTemplates().get(index) : null;
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.him_item_message, parent, false);
            h = new ViewHolder(convertView);
            // The provider view is added only at inflation. Later binds reuse child 0 of the
            // content frame, which fits because the list recycles rows only within the same view
            // type.
            if (provider != null) h.content.addView(provider.newView(mContext, h.content));
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        MessageType previous = getItem(position - 1);
        // Example: a previous row sent at 10:00:00 and this one at 10:05:01 give a gap of 301000
        // ms, above TIME_GAP, so the header shows; at 10:05:00 exactly it does not. The first row
        // always passes, because its previous row is null.
        boolean showTime = previous == null || message.getSendTime() - previous.getSendTime() > TIME_GAP;
        // A send time of zero or less hides the header even when the gap test passes.
        h.tvTime.setVisibility(showTime && message.getSendTime() > 0 ? View.VISIBLE : View.GONE);
        h.tvTime.setText(formatTime(message.getSendTime()));

        boolean notification = provider == null || provider.isNotification();
        boolean send = message.getMessageDirection() == MessageType.MessageDirection.SEND;
        // Notification rows get an empty name, and the portrait click passes that name on.
        String name = notification ? "" : senderName(message);
        h.ckb.setVisibility(mSelectMode && !notification ? View.VISIBLE : View.GONE);
        h.ckb.setChecked(mSelected.contains(message));
        h.ivLeftHead.setVisibility(!notification && !send ? View.VISIBLE : View.GONE);
        h.ivRightHead.setVisibility(!notification && send ? View.VISIBLE : View.GONE);
        if (!notification) {
            ImageLoadUtils.loadImage(send ? h.ivRightHead : h.ivLeftHead, portrait(message), "public", R.drawable.base_default_icon);
        }
        h.body.setGravity(notification ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);
        // Names of received messages show in group chats (type 2), or whenever the message carries
        // its own sender name; sent messages never show a name.
        boolean showName = !notification && !send && (message.getConversationType() == 2 || message.getSenderName() != null);
        h.tvName.setVisibility(showName ? View.VISIBLE : View.GONE);
        h.tvName.setText(name);
        h.pbSending.setVisibility(!notification && send && message.getSendStatus() == MessageType.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        h.ivWarning.setVisibility(!notification && send && message.getSendStatus() == MessageType.SentStatus.FAIL ? View.VISIBLE : View.GONE);
        // A receipt is considered only for sent, non-notification messages whose status is SENT.
        // receipt may still return null, which hides the view.
        String receipt = notification || !send || message.getSendStatus() != MessageType.SentStatus.SENT ? null : receipt(message);
        h.tvReceipt.setVisibility(receipt != null ? View.VISIBLE : View.GONE);
        h.tvReceipt.setText(receipt);
        h.content.setBackground(notification ? null : bubble(send));

        // Binding comes after the row's shared parts are set, and it draws into the provider view
        // added at inflation.
        if (provider != null) provider.bindView(h.content.getChildAt(0), position, message);

        // Listeners are set again on every bind because a recycled row may now show a different
        // position and message.
        h.ivLeftHead.setOnClickListener(v -> {
            if (onItemHandlerListener != null) onItemHandlerListener.onPortraitViewClick(position, message, name, v);
        });
        h.ivWarning.setOnClickListener(v -> {
            if (onItemHandlerListener != null) onItemHandlerListener.onWarningViewClick(position, message, v);
        });
        h.tvReceipt.setOnClickListener(v -> {
            // Receipt clicks reach the listener only in group chats.
            if (onItemHandlerListener != null && message.getConversationType() == 2) onItemHandlerListener.onReceiptViewClick(position, message, v);
        });
        h.content.setOnClickListener(v -> {
            // Select mode comes first, and there a content tap only toggles selection. Otherwise
            // images and files go to their own listeners, and any other message goes to its
            // provider, after which the list is redrawn to show what the provider may have
            // changed.
            if (mSelectMode) {
                toggle(message);
            } else if (message instanceof HImageMessage && onImageClickListener != null) {
                onImageClickListener.onImageClick(position);
            } else if (message instanceof HFileMessage && onFileClickListener != null) {
                onFileClickListener.onFileClick(position);
            } else if (provider != null) {
                provider.onItemClick(h.content.getChildAt(0), position, message);
                notifyDataSetChanged();
            }
        });
        h.content.setOnLongClickListener(v -> {
            // The long click is always consumed, even in select mode where it does nothing, so
            // releasing the press does not also fire a click.
            if (!mSelectMode && onItemHandlerListener != null) onItemHandlerListener.onItemLongClick(position, message, v);
            return true;
        });
        convertView.setOnClickListener(v -> {
            // Tapping outside the content also toggles selection, but never for notification rows,
            // which have no check box.
            if (mSelectMode && !notification) toggle(message);
        });
        return convertView;
    }

    private void toggle(MessageType message) {
        // remove returns false when the message was not selected, so this one call either
        // unselects or selects it.
        if (!mSelected.remove(message)) mSelected.add(message);
        notifyDataSetChanged();
    }

    /**
     * Name order: the message's own sender name, then the name in HandIM's cache, then the raw
     * sender id. A message with no sender id gets an empty string.
     */
    private String senderName(MessageType message) {
        if (message.getSenderName() != null) return message.getSenderName();
        if (message.getSenderId() == null) return "";
        String name = HandIM.getInstance().getUserName(message.getSenderId());
        return name != null ? name : message.getSenderId();
    }

    private String portrait(MessageType message) {
        // The message's own image URL wins. Without a sender id there is nothing to look up, so
        // the message's URL is returned as it is, possibly null.
        if (message.getImageUrl() != null || message.getSenderId() == null) return message.getImageUrl();
        SimpleUserInfo info = HandIM.getInstance().getUserInfo(message.getSenderId(), null);
        return info != null ? info.getImageUrl() : null;
    }

    /**
     * 1:1: read or unread (none in a chat with oneself). Group, for messages that ask for receipts:
     * how many members have not read it.
     */
    private String receipt(MessageType message) {
        if (message.getConversationType() == 1) {
            // A null read flag gives no receipt; otherwise the flag picks between the read and
            // unread texts.
            return message.getRead() == null ? null : Utils.getString(message.getRead() ? R.string.him_read : R.string.him_unread);
        }
        if (message.getConversationType() != 2 || !message.isNeedReceipt()) return null;
        // Without the group's member count, the number of readers is shown instead.
        if (mGroupInfo == null || mGroupInfo.getCount() == null) {
            return String.format(Utils.getString(R.string.him_num_has_read), message.getReadNum());
        }
        // The sender is not counted among the possible readers. Example: 10 members and 3 readers
        // give 10 - 1 - 3 = 6 unread. A result of 0 shows the all-read text, and max keeps it from
        // going negative.
        int unread = Math.max(0, mGroupInfo.getCount() - 1 - message.getReadNum());
        return unread == 0 ? Utils.getString(R.string.him_all_read) : String.format(Utils.getString(R.string.him_num_unread), unread);
    }

    private GradientDrawable bubble(boolean send) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(send ? 0xFFC8E6FF : 0xFFFFFFFF);
        // An 8 dp corner radius, converted to pixels with the screen density.
        drawable.setCornerRadius(8 * mContext.getResources().getDisplayMetrics().density);
        return drawable;
    }

    private static String formatTime(long time) {
        // Times from today show only the hour and minute; others also show the full date,
        // formatted in the device's default locale.
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static class ViewHolder {
        final TextView tvTime, tvName, tvReceipt;
        final CheckBox ckb;
        final ImageView ivLeftHead, ivRightHead, ivWarning;
        final LinearLayout body;
        final View pbSending;
        final FrameLayout content;

        ViewHolder(View v) {
            tvTime = v.findViewById(R.id.tv_time);
            tvName = v.findViewById(R.id.tv_name);
            tvReceipt = v.findViewById(R.id.tv_receipt);
            ckb = v.findViewById(R.id.ckb);
            ivLeftHead = v.findViewById(R.id.iv_left_head);
            ivRightHead = v.findViewById(R.id.iv_right_head);
            ivWarning = v.findViewById(R.id.iv_warning);
            body = v.findViewById(R.id.lyt_body);
            pbSending = v.findViewById(R.id.pb_sending);
            content = v.findViewById(R.id.flt_content);
        }
    }

    public interface OnItemHandlerListener {
        void onWarningViewClick(int position, MessageType message, View view);

        void onPortraitViewClick(int position, MessageType message, String name, View view);

        void onReceiptViewClick(int position, MessageType message, View view);

        void onItemLongClick(int position, MessageType message, View view);
    }

    public interface OnFileClickListener {
        void onFileClick(int position);
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
