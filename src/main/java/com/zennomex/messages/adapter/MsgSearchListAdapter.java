/*
 * Binds SearchModel rows, and each row's view type is simply its SearchModel type. Dividers get a
 * bare holder that is never bound, titles reuse ChannelListAdapter's letter holder, and every
 * other type reuses MsgGroupAdapter's group row. A group row is filled from the employee, group,
 * chat history or channel that the model carries. The keyword given to setKeyword is coloured in
 * the name, and clicks reach OnItemClickListener by adapter position.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;

import java.util.ArrayList;

/**
 * Rows of the message search: dividers, section titles and one row per contact, IM group, chat
 * history or channel, with the keyword coloured in the names. Dividers take no clicks.
 */
public class MsgSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<SearchModel> mData;
    private OnItemClickListener onItemClickListener;
    private String keyword;

    public MsgSearchListAdapter(Context context, ArrayList<SearchModel> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the model type, onCreateViewHolder maps every type other than
        // divider and title to a group row.
        return mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == SearchModel.TYPE_DIVIDER) {
            // The class is anonymous because RecyclerView.ViewHolder is abstract. A divider needs
            // no fields.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.base_item_divider, parent, false)) {
            };
        } else if (viewType == SearchModel.TYPE_TITLE) {
            return new ChannelListAdapter.LetterViewHolder(inflater.inflate(R.layout.msg_item_letter, parent, false));
        }
        return new MsgGroupAdapter.GroupViewHolder(inflater.inflate(R.layout.msg_item_msg_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchModel model = mData.get(position);
        // Returning before the listener is set is what keeps dividers from taking clicks.
        if (model.getType() == SearchModel.TYPE_DIVIDER) {
            return;
        }
        // The listener is set before the title branch, so section titles are clickable too.
        // BaseSearchFragment turns a title click into a tab switch.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        if (holder instanceof ChannelListAdapter.LetterViewHolder) {
            ((ChannelListAdapter.LetterViewHolder) holder).tvLetter.setText(model.getTitle());
            return;
        }
        MsgGroupAdapter.GroupViewHolder viewHolder = (MsgGroupAdapter.GroupViewHolder) holder;
        String name;
        String content;
        String icon;
        // The final else covers channels and any other type that is neither divider nor title.
        if (model.getType() == SearchModel.TYPE_EMPLOYEE) {
            name = model.getEmployee().getEmployeeName();
            content = model.getEmployee().getUnitPath();
            icon = model.getEmployee().getAvatar();
        } else if (model.getType() == SearchModel.TYPE_GROUP) {
            name = model.getGroup().getGroupName();
            // Groups have no second line. The empty string clears text left over from a recycled
            // row.
            content = "";
            icon = model.getGroup().getAvatar();
        } else if (model.getType() == SearchModel.TYPE_MSGS) {
            name = model.getMsgs().getName();
            // The count string is filled with the count carried by the chat-history result.
            content = String.format(Utils.getString(R.string.msg_search_msg_count), model.getMsgs().getCount());
            icon = model.getMsgs().getAvatar();
        } else {
            name = model.getChannel().getGroupName();
            content = model.getChannel().getGroupDescription();
            icon = model.getChannel().getGroupIconUrl();
        }
        // A null name becomes an empty string before highlighting. The highlighted result is
        // parsed as HTML to apply the colour.
        viewHolder.tvName.setText(Html.fromHtml(Utils.highlightedText(name == null ? "" : name, keyword, "#F96F68")));
        viewHolder.tvContent.setText(content);
        // Time and badge belong to the shared group layout. They are blanked or hidden because
        // search rows have neither.
        viewHolder.tvTime.setText("");
        viewHolder.tvBadge.setVisibility(View.GONE);
        ImageLoadUtils.loadImage(viewHolder.ivIcon, icon, "hipsmsg", R.drawable.base_default_icon);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
