package com.zennomex.baselibrary.contact.fragment;

import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * The picker's frame: the selected count and, on confirm, everyone chosen (units expanded).
 */
public interface IContactSelectFragment extends IBaseFragment {
    void setSelectedNum();

    void onSelectUsers(boolean isSuccess, ArrayList<UnitInfo.Employee> list, String errMsg);
}
