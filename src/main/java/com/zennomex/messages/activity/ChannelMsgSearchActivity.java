/*
 * Searches the messages of one channel that is passed in as a Parcelable extra. init gives the
 * presenter the entry time and group id and then runs an empty search that lists everything; the
 * search bar and pull-up paging then drive further presenter calls. onMessages merges each reply:
 * a zero limitTime starts a fresh list, anything else appends a page, replies for an outdated
 * keyword are dropped, and a short page ends paging. Clicks are routed by message UI type to a
 * text detail screen, a web page, or an app opened through the ARouter-injected apps provider.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.ChannelMsgListAdapter;
import com.zennomex.messages.presenter.ChannelMsgSearchActPresenter;
import com.zennomex.webview.WebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ChannelMsgSearchActivity extends BaseAppActivity<ChannelMsgSearchActPresenter, IChannelMsgSearchActivity>
        implements IChannelMsgSearchActivity {
    private MsgGroupInfo msgGroupInfo;
    /**
     * Formatted when the screen opens and passed to the presenter with the group id.
     */
    private String enterTime;
    public static final String EXTRA_MSG_GROUP_INFO = "msg_group_info";
    private static final String TAG = "ChannelMsgSearchActivit";
    private ChannelMsgListAdapter mAdapter;
    private ArrayList<Message> mData = new ArrayList<>();
    @Autowired
    IAppsProvider iAppsProvider;
    @BindView(R2.id.search_bar)
    SearchBar searchBar;
    @BindView(R2.id.rcv_channel_list)
    RecyclerView rcvChannelList;
    @BindView(R2.id.refresh_view)
    SmartRefreshLayout refresh;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    public static void startActivity(Activity activity, MsgGroupInfo msgGroupInfo) {
        Intent intent = new Intent(activity, ChannelMsgSearchActivity.class);
        intent.putExtra(EXTRA_MSG_GROUP_INFO, msgGroupInfo);
        activity.startActivity(intent);

    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_channel_search;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Fills the @Autowired provider; it may stay null, which the menu and maintenance lookups
        // check for.
        ARouter.getInstance().inject(this);
        readIntent(getIntent());
        init();

    }

    private void readIntent(Intent intent) {
        // May be null, in which case init skips the presenter's setup.
        msgGroupInfo = intent.getParcelableExtra(EXTRA_MSG_GROUP_INFO);
    }

    private void init() {
        // Pull-down refresh is off; only pull-up load-more is used.
        refresh.setEnableRefresh(false);
        refresh.setOnLoadMoreListener(onLoadMoreListener);
        enterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (msgGroupInfo != null) {
            getPresenter().init(enterTime, msgGroupInfo.getGroupId());
        }
        mAdapter = new ChannelMsgListAdapter(this, mData);
        rcvChannelList.setLayoutManager(new LinearLayoutManager(this));
        rcvChannelList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this::onItemClick);

        // The spinner stays until onMessages reports back.
        searchBar.showProgressBar(true);
        // An empty keyword lists every message in the channel.
        getPresenter().search("");

        searchBar.setCallback(new SearchBar.Callback() {
            @Override
            public void onSearch(String keyWord) {
                // Each new search re-enables paging, since the previous result may have turned it
                // off at its last page.
                refresh.setEnableLoadMore(true);
                // Any keyword StringUtils treats as empty is sent as "".
                if (StringUtils.isEmpty(keyWord)) {
                    getPresenter().search("");
                } else {
                    getPresenter().search(keyWord);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClick() {

            }
        });


    }

    /**
     * Type 2 opens the text detail, types 3 and 4 open the first child's web page, type 7 opens a
     * linked app, and other types do nothing.
     */
    public void onItemClick(int position) {
        Message message = mData.get(position);
        if (message.getUIType() == 2) {
            TextMsgContentActivity.startActivity(this, message, msgGroupInfo.getTenantId());
        } else if (message.getUIType() == 3 ||
                message.getUIType() == 4) {
            this.onChildClickListener(position, 0);
        } else if (message.getUIType() == 7) {
            onMenuApplication(message.getSubmenuId(), message.getContent());
        }
    }

    private void onMenuApplication(String subMenuId, String content) {
        // Nothing happens when the provider is missing, the message has no submenu id, or no app
        // matches it.
        if (iAppsProvider != null && subMenuId != null) {
            Application application = iAppsProvider.getApplicationById(subMenuId);
            if (application != null) {
                application.setPushExtra(content);
                openApplication(application);
            }
        }
    }

    public void onChildClickListener(int groupPosition, int childPosition) {
        String url = "";
        String title = "";
        Message message = mData.get(groupPosition);
        // Type 3 reads from the rtMsgs list and type 4 from urlMsgs; when the list is null or
        // empty, url and title stay "" and the web screen still opens.
        if (message.getUIType() == 3) {
            if (mData.get(groupPosition).getRtMsgs() != null && mData.get(groupPosition).getRtMsgs().size() > 0) {
                url = mData.get(groupPosition).getRtMsgs().get(childPosition).getRtMsgUrl();
                title = mData.get(groupPosition).getRtMsgs().get(childPosition).getTitle();
            }
        } else if (message.getUIType() == 4) {
            if (mData.get(groupPosition).getUrlMsgs() != null && mData.get(groupPosition).getUrlMsgs().size() > 0) {
                url = mData.get(groupPosition).getUrlMsgs().get(childPosition).getRedirectUrll();
                title = mData.get(groupPosition).getUrlMsgs().get(childPosition).getTitle();
            }
        }
        WebActivity.startActivity(this, url, true, title, message, msgGroupInfo.getTenantId());
    }

    @Override
    public void onMessages(ArrayList<Message> list, int limitTime, String keyWord) {
        searchBar.showProgressBar(false);
        // An empty first page with no keyword means the channel has no messages, so the search bar
        // is hidden and the empty view is shown instead.
        if (StringUtils.isEmpty(keyWord) && list.size() == 0 && limitTime == 0) {
            searchBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            //关键字不相同的时候丢弃数据
            if (keyWord != null && !keyWord.equals(searchBar.getSearchText())) {
                if (limitTime != 0) {
                    refresh.finishLoadMore();
                }
                return;
            }

            //数据回调
            if (limitTime == 0) {
                mData.clear();
                mData.addAll(list);
            } else {
                refresh.finishLoadMore();
                mData.addAll(list);
            }

            // Fewer than 15 items means the last page: a page of 8 turns off load-more and appends
            // a blank Message with id "bottom", giving 9 entries.
            if (list.size() < 15) {
                refresh.setEnableLoadMore(false);
                Message message = new Message();
                message.setMessageId("bottom");
                mData.add(message);
            }

            // The adapter's own notify takes the keyword along with the refresh.
            mAdapter.notifyDataSetChanged(keyWord);

        }

    }

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            getPresenter().loadMore();
        }
    };

    @Override
    protected ChannelMsgSearchActPresenter createPresenter() {
        return new ChannelMsgSearchActPresenter();
    }

    @Override
    protected IChannelMsgSearchActivity createView() {
        return this;
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String subMenuId) {
        // With no provider, no maintenance info is returned.
        if (iAppsProvider != null) {
            return iAppsProvider.getMaintenanceInfoByMenuId(subMenuId);
        }
        return null;
    }
}
