package com.zennomex.baselibrary.contact.fragment;

import com.zennomex.baselibrary.bean.UnitInfo;

/**
 * A unit's child units and staff; the last argument is the unit id on success and the error text
 * on failure.
 */
public interface IContactListFragment extends IBaseSelectFragment {
    void onUnitInfo(boolean success, UnitInfo unitInfo, String message);
}
