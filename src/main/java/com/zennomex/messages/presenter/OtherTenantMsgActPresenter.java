package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.gen.TMessageGroupDao;
import com.zennomex.messages.activity.IOtherTenantMsgActivity;
import com.zennomex.messages.utils.Utils;

import java.util.ArrayList;

/**
 * The user's tenants other than the primary one, each with its message groups, read from the
 * local TMessageGroup rows that the Messages tab stores.
 */
public class OtherTenantMsgActPresenter extends BasePresenter<IOtherTenantMsgActivity> {

    private String mOwnerId = SPConfig.getString("sp_userid", "");
    private TMessageGroupDao tMessageGroupDao = GreenDaoManager.getInstance().getDaoSession().getTMessageGroupDao();

    /**
     * A new list on every call, so the caller may clear its own list and add this one to it.
     */
    public ArrayList<TenantMsgGroup> getTenantList() {
        return Utils.tMsgGroupsToTenantMsgGroups(tMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.OwnerId.eq(mOwnerId),
                        TMessageGroupDao.Properties.PrimaryTenant.eq(false)).list());
    }
}
