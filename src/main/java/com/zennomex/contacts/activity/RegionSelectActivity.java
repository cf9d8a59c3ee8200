/*
 * Lets the user pick a region by drilling down from a country list through region lists fetched by
 * RegionSelectActPresenter, which reports back through onRegionSelectList and onUpdateResponse.
 * Each tap adds a name to the path text in tvSelectRegion and moves the level count
 * selectLevelNum. At the last level (third for China, second elsewhere) the presenter's
 * updateRegion is called instead of fetching another list. A failed request rolls the path back to
 * the snapshot taken before the tap. A successful update returns regionId and the last two path
 * names to the caller that used request code 6.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.widget.SideBarView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.RegionAdapter;
import com.zennomex.contacts.presenter.RegionSelectActPresenter;

import java.util.ArrayList;

/**
 * 地区选择
 */

public class RegionSelectActivity extends BaseActivity<RegionSelectActPresenter, IRegionSelectActivity> implements IRegionSelectActivity {
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.sideBarView)
    SideBarView sideBarView;
    //地区选择显示栏
    @BindView(R2.id.tv_select_region)
    TextView tvSelectRegion;
    //side index 提示视图
    @BindView(R2.id.tvTip)
    TextView tvTip;

    private String mSelectRegionId;

    private RegionAdapter mAdapter;

    private ArrayList<Region> mData = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;

    /**
     * Snaps the target row to the top of the list, so a side-letter jump shows the letter's first
     * row at the top.
     */
    private RecyclerView.SmoothScroller smoothScroller;

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_region_select;
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, RegionSelectActivity.class);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * 页面业务处理
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
        sideBarView.setOnLetterSelectListen(letterSelectListener);
    }

    /**
     * Fixed when a country is tapped, and it decides the level at which updateRegion replaces a
     * list fetch.
     */
    private boolean isChina = false;
    private int selectLevelNum = 0;
    // Path text and level count before the last region tap, put back if its request fails.
    private CharSequence mPrevRegionText;
    private int mPrevLevelNum;

    private void init() {
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        mAdapter = new RegionAdapter(this, mData);
        // Taps go to onItemClick with the adapter position, which indexes mData.
        mAdapter.setOnItemClickListener(this::onItemClick);
        linearLayoutManager = new LinearLayoutManager(this);
        rcvList.setLayoutManager(linearLayoutManager);
        rcvList.setAdapter(mAdapter);

        // The loading indicator is shown before each presenter request, and each callback
        // dismisses it.
        showLoading();
        getPresenter().getCountryList();
    }

    private void onItemClick(int pos) {
        Region region = mData.get(pos);
        if (region.getType() == 1) {
            //国家
            showLoading();

            // China is recognized only by position: the tapped country is the second row and the
            // first row's quick index is "#".
            if (pos == 1 && "#".equals(mData.get(0).getQuickIndex())) {
                //中国
                isChina = true;
            } else {
                isChina = false;
            }
            //中国选择了第二级(第三级可选 1),国外选择第一级(可选第二级 1)
            selectLevelNum = 1;
            // Clears the snapshot, so if this country's list fails to load, the path still shows
            // the country name.
            mPrevRegionText = null;
            getPresenter().getRegionList(region.getCountryId(), "");
            tvSelectRegion.setText(region.getShowName());
        } else if (region.getType() == 2) {
            // The snapshot is taken before the name is appended and the count goes up, so
            // restorePath undoes exactly this tap.
            mPrevRegionText = tvSelectRegion.getText();
            mPrevLevelNum = selectLevelNum;
            tvSelectRegion.setText(tvSelectRegion.getText() + " " + region.getShowName());
            selectLevelNum++;
            //取明细
            showLoading();
            // Example for China: a country tap sets the level to 1, the first region tap makes it
            // 2 and fetches the next list, and the next tap makes it 3 and calls updateRegion.
            // Elsewhere, the first region tap makes it 2 and calls updateRegion.
            if (isChina && selectLevelNum == 3) {
                //中国只需要选择第三集地区
                getPresenter().updateRegion(region.getRegionId());
                // Kept for onUpdateResponse, which puts it in the result intent.
                mSelectRegionId = region.getRegionId();
            } else if (!isChina && selectLevelNum == 2) {
                //国外只需要第二级地区
                getPresenter().updateRegion(region.getRegionId());
                mSelectRegionId = region.getRegionId();
            } else {
                getPresenter().getRegionList(region.getCountryId(), region.getRegionId());
            }
        }
    }

    @Override
    protected RegionSelectActPresenter createPresenter() {
        return new RegionSelectActPresenter();
    }

    @Override
    protected IRegionSelectActivity createView() {
        return this;
    }

    SideBarView.LetterSelectListener letterSelectListener = new SideBarView.LetterSelectListener() {
        @Override
        public void onLetterSelected(String letter) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(letter);
            // A negative position means no row has that letter, and the list does not move.
            int pos = mAdapter.getLetterPosition(letter);
            if (pos >= 0) {
                moveToPosition(pos);
            }
        }

        @Override
        public void onLetterChanged(String letter) {
            tvTip.setText(letter);
        }

        @Override
        public void onLetterReleased(String letter) {
            tvTip.setVisibility(View.GONE);
        }
    };

    private void moveToPosition(int position) {
        smoothScroller.setTargetPosition(position);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public void onRegionSelectList(boolean isSuccessful, ArrayList<Region> regions, String message) {
        dismissLoading();
        if (isSuccessful) {
            // Success drops the snapshot, so a later failure cannot roll the path back past this
            // list.
            mPrevRegionText = null;
            mData.clear();
            mData.addAll(regions);
            mAdapter.notifyDataSetChanged();
        } else {
            restorePath();
            Toast(message);
        }
    }

    private void restorePath() {
        // Does nothing when there is no snapshot, for example after a country tap or after a
        // successful list load.
        if (mPrevRegionText != null) {
            tvSelectRegion.setText(mPrevRegionText);
            selectLevelNum = mPrevLevelNum;
            mPrevRegionText = null;
        }
    }

    @Override
    public void onUpdateResponse(boolean isSuccessful, String message) {
        dismissLoading();
        if (!isSuccessful) {
            restorePath();
            Toast(message);
            return;
        }
        String tempStr = tvSelectRegion.getText().toString();
        // Example: the path "X Y Z" splits into three parts and gives "Y|Z". With a single part,
        // regionValue stays empty.
        String[] split = tempStr.split(" ");
        String regionValue = "";
        if (split.length >= 2) {
            regionValue = split[split.length - 2] + "|" + split[split.length - 1];
        }
        //返回地区和regionId
        Intent intent = new Intent();
        intent.putExtra("regionId", mSelectRegionId);
        intent.putExtra("region", regionValue);
        setResult(RESULT_OK, intent);
        // Finishing is posted 300 ms later on the text view, after the result has already been
        // set.
        tvSelectRegion.postDelayed(() -> finish(), 300);
    }
}
