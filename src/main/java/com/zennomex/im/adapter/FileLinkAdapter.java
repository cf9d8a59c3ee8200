/*
 * Binds search results as either year header rows or item rows parsed from each message's JSON
 * content. File messages show name, size and a file-type icon. Other messages show title, URL and
 * a cover image. notifyDataSetChanged(keyword) stores the highlight keyword and then rebinds all
 * rows.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.model.SearchMessage;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Files or links found in a conversation, under year rows (objectName "YEAR", the year in id).
 * The search keyword is highlighted in the names. Year rows are not clickable.
 */
public class FileLinkAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    private final ArrayList<SearchMessage> mData;
    private OnItemClickListener onItemClickListener;
    private String keyword;

    public FileLinkAdapter(Context context, ArrayList<SearchMessage> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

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
        if ("YEAR".equals(message.getObjectName())) {
            h.showHeader(message.getId() + HandIM.getString(R.string.him_year));
            // Holders are reused, so the listener is cleared. Otherwise a header bound into a
            // former item row would still fire that row's click.
            h.itemView.setOnClickListener(null);
            return;
        }
        JSONObject content;
        try {
            // Content that does not parse gives an empty object, so the opt calls below fall back
            // to empty strings and 0.
            content = new JSONObject(message.getContent());
        } catch (Exception e) {
            content = new JSONObject();
        }
        boolean file = SearchMessage.Type.FileMsg.equals(message.getObjectName());
        String title = file ? content.optString("name") : content.optString("title");
        // For non-file messages the detail prefers msgUrl, then url, then an empty string. A
        // missing file size reads as 0.
        String detail = file ? Utils.convertFileSize(content.optLong("size")) : content.optString("msgUrl", content.optString("url"));
        h.showItem(Utils.highlightedSpanned(title, keyword, Utils.getColor(R.color.main_color)), detail, ItemHolder.date(message.getImTimeStamp()));
        if (file) {
            h.ivHead.setImageResource(Utils.getFileIconByFileName(title));
        } else {
            // The bucket falls back to hipsmsg when the content names none.
            ImageLoadUtils.loadImage(h.ivHead, content.optString("coverUrl"), content.optString("bucketName", "hipsmsg"), R.drawable.base_default_icon);
        }
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
