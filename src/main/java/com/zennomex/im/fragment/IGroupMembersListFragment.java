package com.zennomex.im.fragment;

import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * View of GroupMembersListFragment.
 */
public interface IGroupMembersListFragment extends IBaseFragment {
}
