package com.zennomex.baselibrary.filemanager;

import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * View of the local file picker; the presenter needs no callbacks from it.
 */
public interface IFileSelectFragment extends IBaseFragment {
}
