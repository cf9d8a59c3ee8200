/*
 * Binds a list of MessageType entries to a RecyclerView. Entries whose messageId is "YEAR" become
 * header rows through ItemHolder, and all others become picture cells that load an HImageMessage
 * thumbnail. While selectAble is true, taps fill mSelected, which the host reads through
 * getSelectedList, and every change calls mView.updateSelected. Outside select mode, a tap goes to
 * the OnItemClickListener with the adapter position.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.im.R;
import com.zennomex.im.activity.IImgVideoActivity;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

/**
 * A conversation's pictures in a grid, under year rows (messageId "YEAR", text in targetId; view
 * type 0). In select mode taps tick pictures and the view is told to update its counter.
 */
public class ImgVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ArrayList<MessageType> mData;
    private final IImgVideoActivity mView;
    /**
     * Membership is tested with contains and remove, so equality of MessageType decides a match.
     * getSelectedList returns this same list object, so callers see later changes.
     */
    private final ArrayList<MessageType> mSelected = new ArrayList<>();
    private boolean selectAble;
    private OnItemClickListener onItemClickListener;

    public ImgVideoAdapter(Context context, ArrayList<MessageType> data, IImgVideoActivity view) {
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
     * Leaving select mode drops the selection.
     */
    public void setSelectAble(boolean selectAble) {
        this.selectAble = selectAble;
        if (!selectAble) {
            // This method does not rebind the cells, so their check boxes change only when the
            // adapter is next notified.
            mSelected.clear();
            mView.updateSelected();
        }
    }

    public ArrayList<MessageType> getSelectedList() {
        return mSelected;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder both rely on this split: 0 for headers and 1 for
        // picture cells.
        return "YEAR".equals(mData.get(position).getMessageId()) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) return ItemHolder.create(mContext, parent);
        // Picture cells use a bare anonymous holder, so their image and check box views are looked
        // up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.him_item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageType message = mData.get(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).showHeader(message.getTargetId());
            return;
        }
        ImageView image = holder.itemView.findViewById(R.id.iv_image);
        CheckBox ckb = holder.itemView.findViewById(R.id.ckb);
        if (message instanceof HImageMessage) {
            Uri uri = ((HImageMessage) message).getThumbUri();
            // A missing thumbnail uri passes null to the loader together with the default icon
            // resource.
            ImageLoadUtils.loadImage(image, uri == null ? null : uri.toString(), R.drawable.base_default_icon);
        }
        ckb.setVisibility(selectAble ? View.VISIBLE : View.GONE);
        // The tick is restored from mSelected on every bind, because a recycled cell still shows
        // the state of the message it held before.
        ckb.setChecked(mSelected.contains(message));
        holder.itemView.setOnClickListener(v -> {
            if (selectAble) {
                // remove returns false when the message was not selected, so this line toggles: a
                // selected message is removed and an unselected one is added.
                if (!mSelected.remove(message)) mSelected.add(message);
                ckb.setChecked(mSelected.contains(message));
                mView.updateSelected();
            } else if (onItemClickListener != null) {
                // The position is read when the tap happens, not taken from the bind, so rows
                // inserted after binding do not shift the reported index.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
