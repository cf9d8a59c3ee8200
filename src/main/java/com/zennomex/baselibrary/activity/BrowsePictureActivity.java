/*
 * Full-screen image viewer that pages through a list of image locations, starting at a given
 * index. The static starters put the index, as a string, and the list into the Intent. onBindView
 * reads them back, clamps the index into the list's range and attaches ImageAdapter to the
 * ViewPager that ButterKnife bound earlier in BaseActivity.onCreate. Each page loads remote
 * locations with Glide directly, and local paths only when the file exists. Both factories return
 * null, so BaseActivity skips the presenter wiring.
 */
package com.zennomex.baselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.R2;

import java.io.File;
import java.util.ArrayList;

public class BrowsePictureActivity extends BaseActivity {
    public static final String CURRENT_INDEX = "current_index";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String URLS = "urls";

    @BindView(R2.id.him_view_pager)
    ViewPager mViewPager;
    private int mCurrentIndex;
    private ArrayList<String> mUrls;

    /**
     * 打开图片查看器
     * @param context   上下文
     * @param index     当前图片的下标
     * @param urls      图片的url
     */
    public static void startActivity(Context context, String index, ArrayList<String> urls) {
        Intent intent = new Intent(context, BrowsePictureActivity.class);
        // The index travels as a String because readIntent parses it with Integer.parseInt, which
        // throws on a null or non-numeric value.
        intent.putExtra(CURRENT_INDEX, index);
        intent.putStringArrayListExtra(URLS,urls);
        context.startActivity(intent);
    }

    public static void startActivity(Context context,Integer index,String url){
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        Intent intent = new Intent(context, BrowsePictureActivity.class);
        // With a single url, any index above 0 is clamped back to 0 in init; for example, 3
        // becomes 0.
        intent.putExtra(CURRENT_INDEX, index.toString());
        intent.putStringArrayListExtra(URLS,urls);
        context.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.browse_aty_photo;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Turns off the dark status-bar font that BaseActivity.onCreate applied.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        readIntent(getIntent());
        init();
    }

    private void init(){
        ImageAdapter adapter = new ImageAdapter();
        // For example, with 3 urls an index of 5 becomes 2 and an index of -1 becomes 0.
        if(mCurrentIndex < 0){
            mCurrentIndex = 0;
        } else if(mCurrentIndex >= mUrls.size()){
            mCurrentIndex = mUrls.size() - 1;
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurrentIndex);
        adapter.notifyDataSetChanged();
    }

    private void readIntent(Intent intent) {
        mCurrentIndex =  Integer.parseInt(intent.getStringExtra(CURRENT_INDEX));
        mUrls = intent.getStringArrayListExtra(URLS);
    }

    /**
     * Returning null here and from createView makes BaseActivity skip attachView.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the list set by readIntent, which onBindView runs before the adapter is
            // attached.
            return mUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_view_image, container, false);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_browse_image);

            //url携带了http 说明是网络路径 直接加载 不然加载本地文件
            if (mUrls.get(position).contains(HTTP)||mUrls.get(position).contains(HTTPS)){
                Glide.with(getApplicationContext())
                        .load(mUrls.get(position))
                        .into(imageView);
            }else {
                File mFile = new File(mUrls.get(position));
                // A missing local file still yields a page, with an empty image view.
                if (mFile.exists()) {
                    Glide.with(getApplicationContext())
                            .load(mFile)
                            .into(imageView);
                }
            }
            // The inflated page is added to the container and returned as its key, so
            // isViewFromObject can match them by identity.
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View container1 = (View) object;
            // The key is the page view that instantiateItem returned, so it can be removed
            // directly.
            container.removeView(container1);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }
}
