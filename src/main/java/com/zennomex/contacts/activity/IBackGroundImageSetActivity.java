/*
 * Callbacks a background picker screen receives: a picked item with its url and position, the
 * current item, and all loaded business cards.
 */
package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.BusinessCards;
import com.zennomex.contacts.ImagePikerView;

import java.util.ArrayList;

public interface IBackGroundImageSetActivity extends IBaseActivity {
    void onItemSelected(ImagePikerView view, String url, int position);

    void setCurrentSelectedItem(ImagePikerView itemView);

    void onGetedAllCards(ArrayList<BusinessCards> defaultCardsReList);
}
