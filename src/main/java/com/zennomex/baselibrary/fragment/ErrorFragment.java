/*
 * Shows the static error layout with no presenter and no view; because both factory methods return
 * null, BaseFragment skips attaching, and onDestroyView skips detaching.
 */
package com.zennomex.baselibrary.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.baselibrary.R;

public class ErrorFragment extends BaseFragment{

    public static ErrorFragment newInstance() {
        ErrorFragment fragment = new ErrorFragment();
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_fragment_error;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {

    }

}
