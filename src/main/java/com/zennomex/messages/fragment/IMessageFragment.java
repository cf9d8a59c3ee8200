package com.zennomex.messages.fragment;

import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * The Messages tab: the primary tenant's groups with the IM conversations, sorted, and the other
 * tenants with their groups.
 */
public interface IMessageFragment extends IBaseFragment {
    void onMsgGroups(ArrayList<MsgGroupInfo> groups, ArrayList<TenantMsgGroup> otherTenants);

    void onError(String msg);
}
