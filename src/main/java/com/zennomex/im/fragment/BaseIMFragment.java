package com.zennomex.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * Base of the IM fragments that build their view themselves in onCreateView, so the layout hooks
 * of BaseFragment are not used.
 */
public abstract class BaseIMFragment<P extends BasePresenter<V>, V extends IBaseFragment> extends BaseFragment<P, V> {

    @Override
    protected Object setLayout() {
        return null;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
    }
}
