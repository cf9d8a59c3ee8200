/*
 * Shows the user's collected messages, one CollectionMessage per row, in the same row layout as
 * the group list. onBindViewHolder sets the sender and the send time. It then picks the content
 * line and icon by message type, falling back to textOf for text messages and for any type whose
 * content object is missing. Clicks and long clicks go to the OnLongItemClickListener by adapter
 * position.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.baselibrary.dto.CollectionMessage;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Collected messages: who sent them, when, and what they hold by type (text, link, image, voice
 * or file).
 */
public class CollectionAdapter extends RecyclerView.Adapter<MsgGroupAdapter.GroupViewHolder> {
    private Context mContext;
    private ArrayList<CollectionMessage> mData;
    private OnLongItemClickListener onItemClickListener;

    public CollectionAdapter(Context context, ArrayList<CollectionMessage> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnLongItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MsgGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgGroupAdapter.GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_msg_group, parent, false));
    }

    @Override
    public void onBindViewHolder(MsgGroupAdapter.GroupViewHolder holder, int position) {
        CollectionMessage message = mData.get(position);
        // Falls back to the group name when the message has no user name.
        holder.tvName.setText(StringUtils.isEmpty(message.getUserName()) ? message.getGroupName() : message.getUserName());
        // The send timestamp is taken as epoch milliseconds and shown as year-month-day
        // hours:minutes. A new formatter is made on every bind.
        holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getSendTimeStamp())));
        holder.tvBadge.setVisibility(View.GONE);
        // The cover URL is the default icon; only link and image messages replace it.
        String icon = message.getCoverUrl();
        // A null type becomes empty, so the equals checks below cannot throw and the row falls
        // through to the text branch.
        String type = message.getMessageType() == null ? "" : message.getMessageType();
        if (type.equals("ImgTextMsg") && message.getUrlContent() != null) {
            holder.tvContent.setText(message.getUrlContent().getTitle());
            icon = message.getUrlContent().getCoverUrl();
        } else if (type.equals("ImgMsg") && message.getImageContent() != null) {
            holder.tvContent.setText(R.string.msg_collection_image);
            icon = message.getImageContent().getUrl();
        } else if (type.equals("VcMsg") && message.getVoiceContent() != null) {
            // The voice duration is put into the msg_voice_length format string.
            holder.tvContent.setText(String.format(Utils.getString(R.string.msg_voice_length), message.getVoiceContent().getDuration()));
        } else if (type.equals("FileMsg") && message.getFileContent() != null) {
            holder.tvContent.setText(message.getFileContent().getName());
        } else {
            holder.tvContent.setText(textOf(message));
        }
        ImageLoadUtils.loadImage(holder.ivIcon, icon, "hipsmsg", R.drawable.base_my_collect);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            return true;
        });
    }

    /**
     * The text of a text message ({"content": ...}), else its title.
     */
    private static String textOf(CollectionMessage message) {
        // Reads "content" from the JSON text. optString returns the title when that key is absent.
        // Unparsable JSON prints the stack trace and then also falls back to the title.
        if (message.getImMessageContent() != null) {
            try {
                return new JSONObject(message.getImMessageContent()).optString("content", message.getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message.getTitle();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
