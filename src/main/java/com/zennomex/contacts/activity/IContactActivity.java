package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;

/**
 * Reports a unit's child units and staff. The last argument is the unit id on success and the
 * error text on failure.
 */
public interface IContactActivity extends IBaseActivity {
    void onUnitInfo(boolean isSuccess, UnitInfo unitInfo, String message);
}
