package com.zennomex.baselibrary.fragment;

/**
 * Marker for the view side of a fragment's presenter.
 */
public interface IBaseFragment {
}
