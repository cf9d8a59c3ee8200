/*
 * Shows the card backgrounds in a grid and marks the one the user has saved. setActivity must be
 * called before the rows matter: it supplies both the saved URL that marks a card and the activity
 * that receives taps. Binding a marked row also hands its view to the activity, and a tap updates
 * selectedUrl and reports the card's image and id.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zennomex.baselibrary.bean.BusinessCards;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.contacts.ImagePikerView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.IBackGroundImageSetActivity;

import java.util.ArrayList;

/**
 * The server's card backgrounds in a grid. The one saved as the user's background starts marked;
 * a tap hands the card to the activity.
 */
public class BusinessCardsAdapter extends RecyclerView.Adapter<BusinessCardsAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<BusinessCards> mData;
    private IBackGroundImageSetActivity mActivity;
    /**
     * Compared with each card's image URL to decide which row is marked; it is updated by
     * setActivity and by every tap.
     */
    private String selectedUrl = "";

    public BusinessCardsAdapter(Context context, ArrayList<BusinessCards> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Reads the saved card from the same per-user preferences the Me tab uses.
     */
    public void setActivity(IBackGroundImageSetActivity activity) {
        mActivity = activity;
        // The preferences file name is prefixed with the user id, so each signed-in user keeps a
        // separate saved background.
        selectedUrl = mContext.getSharedPreferences(SPConfig.getString("sp_userid", "") + "bg_resource", Context.MODE_PRIVATE)
                .getString("bg_url", "");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BusinessCards card = mData.get(position);
        Glide.with(mContext).load(card.getCardImage()).into(holder.ivCard);
        // A card without an image URL is never marked.
        boolean selected = card.getCardImage() != null && card.getCardImage().equals(selectedUrl);
        holder.ipvCard.setSelect(selected);
        if (selected && mActivity != null) {
            mActivity.setCurrentSelectedItem(holder.ipvCard);
        }
        holder.ipvCard.setOnclickListener(v -> {
            // No notify follows, so rows already drawn keep their mark until rebound; the activity
            // receives the tapped view to change the mark itself.
            selectedUrl = card.getCardImage();
            if (mActivity != null) {
                mActivity.onItemSelected(holder.ipvCard, card.getCardImage(), card.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        ImagePikerView ipvCard;
        ImageView ivCard;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root is the picker view, so the holder casts itemView instead of
            // looking it up.
            ipvCard = (ImagePikerView) itemView;
            ivCard = itemView.findViewById(R.id.iv_image);
        }
    }
}
