/*
 * Runs the application search screen. Each edit in the text box schedules a debounced search
 * through AppCenter, and the matches fill a list that is shared with its adapter. Past keywords
 * are kept newest first, capped at ten, and stored in SPConfig as one string joined by "&0&". Hot
 * tags arrive through an AppListener that is registered in onBindView and removed in onDestroy.
 * Tapping a tag fills the box, which starts a search through the text-change path. Tapping a
 * result hides the keyboard, records the app's name in the history and opens the app.
 */
package com.zennomex.applications.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zennomex.applications.AppCenter;
import com.zennomex.applications.R;
import com.zennomex.applications.R2;
import com.zennomex.applications.adapter.AppSearchAdapter;
import com.zennomex.applications.adapter.SearchHistoryAdapter;
import com.zennomex.applications.callback.AppListener;
import com.zennomex.applications.callback.OnItemClickListener;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;

import java.util.ArrayList;
import java.util.Collections;

public class AppSearchActivity extends BaseAppActivity {

    public static void startActivity(Activity context){
        context.startActivity(new Intent(context,AppSearchActivity.class));
    }

    @BindView(R2.id.edt_search)
    EditText edtSearch;
    @BindView(R2.id.rlt_bar)
    RelativeLayout rltBar;
    @BindView(R2.id.tv_hot_search)
    TextView tvHotSearch;
    @BindView(R2.id.tv_delete)
    TextView tvDelete;
    @BindView(R2.id.rcv_hot_search)
    RecyclerView rcvHotHistory;
    @BindView(R2.id.rcv_search_history)
    RecyclerView rcvSearchHistory;
    @BindView(R2.id.ll_history)
    LinearLayout llHistory;
    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;
    @BindView(R2.id.tv_search_history)
    TextView tvSearchHistory;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    /**
     * searchHistoryAdapter1 shows hotTags and searchHistoryAdapter shows tags.
     */
    private AppSearchAdapter mSearchAdapter;
    private SearchHistoryAdapter searchHistoryAdapter1;
    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * The adapters hold these same list objects, so the lists are changed in place and never
     * replaced.
     */
    private ArrayList<String> hotTags = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<Application> mSearchApps = new ArrayList<>();
    /**
     * Created in init and used only to delay and cancel the search runnable.
     */
    private Handler mHandler;
    @Override
    protected Object setLayout() {
        return R.layout.app_activity_app_search;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // init must run before the listener is added, because onHotApplications uses
        // searchHistoryAdapter1, which init creates.
        init();
        AppCenter.getInstance().addAppListener(appListener);
        startAnimator();
    }

    private void init(){
        mHandler = new Handler();
        tags.addAll(getHistorySearch());
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        rcvSearchHistory.setLayoutManager(flexboxLayoutManager);
        searchHistoryAdapter = new SearchHistoryAdapter(this,tags);
        searchHistoryAdapter.setOnItemClickListener(onItemClickListener);
        rcvSearchHistory.setAdapter(searchHistoryAdapter);
        // With no saved keywords, the history heading, list and delete button start hidden.
        if (tags.size() == 0){
            setSearchHistoryViewVisible(false);
        }
        FlexboxLayoutManager flexboxLayoutManager1 = new FlexboxLayoutManager(this);
        flexboxLayoutManager1.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager1.setFlexWrap(FlexWrap.WRAP);
        rcvHotHistory.setLayoutManager(flexboxLayoutManager1);
        searchHistoryAdapter1 = new SearchHistoryAdapter(this,hotTags);
        searchHistoryAdapter1.setOnItemClickListener(onItemClickListener1);
        rcvHotHistory.setAdapter(searchHistoryAdapter1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mSearchAdapter = new AppSearchAdapter(this,mSearchApps);
        rcvApps.setLayoutManager(linearLayoutManager);
        rcvApps.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnItemClickListener(onAppItemClickListener);
    }

    private void startAnimator(){
        // Slides the bar and the history panel to a zero offset over 300 ms.
        rltBar.animate().translationX(0).setDuration(300).start();
        llHistory.animate().translationY(0).setDuration(300).start();
    }

    @OnTextChanged(value = R2.id.edt_search,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchChanged(Editable s){
        // Any text hides the whole history panel. Empty text shows it again only when there are
        // history or hot tags, and setSearchHistoryViewVisible still hides the history part if
        // tags is empty.
        if (s.toString().length()>0){
            llHistory.setVisibility(View.GONE);
        }else if (tags.size()>0 || hotTags.size()>0){
            llHistory.setVisibility(View.VISIBLE);
            setSearchHistoryViewVisible(true);
        }

        // debounce the search while the user is typing
        mHandler.removeCallbacks(runnable);
        // For example, typing "a" and then "b" 100 ms apart cancels the first post, so a single
        // search for "ab" runs 400 ms after the "b".
        mHandler.postDelayed(runnable,400);
    }

    private void setSearchHistoryViewVisible(boolean visible){
        // An empty history forces the section hidden, so callers can pass true without checking.
        if (tags.size() == 0){
            visible = false;
        }
        tvSearchHistory.setVisibility(visible?View.VISIBLE:View.GONE);
        rcvSearchHistory.setVisibility(visible?View.VISIBLE:View.GONE);
        tvDelete.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @OnClick(R2.id.tv_cancel)
    public void onCancelClick(View view){
        onBackPressed();
    }

    @OnClick(R2.id.tv_delete)
    public void onHistoryClean(){
        clearHistorySearch();
        setSearchHistoryViewVisible(false);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String keyword = edtSearch.getText().toString();
            // Results are cleared on every run, so an empty keyword leaves the list empty. The
            // empty view is hidden for an empty keyword.
            mSearchApps.clear();
            if (keyword != null && keyword.length() > 0) {
                mSearchApps.addAll(AppCenter.getInstance().search(keyword));
                // The empty view appears only when a non-empty keyword finds no apps.
                emptyView.setVisibility(mSearchApps.size() > 0 ? View.GONE : View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // AppSearchAdapter's refresh takes the keyword along with the changed data.
            mSearchAdapter.notifyDataSetChanged(keyword);
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // Setting the text fires onSearchChanged, so the search runs after the debounce, and
            // the selection puts the cursor after the text.
            edtSearch.setText(tags.get(position));
            edtSearch.setSelection(tags.get(position).length());
        }
    };

    private OnItemClickListener onItemClickListener1 = new OnItemClickListener(){

        @Override
        public void onItemClick(int position) {
            edtSearch.setText(hotTags.get(position));
            edtSearch.setSelection(hotTags.get(position).length());
        }
    };

    private OnItemClickListener onAppItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            hintKeyBoard(edtSearch);
            // The position indexes mSearchApps, which is the list the results adapter displays.
            putHistorySearch(mSearchApps.get(position).getMenuName());
            openApplication(mSearchApps.get(position));
        }
    };
    private AppListener appListener = new AppListener(){

        @Override
        public void onHotApplications(ArrayList<Application> data) {
            // A null list is ignored. Names are appended in order, and the hot heading is hidden
            // only if hotTags is still empty afterwards.
            if (data != null){
                for (Application app : data){
                    hotTags.add(app.getMenuName());
                    searchHistoryAdapter1.notifyDataSetChanged();
                }
                if (hotTags.size() == 0){
                    tvHotSearch.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Moves key to the front and drops the oldest entry past ten. For example, [a,b,c] with b
     * becomes [b,a,c], which is saved as "b&0&a&0&c&0&". An empty key is ignored.
     */
    private void putHistorySearch(String key){
        if (StringUtils.isEmpty(key)){
            return;
        }
        for (String s : tags){
            if (key.equals(s)){
                tags.remove(s);
                // Leaving the loop right after remove avoids the ConcurrentModificationException
                // the next iteration would throw.
                break;
            }
        }
        tags.add(0,key);
        if (tags.size() > 10){
            tags.remove(tags.size() - 1);
        }
        searchHistoryAdapter.notifyDataSetChanged();
        String s = "";
        for (String tag : tags){
            s += tag + "&0&";
        }
        SPConfig.putString("sp_app_search_keys",s);
    }

    private ArrayList<String> getHistorySearch(){

        ArrayList<String> array = new ArrayList<>();
        String s = SPConfig.getString("sp_app_search_keys","");
        // split drops trailing empty strings, so "b&0&a&0&" gives [b,a]. An empty stored string
        // gives [""], which the length check turns into an empty list.
        String[] tags = s.split("&0&");
        if (tags.length > 0 && tags[0].length() > 0){
            Collections.addAll(array,tags);
        }
        return array;
    }

    private void clearHistorySearch(){
        // The list is cleared in place because searchHistoryAdapter holds the same list.
        tags.clear();
        SPConfig.putString("sp_app_search_keys","");
        searchHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onBindView, so AppCenter stops calling into this
        // activity.
        AppCenter.getInstance().removeAppListener(appListener);
    }

    /**
     * Returns quietly if the view, its context or the input manager is missing, and any exception
     * is printed rather than thrown.
     */
    private void hintKeyBoard(View view) {
        try {
            if (view == null || view.getContext() == null) return;
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) return;
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
