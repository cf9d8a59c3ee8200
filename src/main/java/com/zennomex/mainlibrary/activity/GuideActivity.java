/*
 * Shows a swipeable guide built from up to five drawables looked up by name, with a circle
 * indicator and a login prompt on the last page. onBindView loads the drawables first, derives the
 * page count NUM from them, and only then installs the adapter. The page-change listener and the
 * adapter both compare positions against NUM - 1 to decide what the final page shows. Two
 * BuildConfig flags decide whether the indicator and the login text may appear.
 */
package com.zennomex.mainlibrary.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.indicator.CircleIndicator;
import com.zennomex.mainlibrary.BuildConfig;
import com.zennomex.mainlibrary.R;
import com.zennomex.mainlibrary.R2;

import java.util.ArrayList;

@Route(path = "/guide/guideactivity")
public class GuideActivity extends BaseActivity {

    @BindView(R2.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R2.id.indicator)
    CircleIndicator circleIndicator;

    @BindView(R2.id.tv_login_now)
    TextView tvLoginNow;
    /**
     * 显示图片数量
     */
    private int NUM = 0;
    /**
     * 要显示的图片,需要正确设置!
     */
    private String[] imageGuides = {"main_guide_0",
            "main_guide_1",
            "main_guide_2",
            "main_guide_3",
            "main_guide_4"};
    private ArrayList<Drawable> imgDrawables = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.main_activity_guide;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        initDrawables();
        NUM = imgDrawables.size();
        // With no drawables no adapter is attached, so the pager stays empty.
        if (imgDrawables.size() == 0) {
            Toast("The number of guide images is wrong,please connect developer");
        } else {
            setPagerAdapter();
        }

        circleIndicator.setViewPager(vpGuide);
        // Only an exact "N" hides the indicator here, so any other value leaves it shown.
        if ("N".equals(BuildConfig.indicatorEnable)) {
            circleIndicator.setVisibility(View.GONE);
        }

        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Entering the last page hides the indicator; with 5 images, for example, this
                // fires at position 4.
                if (position == NUM - 1) {
                    circleIndicator.setVisibility(View.GONE);
                    if ("Y".equals(BuildConfig.guidePageLoginIcon)) {
                        tvLoginNow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Bringing the indicator back requires indicatorEnable to be exactly "Y",
                    // while the initial hide only triggers on "N".
                    if ("Y".equals(BuildConfig.indicatorEnable))
                        circleIndicator.setVisibility(View.VISIBLE);
                    tvLoginNow.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected is not called for the page shown first, so a single-image guide gets its
        // last-page state applied here directly.
        if (NUM == 1) {
            circleIndicator.setVisibility(View.GONE);
            if ("Y".equals(BuildConfig.guidePageLoginIcon)) {
                tvLoginNow.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initDrawables() {
        // The bound 5 matches the length of imageGuides. An unresolved name ends the loop, so if
        // main_guide_2 is missing only two pages load, even when main_guide_3 and main_guide_4
        // exist.
        for (int i = 0; i < 5; i++) {
            Drawable id = Utils.getDrawable(imageGuides[i], Hippius.getApplicationContext());
            //判断没填或填错
            if (id == null) {
                return;
            } else {
                imgDrawables.add(id);
            }
        }
    }


    private void goLoginPage(View view) {

        Utils.login(null);
        // finish() removes the guide from the back stack, so pressing back does not return to it.
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    private void setPagerAdapter() {
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads NUM at call time, after onBindView has already set it.
                return NUM;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.main_guide_item, container, false);
                ImageView imageView = view.findViewById(R.id.iv_view);
                imageView.setImageDrawable(imgDrawables.get(position));
                // Only the last page gets a click handler, attached to its v_click view.
                if (position == NUM - 1) {
                    view.findViewById(R.id.v_click).setOnClickListener(v -> goLoginPage(v));
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are removed when they leave the pager's retained range and are inflated
                // again by instantiateItem when needed.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }
}
