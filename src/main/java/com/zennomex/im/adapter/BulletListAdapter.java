/*
 * Renders each bulletin as an ItemHolder row: name and creation date as the title, the text as
 * detail, and a state label whose meaning depends on isCreator. The creator sees the read count.
 * Others see the unread label only when their own id is missing from the bulletin's read users.
 * Taps on the avatar, row and label go to OnItemClick with the current adapter position.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.model.Bullet;

import java.util.ArrayList;

/**
 * A group's bulletins with author, date and text. The owner sees how many have read each one
 * (tap for the list); members see which ones they have not read yet.
 */
public class BulletListAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    private final ArrayList<Bullet> mData;
    private final boolean isCreator;
    /**
     * The id is read once at construction, so a later change in preferences is not seen by this
     * adapter.
     */
    private final String mUserId = SPConfig.getString("sp_userid", "");
    private OnItemClick onItemClick;

    public BulletListAdapter(Context context, ArrayList<Bullet> data, boolean isCreator) {
        mContext = context;
        mData = data;
        this.isCreator = isCreator;
    }

    public void setOnItemClickListener(OnItemClick listener) {
        onItemClick = listener;
    }

    /**
     * Linear search by bulletin id that skips entries with a null id. It returns -1 when nothing
     * matches, including when id is null.
     */
    public int getPositionById(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId() != null && mData.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.create(mContext, parent);
    }

    @Override
    public void onBindViewHolder(ItemHolder h, int position) {
        Bullet bullet = mData.get(position);
        // A null read list counts as zero. Example: three read users makes the creator's label the
        // count string formatted with 3.
        int readNum = bullet.getReadUsers() == null ? 0 : bullet.getReadUsers().size();
        // For members, a read bulletin gets a null state, so showItem receives no label text for
        // it.
        String state = isCreator ? String.format(Utils.getString(R.string.him_num_has_read), readNum)
                : isRead(bullet) ? null : Utils.getString(R.string.him_unread);
        h.showItem(bullet.getRealName() + "  " + bullet.getCreationDate(), bullet.getContent(), state);
        ImageLoadUtils.loadImage(h.ivHead, bullet.getImageUrl(), "public", R.drawable.base_default_icon);
        h.ivHead.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.onAvatarClick(h.getAdapterPosition());
        });
        h.lytItem.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.onContentClick(h.getAdapterPosition());
        });
        // For the creator the label opens the read list. For everyone else it acts like a tap on
        // the row.
        h.tvTime.setOnClickListener(v -> {
            if (onItemClick == null) return;
            if (isCreator) onItemClick.onReadListClick(h.getAdapterPosition());
            else onItemClick.onContentClick(h.getAdapterPosition());
        });
    }

    /**
     * Matches the current user id against each read user's id. A null read list means unread.
     */
    private boolean isRead(Bullet bullet) {
        if (bullet.getReadUsers() == null) return false;
        for (Bullet.User user : bullet.getReadUsers()) {
            if (mUserId.equals(user.id)) return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClick {
        void onAvatarClick(int position);

        void onContentClick(int position);

        void onReadListClick(int position);
    }
}
