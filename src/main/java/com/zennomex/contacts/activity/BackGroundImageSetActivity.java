/*
 * Previews a business card built from intent extras and lets the user choose its background: one
 * of two bundled drawables, or a server card from a two-column grid. A bundled pick sets
 * mResourceId, and a remote pick sets mUrl and mCardId. changeState keeps one ImagePikerView
 * marked through the static currentIPV, which the IBackGroundImageSetActivity callbacks also set.
 * Saving calls the server and, when the server accepts, stores the choice in the presenter and
 * closes the screen. restoreResult reads that stored choice back when the screen opens.
 */
package com.zennomex.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.BusinessCards;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.ImagePikerView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.BusinessCardsAdapter;
import com.zennomex.contacts.net.ApiService;
import com.zennomex.contacts.presenter.BackGroundImageSetPresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BackGroundImageSetActivity extends BaseActivity<BackGroundImageSetPresenter, IBackGroundImageSetActivity>
        implements IBackGroundImageSetActivity {
    private static final String TAG = "BackGroundImageSetActiv";
    @BindView(R2.id.ipv_hippius)
    ImagePikerView mIpvHippius;
    @BindView(R2.id.ipv_default)
    ImagePikerView ipv_default;//默认的（固有的）背景图片
    @BindView(R2.id.iv_backgroumd)
    ImageView mBackGroundImg;
    @BindView(R2.id.contact_headBar)
    HeaderBar headerBar;
    @BindView(R2.id.tv_user_name)
    TextView tvName;
    @BindView(R2.id.tv_company)
    TextView tvCompany;
    @BindView(R2.id.tv_position)
    TextView tvPosition;
    @BindView(R2.id.iv_avatar_photo)
    ImageView ivAvatar;
    @BindView(R2.id.rlv_other_bg)
    RecyclerView recyclerView;
    //将当前被选中的图片的背景控件放在这，保证同一时刻只有一个背景控件是被点击状态
    public static ImagePikerView currentIPV;

    @Override
    protected Object setLayout() {
        return R.layout.contact_businesscard_bg_set;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    private String name;
    private String userPhotoImgUrl;
    private String company;
    private String position;
    /**
     * HTTP 204 No Content. The save call treats only this status as success, so a 200 reply leaves
     * the screen open without storing the URL.
     */
    private int SAVED_BG_CODE = 204;
    /**
     * -1 means no bundled drawable is chosen; otherwise it holds the R.drawable id shown in the
     * preview.
     */
    private int mResourceId = -1;
    private ApiService apiService;
    /**
     * Order matters: restoreResult maps index 0 to ipv_default and index 1 to mIpvHippius.
     */
    private int[] resources = {
            R.drawable.contact_business_card_bg,//默认的背景
            R.drawable.contact_bg_hippius_big
    };

    /**
     * An empty mUrl means no remote card is chosen; mCardId is -1 in the same case.
     */
    private String mUrl = "";
    private int mCardId = -1;

    @Override
    protected void onBindView(@Nullable Bundle b) {
        // Extras are read before init, which puts them on screen. init creates the list and
        // adapter before getAllCards runs, because onGetedAllCards writes its result into them.
        readIntent(getIntent());
        init();
        restoreResult();
        getPresenter().getAllCards();
        ipv_default.setOnclickListener(view -> {
            changeState(ipv_default);
            mBackGroundImg.setImageResource(R.drawable.contact_business_card_bg);
            mResourceId = R.drawable.contact_business_card_bg;
            // Clearing mUrl and mCardId cancels any remote pick, so save takes only the
            // bundled-drawable branch.
            mUrl = "";
            mCardId = -1;
        });
        mIpvHippius.setOnclickListener(view -> {
            changeState(mIpvHippius);
            mBackGroundImg.setImageResource(R.drawable.contact_bg_hippius_big);
            mResourceId = R.drawable.contact_bg_hippius_big;
            mUrl = "";
            mCardId = -1;
        });
        headerBar.setTvRightClickListener(view -> {
            save();
        });
    }

    private void init() {
        tvName.setText(name);
        tvCompany.setText(company);
        tvPosition.setText(position);
        Glide.with(this).load(userPhotoImgUrl).into(ivAvatar);

        mBusinessCards = new ArrayList<>();
        mAdapter = new BusinessCardsAdapter(this, mBusinessCards);
        // Two columns. The adapter holds the same list object that onGetedAllCards later refills
        // in place.
        gridLayoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setActivity(this);
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    private void readIntent(Intent intent) {
        // A missing extra leaves its field null.
        name = intent.getStringExtra("name");
        userPhotoImgUrl = intent.getStringExtra("userPhotoImgUrl");
        company = intent.getStringExtra("company");
        position = intent.getStringExtra("position");
    }

    private void restoreResult() {
        // -1 from the presenter means no drawable was stored. Example: a stored
        // contact_bg_hippius_big matches resources[1], so mIpvHippius is marked and becomes
        // currentIPV.
        if (getPresenter().getBgResultDrawable() != -1) {
            mResourceId = getPresenter().getBgResultDrawable();
            for (int i = 0; i < resources.length; i++) {
                if (mResourceId == resources[i]) {
                    switch (i) {
                        case 0:
                            ipv_default.setSelect(true);
                            currentIPV = ipv_default;
                            break;
                        case 1:
                            mIpvHippius.setSelect(true);
                            currentIPV = mIpvHippius;
                            break;
                    }
                }
            }
            mBackGroundImg.setImageResource(mResourceId);
        }

        // Checked after the drawable, so a stored URL, when present, is loaded over the drawable
        // shown above. It sets neither mUrl nor mCardId, so a later save without a new pick skips
        // the remote branch.
        if (!getPresenter().getBgResultUrl().isEmpty()) {
            String url = getPresenter().getBgResultUrl();
            Glide.with(this).load(url).into(mBackGroundImg);
        }
    }

    private ArrayList<BusinessCards> mBusinessCards;
    private GridLayoutManager gridLayoutManager;
    private BusinessCardsAdapter mAdapter;

    /**
     * Only one branch runs: picking a local image clears mUrl, and picking a card resets
     * mResourceId.
     */
    void save() {
        // The card id goes to the server as text, e.g. 42 becomes "42". The loading indicator is
        // dismissed on any reply or error, but only a 204 stores the URL, shows the toast and
        // finishes.
        if (!mUrl.isEmpty()) {//用户选中了网络背景
            showLoading();
            apiService.saveBussinessCard(String.valueOf(mCardId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<ResponseBody> value) {
                            dismissLoading();
                            if (value.code() == SAVED_BG_CODE) {
                                getPresenter().saveBgResultUrl(mUrl);
                                Toast(Utils.getString(R.string.base_save_success));
                                finish();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Handed to the presenter only once the server confirms the save.
        }
        // Reached when a bundled drawable is chosen, including one restored from the presenter and
        // left unchanged; here any 2xx reply counts as success. If neither a URL nor a drawable is
        // chosen, save does nothing and the screen stays open.
        if (mResourceId != -1) {//用户选中了本地图片 -> 去除网络背景
            showLoading();
            // Handed over only when the server reports success, which also closes the screen.
            apiService.deleteBussinessCard()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<ResponseBody> value) {
                            dismissLoading();
                            if (value.isSuccessful()) {
                                getPresenter().saveBgResultDrawable(mResourceId);
                                Toast(Utils.getString(R.string.base_save_success));
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static so a later instance does not start out holding a view from this
        // destroyed one.
        currentIPV = null;
    }

    @Override
    protected BackGroundImageSetPresenter createPresenter() {
        return new BackGroundImageSetPresenter(this);
    }


    /**
     * The parameter shadows the static field, so the field is reached as this.currentIPV. The
     * previous view is deselected before the tapped view's isSelect is read, so when both are the
     * same view, the check sees the state that setSelect(false) left.
     */
    private void changeState(ImagePikerView currentIPV) {
        if (this.currentIPV != null) {
            this.currentIPV.setSelect(false);
        }
        if (!currentIPV.isSelect()) {
            currentIPV.setSelect(true);
            this.currentIPV = currentIPV;
        } else {
            currentIPV.setSelect(false);
            this.currentIPV = null;
        }
    }

    @Override
    protected IBackGroundImageSetActivity createView() {
        return this;
    }

    @Override
    public void onItemSelected(ImagePikerView imagePikerView, String url, int cardId) {
        mUrl = url;
        mCardId = cardId;
        // -1 makes save take only the remote branch.
        mResourceId = -1;//使用初始化的数值
        changeState(imagePikerView);//改变状态
        Glide.with(this).load(url).into(mBackGroundImg);
    }

    @Override
    public void setCurrentSelectedItem(ImagePikerView imagePikerView) {
        // Only records the view; its selected state is left to the caller.
        currentIPV = imagePikerView;
    }

    @Override
    public void onGetedAllCards(ArrayList<BusinessCards> bussinessCard) {
        // Clearing first makes each callback replace the list rather than append to it, so a
        // repeated fetch gives no duplicates.
        mBusinessCards.clear();
        mBusinessCards.addAll(bussinessCard);
        mAdapter.notifyDataSetChanged();
    }
}
