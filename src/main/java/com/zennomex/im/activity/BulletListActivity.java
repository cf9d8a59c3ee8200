/*
 * Lists a group's bullets page by page and keeps the in-memory list in step with creates, edits
 * and deletes made in child screens. init gives the presenter the group id, builds the adapter
 * over the bullets list, and requests the first page; load-more requests further pages, and
 * onBulletList appends each page. Request code 2 starts the create screen, and request code 1
 * starts the detail screen. The detail screen answers with result 1 for a delete and result 2 for
 * an edit.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.BulletListAdapter;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.presenter.BulletListActPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class BulletListActivity extends BaseActivity<BulletListActPresenter, IBulletListActivity>
        implements IBulletListActivity, BulletListAdapter.OnItemClick {

    /**
     * The extras keys must match the ones written by startActivity.
     */
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_IS_CREATOR = "extra_is_creator";
    private static final String TAG = "BulletListActivity";

    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    @BindView(R2.id.refresh)
    SmartRefreshLayout refresh;

    private BulletListAdapter mAdapter;
    private String mGroupId;
    private boolean isCreator;
    /**
     * The adapter is built over this list. Every change made here is followed by a notify call so
     * that the rows redraw.
     */
    private ArrayList<Bullet> bullets = new ArrayList<>();

    public static void startActivity(Context context, String groupId, boolean isCreator) {
        Intent intent = new Intent(context, BulletListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_IS_CREATOR, isCreator);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_bullet_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
    }

    private void readIntent(Intent intent) {
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        // whether the user has publish bullet permission
        isCreator = intent.getBooleanExtra(EXTRA_IS_CREATOR, false);
    }

    private void init() {
        // The presenter receives the group id before the first getBulletList call, which depends
        // on it.
        getPresenter().init(mGroupId);

        // Creators get an add button. Other users get no create action, and the empty view's text
        // is blanked.
        if (isCreator) {
            headerBar.setIvRightIcon(R.drawable.base_add);
            headerBar.setIvRightClickListener(this::onCreateClick);
        } else {
            // if the user has no permission to create bullet, clear the empty view text
            emptyView.setText("");
        }

        // The loading indicator is dismissed in onBulletList after the first page answers.
        showLoading();
        mAdapter = new BulletListAdapter(this, bullets, isCreator);
        mAdapter.setOnItemClickListener(this);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        // load the first page
        getPresenter().getBulletList(false);

        // Pull-to-refresh is turned off. New data arrives only through load-more and through
        // results from child screens.
        refresh.setEnableRefresh(false);
        refresh.setOnLoadMoreListener(this::onLoadMore);
        refresh.setPrimaryColorsId(R.color.main_color, R.color.main_color);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // load more data
        getPresenter().getBulletList(true);
    }

    private void onCreateClick(View view) {
        // create bullet
        BulletCreateActivity.startActivity(this, mGroupId, 2);
    }

    @Override
    protected BulletListActPresenter createPresenter() {
        return new BulletListActPresenter();
    }

    @Override
    public void onBulletList(boolean success, ArrayList<Bullet> bulletList, String message) {
        // finishLoadMore runs before the success check, so the footer stops on a failed page as
        // well.
        refresh.finishLoadMore();
        dismissLoading();

        if (!success) {
            Toast(message);
            return;
        }

        // Pages accumulate: each successful response is appended to the bullets already shown.
        bullets.addAll(bulletList);
        mAdapter.notifyDataSetChanged();

        // if success and empty, show the empty view
        if (!success || bullets.size() == 0) {
            // The empty view is shown only when no bullets have loaded so far. This path never
            // hides it.
            showEmptyView(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 returns a new bullet from the create screen. Request 1 returns from the detail
        // screen: result 1 carries a deleted id, and result 2 carries an edited bullet, which is
        // also inserted at the top.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // get the create bullet
            onBulletCreate(data.getParcelableExtra(Intent.EXTRA_RETURN_RESULT));
        } else if (requestCode == 1 && resultCode == 1) {
            // get the deleted bullet id
            onBulletDelete(data.getStringExtra(Intent.EXTRA_RETURN_RESULT));
        } else if (requestCode == 1 && resultCode == 2) {
            // get the edit bullet content
            onBulletCreate(data.getParcelableExtra(Intent.EXTRA_RETURN_RESULT));
        }
    }

    private void onBulletCreate(Bullet bullet) {

        // Inserts at the top, then rebinds every row so that position-dependent content refreshes.
        bullets.add(0, bullet);
        mAdapter.notifyItemInserted(0);
        mAdapter.notifyItemRangeChanged(0, bullets.size());

        // After an insert the size is at least 1, so this always hides the empty view.
        showEmptyView(bullets.size() == 0);
    }

    private void onBulletDelete(String bulletId) {
        // A negative position means the id is not in the list, and the result is ignored.
        int position = mAdapter.getPositionById(bulletId);
        if (position < 0) return;

        bullets.remove(position);
        mAdapter.notifyItemRemoved(position);
        // Rebinds the rows that shifted up. For example, with 5 bullets, removing position 1
        // leaves 4, so the range is (1, 3).
        mAdapter.notifyItemRangeChanged(position, bullets.size() - position);

        if (bullets.size() == 0)
            showEmptyView(true);
    }

    private void showEmptyView(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // For non-creators the empty text is blanked each time the view is shown.
        if (!isCreator) emptyView.setText("");
    }

    @Override
    public void onAvatarClick(int position) {

    }

    @Override
    public void onContentClick(int position) {
        // set bullet has read
        boolean isRead = getPresenter().setRead(bullets.get(position));
        // When setRead returns true, the list redraws after 200 ms and the detail screen receives
        // false, so it asks the server to mark the bullet read. When setRead returns false, the
        // detail screen skips that call.
        if (isRead) rcvList.postDelayed(() -> mAdapter.notifyDataSetChanged(), 200);

        // show bullet detail
        BulletDetailActivity.startActivity(this, mGroupId, isCreator, bullets.get(position), !isRead, 1);
    }

    @Override
    public void onReadListClick(int position) {
        // get bullet read status
        BulletReadListActivity.startActivity(this, mGroupId, bullets.get(position).getId());
    }

    @Override
    protected IBulletListActivity createView() {
        // The activity itself is the view interface that the presenter calls back into.
        return this;
    }
}
