/*
 * Lists the file messages of one conversation, lets the user filter them by a search word and page
 * further with pull-up, and opens a tapped file. The presenter fetches pages and returns them
 * through onMsgList, which appends to mData, the list the adapter shows; a new search clears mData
 * first. Tapping an item reads a url from the message's JSON content, builds a redirect request
 * carrying the access token, and either opens a cached local copy or downloads the file with a
 * progress dialog and opens it when done.
 */
package com.zennomex.im.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownload2Client;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.OpenFileUtil;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.FileLinkAdapter;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.presenter.MsgFileSearchActPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFileSearchActivity extends BaseActivity<MsgFileSearchActPresenter, IMsgFileSearchActivity> implements IMsgFileSearchActivity {
    private static final String TAG = "MsgFileSearchActivity";
    @BindView(R2.id.search_bar)
    SearchBar searchBar;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    @BindView(R2.id.refresh)
    SmartRefreshLayout refreshLayout;

    private String targetId;
    private int conversationType;

    private FileLinkAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it is changed in place and each change is followed
     * by a notify call.
     */
    private ArrayList<SearchMessage> mData = new ArrayList<>();
    public static String EXTRA_TARGET_ID = "extra_target_id";
    public static String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";
    private ProgressDialog progressDialog;

    public static void startActivity(Context context, String targetId, int conversationType) {
        Intent intent = new Intent(context, MsgFileSearchActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_file_search;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        readIntent(getIntent());
        init();
        // The first load passes a null search word, the same as submitting an empty search box.
        getPresenter().initFileList(targetId, conversationType, null);
    }

    private void init() {
        refreshLayout.setEnableRefresh(false);//禁用下拉刷新
        refreshLayout.setEnableLoadMore(true);//启用上拉加载更多
        mAdapter = new FileLinkAdapter(this, mData);
        mAdapter.setOnItemClickListener(this::onItemClick);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        searchBar.setCallback(callback);
    }

    private void onItemClick(int position) {
        String content = mData.get(position).getContent();//{"url": ""}
        try {
            // Content that is not valid JSON or has no "url" key ends in the catch, and nothing
            // opens.
            JSONObject object = new JSONObject(content);
            String url = object.getString("url");
            open(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void open(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String baseUrl = "http://api.files.example:31190/";
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        String encodedUrl;
        try {
            // Percent-encodes the url so its own ? and & characters stay inside the url parameter;
            // for example a/b?x=1 becomes a%2Fb%3Fx%3D1.
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        String newUrl = baseUrl + "hfle/v1/files/redirect-url?" +
                "bucketName=" + "hipsimfile" +
                "&access_token=" + Hippius.getAccessToken() +
                "&url=" + encodedUrl;
        // A non-null result means a copy for this exact request address was stored earlier, so it
        // is opened without downloading.
        String localPath = FileUtils.getLocalPath(newUrl);
        if (localPath != null) {
            OpenFileUtil.openFileByPath(MsgFileSearchActivity.this, localPath);
            return;
        }
        progressDialog = new ProgressDialog(MsgFileSearchActivity.this);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // Downloads into the app's external cache directory; the callbacks below drive the dialog
        // and open the result.
        RetrofitDownload2Client.getInstance().downloadFile(newUrl, getExternalCacheDir().getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onProgress(String url, int progress) {
                // the url carries the access token, so it is not logged
                LogUtils.e(TAG, "download:::" + progress);
                progressDialog.setProgress(progress);
            }

            @Override
            public void onPause(String url) {

            }

            @Override
            public void onCompleted(String url, String filePath) {
                progressDialog.dismiss();
                OpenFileUtil.openFileByPath(MsgFileSearchActivity.this, filePath);
                LogUtils.e(TAG, filePath);
                //缓存url和本地路径
                FileUtils.addLocalPath(url, filePath);
            }

            @Override
            public void onError(String url, String errorMsg) {
                // Nothing is recorded on error, so the next tap goes through the lookup and
                // download again.
                LogUtils.e(TAG, "download:::" + errorMsg);
                progressDialog.dismiss();
                runOnUiThread(() -> Toast(getString(R.string.base_download_fail)));
            }
        });
    }

    private SearchBar.Callback callback = new SearchBar.Callback() {
        @Override
        public void onSearch(String key) {
            // Clearing before the request keeps results for the previous word out of the list; an
            // empty word reloads the unfiltered list by passing null.
            mData.clear();
            mAdapter.notifyDataSetChanged();
            if (StringUtils.isEmpty(key)) {
                getPresenter().initFileList(targetId, conversationType, null);
            } else {
                getPresenter().initFileList(targetId, conversationType, key);
            }
        }

        @Override
        public void onClick() {

        }

        @Override
        public void onCancel() {
            onBackPressedSupport();
        }
    };

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Paging uses the text currently in the box, which may differ from the word last
        // submitted.
        getPresenter().loadMore(targetId, conversationType, searchBar.getSearchText());
    }


    private void readIntent(Intent intent) {
        targetId = intent.getStringExtra(EXTRA_TARGET_ID);
        // Falls back to conversation type 2 when the extra is missing.
        conversationType = intent.getIntExtra(EXTRA_CONVERSATION_TYPE, 2);
    }

    @Override
    protected MsgFileSearchActPresenter createPresenter() {
        return new MsgFileSearchActPresenter();
    }

    @Override
    public void onMsgList(boolean result, ArrayList<SearchMessage> messages, String errorMsg, String searchText) {
        // Load-more is finished first so the footer stops even when the result is then discarded.
        refreshLayout.finishLoadMore();
        if (!(searchText != null && !searchText.equals(searchBar.getSearchText()))) {//结果返回时搜索词已变化则丢弃
            // A null searchText always reaches here; a failed fetch adds nothing but still updates
            // the empty view below.
            if (result) {
                mData.addAll(messages);
                mAdapter.notifyDataSetChanged(searchText);
            }
        } else {
            // Returning here skips the empty view update; for example results for "ab" that arrive
            // after the box reads "abc" end here.
            return;
        }
        // Reflects the whole accumulated list, not just the page that just arrived.
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected IMsgFileSearchActivity createView() {
        return this;
    }
}
