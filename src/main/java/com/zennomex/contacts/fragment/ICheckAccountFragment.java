package com.zennomex.contacts.fragment;

import com.zennomex.baselibrary.dto.LastCheckKey;
import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * Result of checking the account password, with the key the next step needs.
 */
public interface ICheckAccountFragment extends IBaseFragment {
    void onCheckAccount(boolean success, LastCheckKey lastCheckKey, String msg);
}
