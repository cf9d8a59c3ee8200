/*
 * Shows one type of collected message with pull-to-refresh and paging. load records in loadingMore
 * whether the next onMessages result is appended. It then asks the presenter for the first page of
 * the type from the arguments, or for the next page. onMessages stops both spinners and enables
 * load-more only after a full page. A long press sends an un-collect request tagged with the row
 * position, and onUnCollectMsg uses that position to find the remembered message and remove it.
 * Taps open a link's page or play a voice file through a single MediaPlayer, which is released on
 * destroy.
 */
package com.zennomex.messages.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zennomex.baselibrary.dto.CollectionMessage;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.messages.R;
import com.zennomex.messages.adapter.CollectionAdapter;
import com.zennomex.messages.adapter.OnLongItemClickListener;
import com.zennomex.messages.presenter.CollectionFragPresenter;
import com.zennomex.webview.WebActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One tab of my collection: the collected messages of a type ("all" for every type), 20 a page.
 * A link opens its page and a voice message plays; a long press offers to un-collect.
 */
public class CollectionFragment extends BaseFragment<CollectionFragPresenter, ICollectionFragment> implements ICollectionFragment {

    /**
     * Key of the type argument passed to presenter.init. load reads it from getArguments, so the
     * fragment must be built with newInstance.
     */
    private static final String EXTRA_TYPE = "extra_type";
    /**
     * A page shorter than this is treated as the last one, and load-more is turned off.
     */
    private static final int PAGE_SIZE = 20;

    RecyclerView rcvCollection;
    SmartRefreshLayout refresh;
    EmptyView emptyView;

    private ArrayList<CollectionMessage> mData = new ArrayList<>();
    private CollectionAdapter mAdapter;
    /**
     * Whether the page being loaded follows the ones shown, rather than replacing them.
     */
    private boolean loadingMore;
    private MediaPlayer mediaPlayer;
    /**
     * The message each pending un-collect request was made for, by the position sent with it.
     */
    private final SparseArray<CollectionMessage> pendingUnCollect = new SparseArray<>();

    public static CollectionFragment newInstance(String type) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_collection;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mAdapter = new CollectionAdapter(getContext(), mData);
        mAdapter.setOnItemClickListener(onItemClickListener);
        rcvCollection.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvCollection.setAdapter(mAdapter);
        refresh.setOnRefreshListener(layout -> load(false));
        refresh.setOnLoadMoreListener(layout -> load(true));
        load(false);
    }

    private void load(boolean more) {
        // The mode is stored before the request so that onMessages knows whether to append or
        // replace.
        loadingMore = more;
        if (more) {
            getPresenter().loadMore();
        } else {
            // A refresh re-sends the type and starts again from the first page.
            getPresenter().init(getArguments().getString(EXTRA_TYPE));
        }
    }

    @Override
    protected CollectionFragPresenter createPresenter() {
        return new CollectionFragPresenter();
    }

    @Override
    protected ICollectionFragment createView() {
        return this;
    }

    @Override
    public void onMessages(boolean success, ArrayList<CollectionMessage> messages) {
        // Both spinners are finished on every result, failures included, so neither stays up.
        refresh.finishRefresh();
        refresh.finishLoadMore();
        if (!success) {
            // On failure the list shown is left unchanged.
            Toast(Utils.getString(R.string.base_unknown_error));
            return;
        }
        if (!loadingMore) {
            mData.clear();
        }
        mData.addAll(messages);
        mAdapter.notifyDataSetChanged();
        // For example, 20 messages keep load-more on, while 7 turn it off.
        refresh.setEnableLoadMore(messages.size() >= PAGE_SIZE);
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUnCollectMsg(boolean success, int position, String msg) {
        // The remembered message is removed, not whatever is now at position. Rows may have moved
        // since the request, and removing by object does nothing if the message is already gone.
        CollectionMessage message = pendingUnCollect.get(position);
        // The entry is dropped on success and on failure alike, so the map holds only requests
        // still pending.
        pendingUnCollect.remove(position);
        if (!success) {
            Toast(msg);
            return;
        }
        if (message == null || !mData.remove(message)) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private OnLongItemClickListener onItemClickListener = new OnLongItemClickListener() {
        @Override
        public void onItemClick(int position) {
            CollectionMessage message = mData.get(position);
            // Only an ImgTextMsg with URL content or a VcMsg with voice content reacts. Every
            // other tap does nothing.
            if ("ImgTextMsg".equals(message.getMessageType()) && message.getUrlContent() != null) {
                WebActivity.startActivity(getActivity(), message.getUrlContent().getMsgUrl());
            } else if ("VcMsg".equals(message.getMessageType()) && message.getVoiceContent() != null) {
                playVoice(message.getVoiceContent().getLocalPath());
            }
        }

        @Override
        public void onItemLongClick(int position) {
            // The dialog has a single option, so the callback does not check which one was chosen.
            OptionsPopupDialog.newInstance(getContext(), new String[]{Utils.getString(R.string.msg_un_collect)})
                    .setOptionsPopupDialogListener(which -> {
                        // The message is stored under its position before the request so that the
                        // reply can be matched. A second request for the same position replaces
                        // the entry.
                        pendingUnCollect.put(position, mData.get(position));
                        getPresenter().unCollectMessage(mData.get(position), position);
                    })
                    .show();
        }
    };

    /**
     * Plays a voice file that the presenter has stored; one at a time.
     */
    private void playVoice(String path) {
        if (path == null) {
            return;
        }
        // The previous player is released first, which stops any voice still playing, so only one
        // plays at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // MediaPlayer must be prepared before start. prepare here runs synchronously on the
            // calling thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // A file that cannot be read leaves the new player unstarted. It is released on the
            // next play or on destroy.
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // The player is released here, before the fragment itself is destroyed.
        releasePlayer();
        super.onDestroy();
    }
}
