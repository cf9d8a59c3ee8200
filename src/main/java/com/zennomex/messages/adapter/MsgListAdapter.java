/*
 * Turns a list of channel messages into RecyclerView rows of two kinds: one-line tip rows, used
 * whenever tipText returns non-null, and message rows. A message row shows the time and, when a
 * MsgGroupInfo was given, the group icon. It then shows either the entries of a rich-text or link
 * message, built into llChildren by addChild, or a title and text when no entry was drawn. setText
 * hides empty text and colours keyword matches. Row and entry clicks all go to the one
 * OnSubItemLongClickListener, which gets the row's current adapter position and the entry's index.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;

import java.util.ArrayList;

/**
 * A channel's messages by UI type: 1 the "new messages below" separator and 6 a recalled message
 * (one line of text each); 2 text, 7 card and others with title and text; 3 rich text and 4 links
 * with one entry per article or link, each taking its own clicks.
 */
public class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view types returned by getItemViewType, and each maps to one of the two
     * holders created below.
     */
    private static final int TYPE_TIP = 0;
    private static final int TYPE_MESSAGE = 1;

    private Context mContext;
    private ArrayList<Message> mData;
    private MsgGroupInfo msgGroupInfo;
    private String tenantId;
    private OnSubItemLongClickListener onLongItemClickListener;
    /**
     * Matches of it are coloured in the texts; none when empty.
     */
    protected String keyword;
    /**
     * How many articles or links of a message are drawn.
     */
    protected int maxChildren = Integer.MAX_VALUE;

    public MsgListAdapter(Context context, ArrayList<Message> data, MsgGroupInfo msgGroupInfo, String tenantId) {
        mContext = context;
        mData = data;
        this.msgGroupInfo = msgGroupInfo;
        this.tenantId = tenantId;
    }

    public void setOnLongItemClickListener(OnSubItemLongClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    /**
     * The text of a one-line row, or null for a message row.
     */
    protected String tipText(Message message) {
        if (message.getUIType() == 1) {
            return Utils.getString(R.string.msg_new_messages_below);
        }
        // Any other UI type, including 2, 3, 4 and 7, yields null and therefore a message row.
        return message.getUIType() == 6 ? Utils.getString(R.string.msg_recalled) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from tipText, so a TipViewHolder is only created for, and bound to,
        // a message whose tipText is non-null.
        return tipText(mData.get(position)) != null ? TYPE_TIP : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TIP) {
            return new TipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_msg_tip, parent, false));
        }
        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mData.get(position);
        // The holder's class decides the branch. It agrees with the message because
        // getItemViewType applied the same tipText test.
        if (holder instanceof TipViewHolder) {
            ((TipViewHolder) holder).tvContent.setText(tipText(message));
            return;
        }
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        viewHolder.tvTime.setText(message.getCreationDate());
        // Without group info the icon is hidden and no image load is started.
        viewHolder.ivIcon.setVisibility(msgGroupInfo == null ? View.GONE : View.VISIBLE);
        if (msgGroupInfo != null) {
            ImageLoadUtils.loadImageWithOrgId(viewHolder.ivIcon, msgGroupInfo.getGroupIconUrl(), "hipsmsg", tenantId, R.drawable.base_default_icon);
        }
        // Holders are recycled, so entries from the message last bound here are removed first.
        // Without this they would pile up, and the entry indices in addChild would not start at 0.
        viewHolder.llChildren.removeAllViews();
        int uiType = message.getUIType();
        // A rich-text or link message with a null list adds no entries. It is then shown with
        // title and text, like the other types.
        if (uiType == 3 && message.getRtMsgs() != null) {
            for (Message.RichTextMsg rtMsg : message.getRtMsgs()) {
                // The number of views already added is the next entry's index. The loop therefore
                // stops once maxChildren are drawn: with maxChildren 2 and five articles, entries
                // 0 and 1 are added.
                if (viewHolder.llChildren.getChildCount() == maxChildren) {
                    break;
                }
                addChild(viewHolder, rtMsg.getTitle(), rtMsg.getCoverUrl(), rtMsg.isHasFile());
            }
        } else if (uiType == 4 && message.getUrlMsgs() != null) {
            for (Message.UrlMsg urlMsg : message.getUrlMsgs()) {
                if (viewHolder.llChildren.getChildCount() == maxChildren) {
                    break;
                }
                addChild(viewHolder, urlMsg.getTitle(), urlMsg.getCoverUrl(), false);
            }
        }
        // If any entry was drawn, the title and text are hidden (set to null). An entry-type
        // message with an empty list shows its own title and text instead.
        boolean hasChildren = viewHolder.llChildren.getChildCount() > 0;
        setText(viewHolder.tvTitle, hasChildren ? null : message.getTitle());
        // Type 2 always shows the full content. Other types show the summary, or the content when
        // the summary is empty.
        setText(viewHolder.tvContent, hasChildren ? null
                : uiType == 2 || StringUtils.isEmpty(message.getSummary()) ? message.getContent() : message.getSummary());
        // Listeners are set on every bind and read getAdapterPosition only at click time, so the
        // reported position follows later moves of the row.
        holder.itemView.setOnClickListener(v -> {
            if (onLongItemClickListener != null) {
                onLongItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onLongItemClickListener != null) {
                onLongItemClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so the plain click listener is not fired as
            // well.
            return true;
        });
    }

    /**
     * Inflates one entry into llChildren with its title, attachment icon and cover. It must run
     * only after removeAllViews and in list order for the indices to be right.
     */
    private void addChild(MessageViewHolder holder, String title, String coverUrl, boolean hasFile) {
        View child = LayoutInflater.from(mContext).inflate(R.layout.msg_item_channel_msg, holder.llChildren, false);
        setText((TextView) child.findViewById(R.id.tv_title), title);
        child.findViewById(R.id.iv_annex).setVisibility(hasFile ? View.VISIBLE : View.GONE);
        ImageLoadUtils.loadImageWithOrgId((ImageView) child.findViewById(R.id.iv_image), coverUrl, "hipsmsg", tenantId, R.drawable.base_default_icon);
        // The index is read before addView, so the first entry gets 0 and the second gets 1.
        int childPosition = holder.llChildren.getChildCount();
        child.setOnClickListener(v -> {
            if (onLongItemClickListener != null) {
                onLongItemClickListener.onChildClickListener(holder.getAdapterPosition(), childPosition);
            }
        });
        child.setOnLongClickListener(v -> {
            if (onLongItemClickListener != null) {
                onLongItemClickListener.onChildLongClickListener(holder.getAdapterPosition(), childPosition);
            }
            return true;
        });
        holder.llChildren.addView(child);
    }

    /**
     * Hides the view for null or empty text instead of leaving a blank line.
     */
    private void setText(TextView textView, String text) {
        textView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The text is set as it is when there is no keyword or no text. Only otherwise is the
        // highlighted text parsed as HTML to apply the colour.
        textView.setText(StringUtils.isEmpty(keyword) || text == null ? text
                : Html.fromHtml(Utils.highlightedText(text, keyword, "#F96F68")));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class TipViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        TipViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Looks up the views of msg_item_msg once per holder. llChildren receives the entries built by
     * addChild.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        LinearLayout llChildren;

        MessageViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            llChildren = itemView.findViewById(R.id.ll_children);
        }
    }
}
