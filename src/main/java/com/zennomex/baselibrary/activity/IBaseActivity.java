package com.zennomex.baselibrary.activity;

/**
 * Marker for the view side of an activity's presenter.
 */
public interface IBaseActivity {
}
