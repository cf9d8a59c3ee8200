/*
 * A file picker with two pages, recent files and all files, in a ViewPager backed by
 * IMFilePageAdapter, with a TabLayout using the adapter's custom tab views. The header title
 * follows the selected page. The header's right action collects the selected files from the
 * adapter. One to three files are returned to the caller as an ArrayList<File> and the activity
 * finishes; more than three show a limit dialog instead. The back key goes first to the top
 * fragment.
 */
package com.zennomex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.banner.CommonDialog;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.IMFilePageAdapter;

import java.io.File;
import java.util.ArrayList;

public class IMFileSelectActivity extends BaseActivity {

    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.vp_pager)
    ViewPager viewPager;
    @BindView(R2.id.tb_navigation)
    TabLayout tabNavigation;

    private IMFilePageAdapter pageAdapter;

    /**
     * Started from a Fragment, so the result goes back to that fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment activity,int requestCode){
        Intent intent = new Intent(activity.getContext(),IMFileSelectActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_im_file_select;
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
        init();
    }

    private void init(){
        pageAdapter = new IMFilePageAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);

        // setupWithViewPager builds the tabs from the adapter, so the custom views are set after
        // it. The adapter must give at least two pages, or getTabAt returns null.
        tabNavigation.setupWithViewPager(viewPager);
        tabNavigation.getTabAt(0).setCustomView(pageAdapter.getCustomView(0));
        tabNavigation.getTabAt(1).setCustomView(pageAdapter.getCustomView(1));
        headerBar.setTvRightClickListener(this::onTVRightClick);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gets the recent-files title and any other page the all-files title.
                if(position==0) {
                    headerBar.setTitle(Utils.getString(R.string.him_recent_file));
                } else {
                    headerBar.setTitle(Utils.getString(R.string.him_all_file));
                }
            }
        });
    }

    private void onTVRightClick(View view){
        ArrayList<File> files = pageAdapter.getSelectedFile();
        // For example, 4 selected files show the limit dialog and return nothing, 2 files are
        // returned and finish the activity, and 0 files do nothing.
        if(files.size()>3){
            CommonDialog commonDialog = CommonDialog.newInstance(this,Utils.getString(R.string.him_file_limit_3));
            commonDialog.show();
        } else
        if(files!=null&&files.size()>0){
            Intent intent = new Intent();
            // The ArrayList<File> travels as a Serializable extra.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, files);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The top fragment may consume back first. Default back runs only when it returns false.
        if(!getTopFragment().onBackPressedSupport()){
            super.onBackPressedSupport();
        }
    }
}
