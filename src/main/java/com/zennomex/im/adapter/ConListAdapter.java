/*
 * Binds each conversation to a row with name, avatar and a checkbox shown only in select mode.
 * mSelected holds the picked conversations. In select mode a tap toggles the row and reports it
 * through the view's onCheck; otherwise a tap replaces the selection with that single
 * conversation. Either way the listener then gets the row's position, and getSelectedList returns
 * a copy.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.im.R;
import com.zennomex.im.activity.IMsgResendAct;
import com.zennomex.im.model.ConversationInfo;

import java.util.ArrayList;

/**
 * Recent conversations to forward to. A tap picks that one conversation; in select mode taps
 * tick conversations and each change is reported through onCheck.
 */
public class ConListAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    private final ArrayList<ConversationInfo> mData;
    private final IMsgResendAct mView;
    /**
     * Keeps tap order. Membership checks and removal rely on ConversationInfo's equals.
     */
    private final ArrayList<ConversationInfo> mSelected = new ArrayList<>();
    private boolean selectAble;
    private OnItemClickListener onItemClickListener;

    public ConListAdapter(Context context, ArrayList<ConversationInfo> data, IMsgResendAct view) {
        mContext = context;
        mData = data;
        mView = view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public boolean isSelectAble() {
        return selectAble;
    }

    /**
     * Switching mode in either direction clears the picks, then rebinds every row so the
     * checkboxes show or hide.
     */
    public void setSelectAble(boolean selectAble) {
        this.selectAble = selectAble;
        mSelected.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ConversationInfo> getSelectedList() {
        return new ArrayList<>(mSelected);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.create(mContext, parent);
    }

    @Override
    public void onBindViewHolder(ItemHolder h, int position) {
        ConversationInfo info = mData.get(position);
        h.showItem(info.getName(), null, null);
        h.ckb.setVisibility(selectAble ? View.VISIBLE : View.GONE);
        h.ckb.setChecked(mSelected.contains(info));
        // Conversations of type 2 load their icon from the hipsmsg bucket, and all others from
        // public.
        ImageLoadUtils.loadImage(h.ivHead, info.getIconUrl(), info.getConversationType() == 2 ? "hipsmsg" : "public", R.drawable.base_default_icon);
        h.itemView.setOnClickListener(v -> {
            if (selectAble) {
                // remove returns true when the row was already picked, so check is the new state.
                // A picked row becomes unpicked and is removed; an unpicked row is added.
                boolean check = !mSelected.remove(info);
                if (check) mSelected.add(info);
                h.ckb.setChecked(check);
                mView.onCheck(info, check);
            } else {
                // Outside select mode the selection is exactly this conversation, so the listener
                // can read it back through getSelectedList.
                mSelected.clear();
                mSelected.add(info);
            }
            if (onItemClickListener != null) onItemClickListener.onItemClick(h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
