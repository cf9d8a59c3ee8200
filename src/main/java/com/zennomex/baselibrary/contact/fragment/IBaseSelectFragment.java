package com.zennomex.baselibrary.contact.fragment;

import com.zennomex.baselibrary.contact.SelectStatus;
import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * A page of the contact picker; adapters ask it how each person is selected.
 */
public interface IBaseSelectFragment extends IBaseFragment {
    SelectStatus getSelectStatus(String userId, String employeeId);

    boolean isUnitSelected(String unitId);
}
