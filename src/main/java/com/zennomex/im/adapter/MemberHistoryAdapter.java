/*
 * Shows SearchMessage results in the shared ItemHolder row. Each bind converts the one message to
 * a MessageType to get its summary, looks up the sender through HandIM, and highlights the current
 * keyword in main_color. The keyword is set through notifyDataSetChanged(String), which also
 * rebinds every row, and taps go to the OnItemClickListener by adapter position.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HIMUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.im.widget.provider.MessageItemProvider;

import java.util.ArrayList;

/**
 * Messages found in the history: sender, a one-line summary with the keyword highlighted, and the
 * date.
 */
public class MemberHistoryAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    private final ArrayList<SearchMessage> mData;
    /**
     * This is the value stored under "sp_userid", read once when the adapter is built and passed
     * to every conversion.
     */
    private final String mUserId = SPConfig.getString("sp_userid", "");
    private OnItemClickListener onItemClickListener;
    private String keyword;

    public MemberHistoryAdapter(Context context, ArrayList<SearchMessage> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Highlighting follows only a keyword set through this overload; the plain
     * notifyDataSetChanged keeps the previous keyword, which is null at first.
     */
    public void notifyDataSetChanged(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.create(mContext, parent);
    }

    @Override
    public void onBindViewHolder(ItemHolder h, int position) {
        SearchMessage message = mData.get(position);
        // The converter takes a list, so the message is wrapped in a one-item list; an empty
        // result gives an empty summary.
        ArrayList<SearchMessage> one = new ArrayList<>();
        one.add(message);
        ArrayList<MessageType> types = HIMUtils.searchMessage2MessageTypes(one, mUserId);
        String summary = types.isEmpty() ? "" : MessageItemProvider.summary(types.get(0));
        // A null sender id skips the lookup. When no user info is available, the raw sender id is
        // shown as the name and the avatar is loaded with a null url.
        SimpleUserInfo user = message.getFromUserId() == null ? null : HandIM.getInstance().getUserInfo(message.getFromUserId(), null);
        h.showItem(user != null ? user.getName() : message.getFromUserId(),
                Utils.highlightedSpanned(summary, keyword, Utils.getColor(R.color.main_color)), ItemHolder.date(message.getImTimeStamp()));
        ImageLoadUtils.loadImage(h.ivHead, user != null ? user.getImageUrl() : null, "public", R.drawable.base_default_icon);
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
