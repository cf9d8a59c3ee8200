/*
 * Lists the link messages of one conversation and opens a tapped link in WebActivity. The first
 * page is requested through initUrlList right after init, and pull-up asks the presenter for more
 * through loadMore. Results arrive in onMsgList, which appends them to the list shared with
 * FileLinkAdapter.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.FileLinkAdapter;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.presenter.LinkSearchActPresenter;
import com.zennomex.webview.WebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkSearchActivity extends BaseActivity<LinkSearchActPresenter, ILinkSearchActivity> implements ILinkSearchActivity {

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    private FileLinkAdapter mAdapter;
    private ArrayList<SearchMessage> mData = new ArrayList<>();
    private int conversationType;
    /**
     * Intent keys shared by startActivity and readIntent.
     */
    public static String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";
    public static String EXTRA_TARGET_ID = "extra_target_id";
    private String targetId;

    public static void startActivity(Activity context, String targetId, int conversationType) {
        Intent intent = new Intent(context, LinkSearchActivity.class);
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
        return R.layout.him_aty_link_search;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
        // Runs after init, so the adapter and listeners already exist when the first results
        // arrive.
        getPresenter().initUrlList(targetId, conversationType);
    }

    private void readIntent(Intent intent) {
        targetId = intent.getStringExtra(EXTRA_TARGET_ID);
        // A missing type extra falls back to 2 here, while ImgVideoActivity defaults to 1.
        conversationType = intent.getIntExtra(EXTRA_CONVERSATION_TYPE, 2);
    }

    private void init() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        mAdapter = new FileLinkAdapter(this, mData);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mAdapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Parses the message content as JSON. For platform RC the link is read from url, for any other
     * platform from msgUrl, and title is read in both cases. For example, content from another
     * platform with title A opens its msgUrl titled A. A missing key or bad JSON raises
     * JSONException, which is only printed, so the tap then does nothing.
     */
    private void onItemClick(int position) {
        SearchMessage message = mData.get(position);
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            WebActivity.startActivity(this,
                    "RC".equals(message.getPlatform()) ? jsonObject.getString("url") : jsonObject.getString("msgUrl"), true,
                    jsonObject.getString("title"), null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        getPresenter().loadMore(targetId, conversationType);
    }

    @Override
    public void onMsgList(boolean success, ArrayList<SearchMessage> data, String msg) {
        refreshLayout.finishLoadMore();
        if (success) {
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected LinkSearchActPresenter createPresenter() {
        return new LinkSearchActPresenter();
    }

    @Override
    protected ILinkSearchActivity createView() {
        return this;
    }
}
