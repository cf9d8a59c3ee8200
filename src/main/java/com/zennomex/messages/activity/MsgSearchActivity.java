/*
 * Search screen with a list of past search terms and a tabbed pager of result pages. init loads
 * the history from the presenter, attaches it to a flexbox-wrapped list and sets up the pager with
 * custom tab views. Each edit of the search box switches between history and results through
 * updateHistory and restarts a 100 ms timer; when the timer fires, the pager adapter searches the
 * current text. Tapping a history tag fills the box, which goes through the same path. changePage,
 * showProgressBar, getSearchKey and putCurrentHistory are public and not called within this class.
 */
package com.zennomex.messages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.adpter.SearchHistoryAdapter;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.MsgSearchPagerAdapter;
import com.zennomex.messages.presenter.MsgSearchActPresenter;

import java.util.ArrayList;

/**
 *搜索界面
 *
 */

public class MsgSearchActivity extends BaseActivity<MsgSearchActPresenter, IMsgSearchActivity> implements IMsgSearchActivity {
  @BindView(R2.id.tab_menu) TabLayout tabMenu;
  @BindView(R2.id.view_pager) ViewPager viewPager;
  @BindView(R2.id.edt_search) EditText edtSearch;
  @BindView(R2.id.rcv_search_history) RecyclerView rcvSearchHistory;
  @BindView(R2.id.ll_history) LinearLayout llHistory;
  @BindView(R2.id.progressbar) ProgressBar progressBar;
  @BindView(R2.id.iv_search) ImageView ivSearch;

  /**
   * History terms as returned by the presenter; the same list is given to the history adapter and
   * to the presenter's clear and put calls.
   */
  private ArrayList<String> tags = new ArrayList<>();
  private SearchHistoryAdapter searchHistoryAdapter;
  /**
   * Main-looper handler that runs the delayed search; init creates it.
   */
  private Handler handler;
  private MsgSearchPagerAdapter mAdapter;

  public static void startActivity(Context activity){
    Intent starter = new Intent(activity, MsgSearchActivity.class);
    activity.startActivity(starter);
  }
  @Override protected int setStatusBarView() {
    return R.id.status_bar_view;
  }

  @Override protected Object setLayout() {
    return R.layout.msg_search_activity;
  }

  @Override protected void onBindView(@Nullable Bundle savedInstanceState){
    init();
  }

  private void init(){
    // Loading history before updateHistory makes the history panel show on open when saved terms
    // exist and the box is empty.
    tags.addAll(getPresenter().getHistorySearch());
    updateHistory();

    searchHistoryAdapter = new SearchHistoryAdapter(this, tags);

    searchHistoryAdapter.setOnItemClickListener(this::onTagItemClick);
    FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
    manager.setFlexDirection(FlexDirection.ROW);
    manager.setFlexWrap(FlexWrap.WRAP);
    rcvSearchHistory.setLayoutManager(manager);
    rcvSearchHistory.setAdapter(searchHistoryAdapter);

    handler = new Handler(getMainLooper());

    mAdapter = new MsgSearchPagerAdapter(this, getSupportFragmentManager());
    viewPager.setAdapter(mAdapter);
    tabMenu.setupWithViewPager(viewPager);
    // Replaces each tab's view with the adapter's custom view; the second argument is true only
    // for the first tab.
    for (int i = 0; i < tabMenu.getTabCount(); i++) {
      tabMenu.getTabAt(i).setCustomView(mAdapter.getCustomView(i, i == 0));
    }
    tabMenu.addOnTabSelectedListener(mAdapter.onTabSelectedListener);
    // A limit equal to the page count keeps every result page alive instead of destroying pages
    // swiped away.
    viewPager.setOffscreenPageLimit(mAdapter.getCount());
  }

  private void onTagItemClick(int pos){
    String s = tags.get(pos);
    // setText fires the bound text watcher, so this also hides the history and schedules a search
    // for the tag.
    edtSearch.setText(s);
    edtSearch.setSelection(s.length());
  }

  private void updateHistory(){
    // History shows only when there are terms and the box is empty; for example, 3 terms and an
    // empty box show the history and hide the pager, and typing "a" reverses that.
    if (tags.size() > 0 && edtSearch.getText().length() == 0) {
      llHistory.setVisibility(View.VISIBLE);
      viewPager.setVisibility(View.GONE);
    } else {
      llHistory.setVisibility(View.GONE);
      viewPager.setVisibility(View.VISIBLE);
    }
  }

  public void changePage(String searchKey){
    int pos = mAdapter.getPosition(searchKey);
    // Switches pages, without animation, only when getPosition returns a value above zero.
    if (pos > 0) {
      viewPager.setCurrentItem(pos, false);
    }
  }

  public void showProgressBar(boolean visibility){
    progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
  }

  public String getSearchKey(){
    return edtSearch.getText().toString();
  }

  /**
   * Reads the box when it runs, not when it is scheduled, so the search always uses the latest
   * text.
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      mAdapter.search(edtSearch.getText().toString());
    }
  };

  @OnTextChanged(value = R2.id.edt_search,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onTextChanged(Editable editable){
    updateHistory();
    // Debounce: typing "a" then "ab" within 100 ms cancels the first run, so only one search, for
    // "ab", runs 100 ms after the last edit.
    handler.removeCallbacks(runnable);
    handler.postDelayed(runnable, 100);
  }

  @OnClick(R2.id.tv_delete)
  void onDelete(View view){
    // The presenter gets the list before it is cleared, so it still sees the terms being removed.
    getPresenter().clearHistorySearch(tags);
    tags.clear();
    updateHistory();
  }

  public void putCurrentHistory(){
    String search = edtSearch.getText().toString();
    // Passes the shared list and the current box text, even if empty, to the presenter.
    getPresenter().putHistorySearch(tags, search);
  }
  @OnClick(R2.id.tv_cancel) void onCancelClick(View view){
    onBackPressedSupport();
  }

  @Override protected MsgSearchActPresenter createPresenter() {
    return new MsgSearchActPresenter();
  }

  @Override protected IMsgSearchActivity createView() {
    return this;
  }
}
