/*
 * Runs the contact search screen. Each edit of the box restarts a 300 ms timer, and when it fires
 * the presenter searches the trimmed text. Staff and unit replies return through onContactSearch
 * and onUnitSearch. takeResult drops failed or stale replies and fills the two lists that
 * SearchResultAdapter reads directly. updateViews then chooses between the history chips, the
 * results and the empty view. Picking a result first hands the box's text to the presenter's
 * history, then opens the staff or unit screen.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.adpter.SearchHistoryAdapter;
import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.SearchResultAdapter;
import com.zennomex.contacts.presenter.ContactSearchActPresenter;

import java.util.ArrayList;

/**
 * Live search of staff and units across the user's companies. With an empty box the recent
 * keywords show; a keyword is remembered when one of its results is opened.
 */
public class ContactSearchActivity extends BaseActivity<ContactSearchActPresenter, IContactSearchActivity>
        implements IContactSearchActivity, SearchResultAdapter.OnResultClickListener {

    @BindView(R2.id.rlt_bar)
    RelativeLayout rltBar;
    @BindView(R2.id.edt_search)
    EditText edtSearch;
    @BindView(R2.id.ll_history)
    LinearLayout llHistory;
    @BindView(R2.id.rcv_search_history)
    RecyclerView rcvSearchHistory;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.border_top)
    View borderTop;
    /**
     * Besides showing progress, its visibility marks a search as pending, and updateViews reads it
     * to hold back the empty view.
     */
    @BindView(R2.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R2.id.iv_search)
    ImageView ivSearch;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    /**
     * Recent keywords shown as chips; the same list backs searchHistoryAdapter and is passed to
     * the presenter's history methods, after which that adapter is refreshed.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * These two list instances are handed to mAdapter, so they must only be cleared or filled in
     * place, never reassigned, or the adapter would keep drawing stale rows.
     */
    private ArrayList<ContactSearch.Employee> employees = new ArrayList<>();
    private ArrayList<ContactSearch.Unit> units = new ArrayList<>();
    /**
     * True while the server reports more rows than are held; both flags go to the adapter on every
     * reply because it redraws both sections at once.
     */
    private boolean moreEmployees;
    private boolean moreUnits;
    private SearchResultAdapter mAdapter;
    /**
     * Created in onBindView on the main looper; it must exist before the first text change, which
     * uses it to delay searches.
     */
    private Handler handler;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ContactSearchActivity.class));
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_search;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // keyboardEnable lets the layout react to the soft keyboard so the list is not hidden
        // under it.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).init();
        handler = new Handler(getMainLooper());

        // History is read once here; later changes arrive by mutating tags and notifying the
        // adapter.
        tags.addAll(getPresenter().getHistorySearch());
        searchHistoryAdapter = new SearchHistoryAdapter(this, tags);
        searchHistoryAdapter.setOnItemClickListener(this::onTagItemClick);
        // Row direction with wrapping lays the keyword chips left to right, moving to a new line
        // when one is full.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        rcvSearchHistory.setLayoutManager(manager);
        rcvSearchHistory.setAdapter(searchHistoryAdapter);

        mAdapter = new SearchResultAdapter(this, employees, units);
        mAdapter.setOnResultClickListener(this);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        // The box starts empty, so this shows the history block if any keyword is stored.
        updateViews();
    }

    /**
     * Trimming makes a box of only spaces count as empty, so "  " shows history and runs no
     * search.
     */
    private String getKeyword() {
        return edtSearch.getText().toString().trim();
    }

    /**
     * History with an empty box, otherwise the results, or the empty view once a search for the
     * box's text found nothing.
     */
    private void updateViews() {
        boolean searching = getKeyword().length() > 0;
        llHistory.setVisibility(!searching && tags.size() > 0 ? View.VISIBLE : View.GONE);
        rcvList.setVisibility(searching ? View.VISIBLE : View.GONE);
        borderTop.setVisibility(searching ? View.VISIBLE : View.GONE);
        // Waiting for the spinner to hide keeps the empty view away mid-search; typing "ab" shows
        // the spinner with empty lists and no empty view, and a reply with zero rows hides the
        // spinner and then the empty view appears.
        boolean noResult = searching && progressBar.getVisibility() != View.VISIBLE && employees.isEmpty() && units.isEmpty();
        emptyView.setVisibility(noResult ? View.VISIBLE : View.GONE);
    }

    /**
     * The spinner and the search icon share one slot and are shown alternately.
     */
    private void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        ivSearch.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void onTagItemClick(int position) {
        String tag = tags.get(position);
        // Setting the text fires onSearchChanged, so tapping a chip starts a search just as typing
        // would; the cursor then moves to the end.
        edtSearch.setText(tag);
        edtSearch.setSelection(tag.length());
    }

    /**
     * Each change waits for typing to pause 300 ms; only the last text is searched.
     */
    @OnTextChanged(value = R2.id.edt_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchChanged(Editable editable) {
        // Cancelling the pending run means only the text present 300 ms after the last change is
        // searched: typing "a" then "ab" within that time searches only "ab".
        handler.removeCallbacks(searchRunnable);
        if (getKeyword().length() == 0) {
            showProgressBar(false);
            // Clearing the box empties both sections at once; a reply still in flight is then
            // dropped by takeResult because its keyword no longer matches the box.
            employees.clear();
            units.clear();
            mAdapter.notifyDataSetChanged("", false, false);
        } else {
            showProgressBar(true);
            handler.postDelayed(searchRunnable, 300);
        }
        updateViews();
    }

    /**
     * The keyword is read when the timer fires, not when it was posted.
     */
    private Runnable searchRunnable = () -> getPresenter().search(getKeyword());

    @Override
    public void onContactSearch(boolean isSuccess, ContactSearch<ContactSearch.Employee> result, String keyword, String message, boolean isLoadMore) {
        if (takeResult(isSuccess, result, keyword, message, isLoadMore, employees)) {
            // Example: a total of 25 with 20 held keeps the "more" row; after a further page
            // brings 25 it disappears.
            moreEmployees = employees.size() < result.getTotalElements();
            mAdapter.notifyDataSetChanged(keyword, moreEmployees, moreUnits);
            updateViews();
        }
    }

    @Override
    public void onUnitSearch(boolean isSuccess, ContactSearch<ContactSearch.Unit> result, String keyword, String message, boolean isLoadMore) {
        if (takeResult(isSuccess, result, keyword, message, isLoadMore, units)) {
            moreUnits = units.size() < result.getTotalElements();
            mAdapter.notifyDataSetChanged(keyword, moreEmployees, moreUnits);
            updateViews();
        }
    }

    /**
     * Puts a search reply into its list (a first page replaces it); false for an error, shown as a toast, and for
     * a reply to text no longer in the box, which is dropped.
     */
    private <T> boolean takeResult(boolean isSuccess, ContactSearch<T> result, String keyword, String message,
                                   boolean isLoadMore, ArrayList<T> list) {
        // The spinner is hidden before any check, so a failed or stale reply still ends the
        // pending state.
        showProgressBar(false);
        if (!isSuccess) {
            Toast(message);
            updateViews();
            return false;
        }
        // Compared against the current trimmed box text, so a slow reply for an older keyword
        // never overwrites newer results.
        if (!getKeyword().equals(keyword)) {
            return false;
        }
        // A first page replaces the section; a further page is appended after the rows already
        // held.
        if (!isLoadMore) {
            list.clear();
        }
        list.addAll(result.getContent());
        return true;
    }

    @Override
    public void onEmployeeClick(ContactSearch.Employee employee) {
        // The keyword is stored before leaving; onResume refreshes the chips when the user comes
        // back.
        getPresenter().putHistorySearch(tags, getKeyword());
        EmployeeActivity.startActivity(this, employee.getUserId(), employee.getTenantId(),
                employee.getEmployeeId(), employee.getEmployeeName(), false);
    }

    @Override
    public void onUnitClick(ContactSearch.Unit unit) {
        getPresenter().putHistorySearch(tags, getKeyword());
        ContactActivity.startActivity(this, unit.getTenantId(), unit.getUnitId());
    }

    @Override
    public void onMoreClick(boolean isUnit) {
        // The keyword must still match the box when the page arrives, or takeResult drops it.
        showProgressBar(true);
        if (isUnit) {
            getPresenter().loadMoreUnit(getKeyword());
        } else {
            getPresenter().loadMore(getKeyword());
        }
    }

    @OnClick(R2.id.tv_delete)
    void onDeleteClick() {
        // updateViews afterwards decides from tags' size whether the history block stays visible.
        getPresenter().clearHistorySearch(tags);
        searchHistoryAdapter.notifyDataSetChanged();
        updateViews();
    }

    @OnClick(R2.id.tv_cancel)
    void onCancelClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history may have grown while a result was open.
        searchHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending run stops a delayed search from reaching the presenter after the
        // screen is gone.
        handler.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    @Override
    protected ContactSearchActPresenter createPresenter() {
        return new ContactSearchActPresenter();
    }

    @Override
    protected IContactSearchActivity createView() {
        return this;
    }
}
