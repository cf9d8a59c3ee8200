/*
 * Full-screen pager for chat images, opened in one of two modes. With a single HImageMessage, it
 * asks HandIM for the conversation's image history before and after that message. It builds the
 * pager from the first FRONT answer and loads more each time the first or last page is selected.
 * With a list and a start position (fromRemote), it shows that list at once. A tap on a photo
 * closes the screen. A long press finds the current image's file, offers to save it, and decodes
 * it for a QR code off the main thread; if one is found, the dialog is shown again with a scan
 * option.
 */
package com.zennomex.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.zxing.client.android.QRCodeUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.decode.IQRCodeProcessor;
import com.zennomex.baselibrary.decode.QRCodeFactory;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.baselibrary.widget.photoview.PhotoViewAttacher;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.adapter.ImageAdapter;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.model.HistoryDirection;
import com.zennomex.im.model.ImageInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.plugin.HackyViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片浏览界面
 *
 */

public class PicturePagerActivity extends BaseActivity {

    /**
     * Intent extra keys; readIntent reads EXTRA_POSITION and EXTRA_IMG_LIST only when
     * EXTRA_FROM_REMOTE is true.
     */
    public static final String EXTRA_IMAGE_MESSAGE = "extra_image_message";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_IMG_LIST = "extra_img_list";
    public static final String EXTRA_FROM_REMOTE = "extra_from_remote";

    @BindView(R2.id.him_view_pager)
    HackyViewPager mViewPager;

    private ImageAdapter mImageAdapter;

    /**
     * The page shown now, kept up to date by pageChangeListener and by the load methods; the
     * long-press handler reads the image at this index.
     */
    private int mCurrentIndex;
    private HImageMessage mHImageMessage;
    /**
     * Stay -1 and null unless readIntent copies them from a single message; until then
     * getConversationImageUris makes no history request.
     */
    private int mConversationType = -1;
    private String mTargetId = null;
    private boolean fromRemote;
    /**
     * Replaced by the list from the intent in fromRemote mode; otherwise stays empty.
     */
    private ArrayList<HImageMessage> data = new ArrayList<>();
    private OptionsPopupDialog optionsPopupDialog;
    /**
     * Text of the last QR code found, used when the scan option is chosen.
     */
    private String mQrCode;

    /**
     * Single-message mode; EXTRA_FROM_REMOTE is not set here, so readIntent reads false.
     */
    public static void startActivity(Context context, HImageMessage hImageMessage) {
        Intent intent = new Intent(context, PicturePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_MESSAGE, hImageMessage);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int position, ArrayList<HImageMessage> imgList, boolean fromRemote) {
        Intent intent = new Intent(context, PicturePagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putParcelableArrayListExtra(EXTRA_IMG_LIST, imgList);
        intent.putExtra(EXTRA_FROM_REMOTE, fromRemote);
        context.startActivity(intent);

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
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_photo;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Light status bar icons over the image background.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        // readIntent must run first, because init branches on fromRemote and uses the message it
        // reads.
        readIntent(getIntent());
        init();
    }

    private void init() {
        mImageAdapter = new ImageAdapter();
        mImageAdapter.setOnPhotoTapListener(tapListener);
        mImageAdapter.setOnLongClickListener(onLongClickListener);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // Marks that the pager has not been built yet. onImgList builds it on the first FRONT
        // answer and then clears this flag.
        mImageAdapter.setFirstTime(true);

        if(fromRemote){
            initData();
        }else{
            // Both directions are asked around the opened message. Only a FRONT answer while
            // firstTime is set adds the opened image and attaches the adapter to the pager.
            getConversationImageUris(mHImageMessage.getMessageId(), HistoryDirection.FRONT);
            getConversationImageUris(mHImageMessage.getMessageId(), HistoryDirection.BEHIND);
        }
    }

    /**
     * Builds one ImageInfo per message, preferring the local URI over the remote one and skipping
     * messages with no thumbnail. Each element must be an HImageMessage, since it is cast without
     * a check.
     */
    private void initData(){
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        for (MessageType msg : data) {
            HImageMessage msg1 = (HImageMessage) msg;
            Uri uri = msg1.getLocalUri() == null ? msg1.getRemoteUri() : msg1.getLocalUri();
            if (msg1.getThumbUri() == null) continue;
            if (msg1 == null) continue;
            imageInfoList.add(new ImageInfo(msg1.getMessageId(), msg1.getThumbUri(), uri));
        }
        mImageAdapter.addData(imageInfoList, true);
        mViewPager.setAdapter(mImageAdapter);
        // Set after setAdapter, so the start position from the intent refers to the loaded pages.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * 查询会话中图片消息,获得图片消息的uri列表.
     */
    private void getConversationImageUris(String id, final int direction) {
        // Returns silently in fromRemote mode, or when the opened message was missing.
        if (mConversationType < 0 || mTargetId == null)
            return;
        HandIM.getImgHistoryMessages(mConversationType, mTargetId, id, direction, new ResultCallback<List<MessageType>>() {
            @Override
            public void onSuccess(int requestCode, List<MessageType> data) {
                if (data != null && data.size() >= 0) {
                    onImgList(data, direction);
                }
            }

            @Override
            public void onError(int code, String message) {
                // If the first FRONT request fails, the pager is still built from an empty list,
                // so the opened image is shown alone.
                if (direction == HistoryDirection.FRONT && mImageAdapter.isFirstTime()) {
                    onImgList(new ArrayList<MessageType>(), direction);
                }
            }
        });

    }


    /**
     * Turns a history page into ImageInfo entries in the same way as initData, then either builds
     * the pager (first FRONT load) or adds to it.
     */
    private void onImgList(final @NonNull List<MessageType> messages, final int direction) {

            ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
            if (direction == HistoryDirection.FRONT) {
                // Reverses the caller's list in place. The opened image is appended after these
                // entries on the first load.
                Collections.reverse(messages);
            }

            Uri uri1;
            for (MessageType msg : messages) {
                HImageMessage msg1 = (HImageMessage) msg;
                Uri uri = msg1.getLocalUri() == null ? msg1.getRemoteUri() : msg1.getLocalUri();
                if (msg1.getThumbUri() == null) continue;
                if (msg1 == null) continue;
                imageInfoList.add(new ImageInfo(msg1.getMessageId(), msg1.getThumbUri(), uri));
            }

            // Example: the first FRONT load returns 3 images, the opened one is appended to make
            // 4, and the pager starts at index 3, the opened image. With no history the list holds
            // only the opened image, at index 0.
            if (direction == HistoryDirection.FRONT && mImageAdapter.isFirstTime()) {
                uri1 = mHImageMessage.getLocalUri() == null ? mHImageMessage.getRemoteUri() : mHImageMessage.getLocalUri();
                imageInfoList.add(new ImageInfo(mHImageMessage.getMessageId(), mHImageMessage.getThumbUri(), uri1));
                mImageAdapter.addData(imageInfoList, direction == HistoryDirection.FRONT);
                mViewPager.setAdapter(mImageAdapter);
                mImageAdapter.setFirstTime(false);
                mViewPager.setCurrentItem(imageInfoList.size() - 1);
                mCurrentIndex = imageInfoList.size() - 1;
            } else if (imageInfoList.size() > 0) {
                mImageAdapter.addData(imageInfoList, direction == HistoryDirection.FRONT);
                mImageAdapter.notifyDataSetChanged();
                if (direction == HistoryDirection.FRONT) {
                    // After a FRONT load the current page becomes the count added; for example, 5
                    // images added while on page 0 moves to page 5.
                    mViewPager.setCurrentItem(imageInfoList.size());
                    mCurrentIndex = imageInfoList.size();
                }
            }

    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reaching the last page asks for images after it (BEHIND), and reaching page 0 asks
            // for images before it (FRONT). With a single page, position 0 is also the last, so
            // only BEHIND is requested.
            mCurrentIndex = position;
            if (position == mImageAdapter.getCount() - 1) {
                getConversationImageUris(mImageAdapter.getItem(position).getMessageId(), HistoryDirection.BEHIND);
            } else if (position == 0) {
                getConversationImageUris(mImageAdapter.getItem(position).getMessageId(), HistoryDirection.FRONT);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private PhotoViewAttacher.OnPhotoTapListener tapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap anywhere on the photo closes the viewer.
            onBackPressedSupport();
        }

        @Override
        public void onOutsidePhotoTap() {

        }
    };

    /**
     * 图片长按事件
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Uses the tracked page index, not the pressed view, to choose the image.
            final ImageInfo imageInfo = mImageAdapter.getImageInfo(mCurrentIndex);
            if (imageInfo == null) {
                return true;
            } else {
                Uri imageUri = imageInfo.getLargeImageUri();
                final File cacheFile;
                // A URI that does not start with "http" is read as a local file path. Remote
                // images are looked up through FileUtils.getCacheFile, and if no file exists a
                // toast is shown and no dialog opens.
                if (!imageUri.toString().startsWith("http")) {
                    cacheFile = new File(imageUri.getPath());

                } else {
                    cacheFile = FileUtils.getCacheFile(imageUri.toString());

                }
                if (cacheFile != null && cacheFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                    if(bitmap!=null){
                        // QR decoding runs on an IO thread and its result comes back on the main
                        // thread. The save-only dialog at the next step is shown right away and
                        // replaced only if a code is found.
                        Observable.create((ObservableOnSubscribe<String>) emitter ->
                                emitter.onNext(QRCodeUtil.syncDecodeQRCode(bitmap)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(s-> onQRCodeResult(s,cacheFile),this::onQRCodeError);
                    }
                    showSaveDialog(cacheFile,false);
                } else {
                    PicturePagerActivity.this.Toast("file not exist");
                    return true;
                }
                return true;
            }
        }

        private void onQRCodeResult(String rawResult, File cacheFile){
            // An empty decode result leaves the save-only dialog open.
            if (StringUtils.isEmpty(rawResult)) {
                return ;
            }
            mQrCode = rawResult;
            // The open save-only dialog is dismissed before the two-option one is shown, so only
            // one is on screen.
            if (optionsPopupDialog!=null){
                optionsPopupDialog.dismiss();
            }
            showSaveDialog(cacheFile,true);
        }

        private void onQRCodeError(Throwable throwable){

        }
    };

    /**
     * Option 0 copies the file into a folder on external storage under a millisecond-timestamp
     * .jpg name, and toasts the path. Option 1 exists only when isQrCode is true and hands mQrCode
     * to the processor the factory picks; if it picks none, nothing happens.
     */
    private void showSaveDialog(File cacheFile,boolean isQrCode) {
        String[] options = {HandIM.getString(R.string.him_save_picture)};
        optionsPopupDialog = OptionsPopupDialog.newInstance(this, isQrCode?new String[]{HandIM.getString(R.string.him_save_picture),HandIM.getString(R.string.him_scan_qrcode)}:options)
                .setOptionsPopupDialogListener((which)-> {
                    if(which==0) {
                        File extDir = Environment.getExternalStorageDirectory();
                        File imageDir = new File(extDir, "/HIPPIUS/hippius_image/");
                        if (!imageDir.exists()) {
                            imageDir.mkdirs();
                        }
                        String filename = System.currentTimeMillis() + ".jpg";
                        FileUtils.copyFile(cacheFile, imageDir.getPath() + File.separator, filename);
                        // Media-scans the copy so it shows up in media listings.
                        MediaScannerConnection.scanFile(this, new String[]{imageDir.getPath() + File.separator + filename}, null, null);
                        Toast.makeText(this, String.format(getString(R.string.him_save_picture_at), imageDir.getPath() + File.separator + filename), Toast.LENGTH_SHORT).show();
                    }else if(which==1){
                        IQRCodeProcessor iqrCodeProcessor = QRCodeFactory.getQRCodeProcessor(mQrCode);
                        if(iqrCodeProcessor!=null){
                            iqrCodeProcessor.process(this,mQrCode);
                        }
                    }
                });
        optionsPopupDialog.show();
    }

    private void readIntent(Intent intent) {
        // Missing extra means false, the single-message mode.
        fromRemote = intent.getBooleanExtra(EXTRA_FROM_REMOTE,false);
        if(fromRemote){
            mCurrentIndex = intent.getIntExtra(EXTRA_POSITION, 0);
            data = intent.getParcelableArrayListExtra(EXTRA_IMG_LIST);
        }else{
            mHImageMessage = intent.getParcelableExtra(EXTRA_IMAGE_MESSAGE);
            if (mHImageMessage != null) {
                // The conversation type and target id are kept for getConversationImageUris, which
                // skips its request while they are unset.
                mConversationType = mHImageMessage.getConversationType();
                mTargetId = mHImageMessage.getTargetId();
            }
        }
    }

}
