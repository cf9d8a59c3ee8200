package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Region;

import java.util.ArrayList;

/**
 * The country or region list to pick from, and the result of saving the pick.
 */
public interface IRegionSelectActivity extends IBaseActivity {
    void onRegionSelectList(boolean isSuccessful, ArrayList<Region> regions, String message);

    void onUpdateResponse(boolean isSuccessful, String message);
}
