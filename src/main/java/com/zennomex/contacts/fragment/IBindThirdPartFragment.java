/*
 * Callbacks through which a fragment receives the third-party account list and the outcome of each
 * bind or unbind request, with the error message when one fails.
 */
package com.zennomex.contacts.fragment;

import com.zennomex.baselibrary.bean.BindThirdPartInfo;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * Third-party account list, bind and unbind results.
 */
public interface IBindThirdPartFragment extends IBaseFragment {
    void onThirdPartInfos(ArrayList<BindThirdPartInfo> infos);

    void onThirdPartError(String errMessage);

    void onUnBindSuccess();

    void onUnBindError(String errMessage);

    void onBindThirdPartSuccess();

    void onBindThirdPartError(String errMessage);
}
