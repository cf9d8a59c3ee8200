/*
 * Shows the image and video messages of one conversation in a four-column grid, loaded page by
 * page through ImageVideoActPresenter, and lets the user pick items to forward or save. The target
 * id and conversation type come from the launching intent and are passed unchanged to every
 * getImgList call. Each onImgList result is appended to mData, which the adapter holds, so later
 * pages extend the grid rather than replace it. The header's right text toggles selection mode,
 * and updateSelected shows the selected count on the send button. Saving copies cached image files
 * to external storage on an io thread and reports back on the UI thread.
 */
package com.zennomex.im.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.ImgVideoAdapter;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.presenter.ImageVideoActPresenter;
import com.zennomex.im.widget.ItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * 图片 视频
 */

public class ImgVideoActivity extends BaseActivity<ImageVideoActPresenter, IImgVideoActivity> implements IImgVideoActivity {
    /**
     * Intent keys written by startActivity and read back by readIntent; if the two sides used
     * different strings, the extras would come back as null or the default.
     */
    public static String EXTRA_TARGET_ID = "extra_target_id";
    public static String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";
    private static final String TAG = "ImgVideoActivity";
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.tv_send)
    TextView tvSend;
    @BindView(R2.id.rlt_bottom)
    RelativeLayout rltBottom;
    private ImgVideoAdapter mAdapter;
    /**
     * The adapter is built over this same list in init, and onItemClick reads it with the clicked
     * position, so appending here and notifying the adapter is all that is needed to show new
     * rows.
     */
    private ArrayList<MessageType> mData = new ArrayList<>();

    //会话ID
    private String mTargetId;
    //会话Type
    private int mConversationType;

    /**
     * Packs the conversation id and type as extras so that readIntent can pick them up when the
     * screen starts.
     */
    public static void startActivity(Context context, String targetId, int conversationType) {
        Intent intent = new Intent(context, ImgVideoActivity.class);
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
        return R.layout.him_aty_img_video;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
    }

    private void readIntent(Intent intent) {
        mTargetId = intent.getStringExtra(EXTRA_TARGET_ID);
        // A missing type extra falls back to 1.
        mConversationType = intent.getIntExtra(EXTRA_CONVERSATION_TYPE, 1);
    }

    private void init() {
        mAdapter = new ImgVideoAdapter(this, mData, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // View type 0 spans all four columns and every other type takes one cell. For example, a
        // date row followed by six items lays out as one full-width row, then a row of four, then
        // a row of two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount;
                int mAdapterPosition = mAdapter.getItemViewType(position);
                // 日期条目占满整行
                if (mAdapterPosition == 0) {
                    spanCount = 4;
                } else {
                    spanCount = 1;
                }
                return spanCount;
            }
        });
        // Cells are spaced by the dp_4 dimension.
        rcvList.addItemDecoration(new ItemDecoration(Utils.getDimen(R.dimen.dp_4)));
        rcvList.setLayoutManager(layoutManager);
        rcvList.setAdapter(mAdapter);
        //关闭下拉刷新功能
        refreshLayout.setEnableRefresh(false);
        // Load-more repeats the same getImgList call with the same two arguments; the activity
        // passes no page or offset.
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // The loading state shown here is dismissed in onImgList whether or not the request
        // succeeded.
        showLoading();
        getPresenter().getImgList(mTargetId, mConversationType);
        mAdapter.setOnItemClickListener(this::onItemClick);
        headerBar.setTvRightClickListener(this::onRightClick);
    }

    /**
     * Flips selection mode and redraws every item so each shows or hides its selection state.
     * While selecting, the header offers cancel, and otherwise it offers select. The bottom bar
     * slides to translation 0 while selecting and down by dp_50 otherwise.
     */
    private void onRightClick(View view) {
        mAdapter.setSelectAble(!mAdapter.isSelectAble());
        mAdapter.notifyDataSetChanged();
        headerBar.setTvRightText(mAdapter.isSelectAble() ? Utils.getString(R.string.base_cancel) : Utils.getString(R.string.base_picprev_select));
        rltBottom.animate()
                .translationY(mAdapter.isSelectAble() ? 0 : Utils.getDimen(R.dimen.dp_50))
                .start();
    }

    /**
     * The picture pager only gets image messages, so the adapter position is mapped to an index in
     * that filtered list. Example: with [date, image A, video, image B], tapping position 3 gives
     * index 1. If no message id matches, the pager is not opened.
     */
    private void onItemClick(int position) {
        MessageType type = mData.get(position);
        ArrayList<HImageMessage> imageMessages = new ArrayList<>();
        int index = -1;
        for (MessageType data :
                this.mData) {
            if (data instanceof HImageMessage) {
                imageMessages.add((HImageMessage) data);
                if (data.getMessageId().equals(type.getMessageId())) {
                    index = imageMessages.size() - 1;
                }
            }
        }
        if (index < 0) {
            return;
        }
        PicturePagerActivity.startActivity(this, index, imageMessages, true);
    }

    /**
     * The RefreshLayout argument is ignored; finishLoadMore is called later in onImgList once the
     * presenter answers.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        getPresenter().getImgList(mTargetId, mConversationType);
    }

    @Override
    protected ImageVideoActPresenter createPresenter() {
        return new ImageVideoActPresenter();
    }

    @OnClick(R2.id.tv_save_to_local)
    void saveToLocal(View view) {
        // With nothing selected there is nothing to save, so no permission prompt is shown.
        if (mAdapter.getSelectedList().size() == 0) {
            return;
        }
        // Both storage permissions must be held before writing. If either is missing, they are
        // requested with code 1, and onRequestPermissionsResult resumes with saveFiles once they
        // are granted.
        if (hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            saveFiles();
        } else {
            requestPermissions(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    @OnClick(R2.id.tv_send)
    void send(View view) {
        if (mAdapter.getSelectedList().size() == 0) {
            return;
        }
        // Only image messages are forwarded, and other selected types are left out. Each image's
        // local uri is first pointed at the cache file for its remote uri.
        ArrayList<MessageType> messages = new ArrayList<>();
        for (MessageType type :
                mAdapter.getSelectedList()) {
            if (type instanceof HImageMessage) {
                HImageMessage message = (HImageMessage) type;
                message.setLocalUri(Uri.fromFile(FileUtils.getCacheFile(message.getRemoteUri().toString())));
                messages.add(type);
            }
        }
        // If the selection held no images, no screen is opened.
        if(messages.size()>0) {
            MsgResendActivity.startActivity(this, messages);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request made by saveToLocal. Instead of reading grantResults, the returned
        // permission names are checked again with hasPermissions.
        if (requestCode == 1 && hasPermissions(permissions)) {
            saveFiles();
        }
    }

    /**
     * Walks the selection on an io thread, copies each image whose cache file exists and emits
     * that message. Results are observed through runOnUiThread, so onSave and onComplete run on
     * the UI thread. Images with no cached file are passed over, and onComplete still runs after
     * the loop.
     */
    private void saveFiles() {
        Observable
                .create(emitter -> {
                    for (MessageType type :
                            this.mAdapter.getSelectedList()) {
                        if (type instanceof HImageMessage) {
                            HImageMessage message = (HImageMessage) type;
                            File file = FileUtils.getCacheFile(message.getRemoteUri().toString());
                            if (file.exists()) {
                                saveFile(file, type);
                                emitter.onNext(type);
                            }
                        }
                    }
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(this::runOnUiThread))
                .subscribe(this::onSave, this::onError, this::onComplete);
    }

    private void onSave(Object o) {
        LogUtils.e(TAG, "save");
    }

    private void onComplete() {
        // The folder named in the toast is the same fixed path that saveFile writes to under the
        // external storage root.
        Toast(String.format(Utils.getString(R.string.him_save_picture_at), "/HIPPIUS/hippius_image/"));
    }

    private void onError(Throwable throwable) {

    }

    private void saveFile(File file, MessageType message) {
        if (!(message instanceof HImageMessage)) {
            return;
        }
        File picDir = Environment.getExternalStorageDirectory();
        // mkdirs creates the folder and any missing parents on the first save.
        File path = new File(picDir, "/HIPPIUS/hippius_image/");
        if (!path.exists()) {
            path.mkdirs();
        }
        // The file name is the message id plus .jpg, so saving the same image twice targets the
        // same name. The media scanner is then given the new path so the copy can be indexed.
        String fileName = message.getMessageId() + ".jpg";
        FileUtils.copyFile(file, path.getPath() + File.separator, fileName);
        MediaScannerConnection.scanFile(this, new String[]{path.getPath() + File.separator + fileName}, null, null);
    }

    @Override
    public void onImgList(boolean success, ArrayList<MessageType> data, String msg) {
        dismissLoading();
        refreshLayout.finishLoadMore();
        if (success) {
            this.mData.addAll(data);
        }
        this.mAdapter.notifyDataSetChanged();
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateSelected() {
        int length = mAdapter.getSelectedList().size();
        tvSend.setText(Utils.getString(R.string.base_send) + "(" + length + ")");
    }

    @Override
    protected IImgVideoActivity createView() {
        return this;
    }

}
