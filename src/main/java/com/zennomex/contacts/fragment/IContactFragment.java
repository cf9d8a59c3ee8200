package com.zennomex.contacts.fragment;

import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * Delivers the user's companies with their unit paths, first from the cache, then from the server.
 */
public interface IContactFragment extends IBaseFragment {
    void onMainContactList(boolean isSuccess, ArrayList<ContactMain> contactMains, String msg);
}
