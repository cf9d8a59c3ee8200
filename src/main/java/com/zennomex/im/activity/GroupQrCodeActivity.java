/*
 * Shows a group's avatar, name and member count, and renders a join QR code for the group that can
 * be saved as a JPEG or shared as an image message. The IMGroupInfo arrives as an intent extra and
 * is read before any view is filled. QR generation runs on the io scheduler and hands its bitmap
 * to the main thread. Save and share both go through saveImage once the storage permissions are
 * held; when they are not, request codes 1 and 2 mark which action to resume in
 * onRequestPermissionsResult. Every subscription goes into one CompositeDisposable, which is
 * cleared in onDestroy.
 */
package com.zennomex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.client.android.QRCodeUtil;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.model.IMGroupInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class GroupQrCodeActivity extends BaseActivity {

    /**
     * Extra key for the group info: startActivity writes it and readIntent reads it back with
     * getParcelableExtra.
     */
    private static final String EXTRA_GROUP_INFO = "extra_group_info";

    @BindView(R2.id.scrollView)
    ScrollView scrollView;
    @BindView(R2.id.iv_image)
    ImageView ivImage;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_num)
    TextView tvNum;
    @BindView(R2.id.iv_qr_code)
    ImageView ivQRCode;
    @BindView(R2.id.rlt_qr_code)
    RelativeLayout rltQRCode;

    /**
     * Set by readIntent. init and saveImage read it with no null check, so the activity must be
     * started with the extra present.
     */
    private IMGroupInfo imGroupInfo;

    /**
     * Holds the QR and save subscriptions so onDestroy can dispose any still pending.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static void startActivity(Activity act, IMGroupInfo imGroupInfo, int requestCode) {
        Intent intent = new Intent(act, GroupQrCodeActivity.class);
        intent.putExtra(EXTRA_GROUP_INFO, imGroupInfo);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_qr_code;
    }


    /**
     * Neither a presenter nor a view contract is used here; both factories return null.
     */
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
        // readIntent must come first because init reads imGroupInfo straight away.
        readIntent(getIntent());
        init();
    }

    private void init() {
        ImageLoadUtils.loadImage(ivImage,imGroupInfo.getAvatar(),"hipsmsg",R.drawable.base_default_icon);
        tvName.setText(imGroupInfo.getName());
        tvNum.setText(String.format(Utils.getString(R.string.him_total_num_members),imGroupInfo.getCount()));

        // Exceptions thrown inside create reach onQRCodeError. The bitmap is built on an io thread
        // and set on the main thread.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Bitmap>) e -> {
            // The join text is the config_scheme_group_join format filled with the group id,
            // encoded as a QR code of size 280.
            Bitmap bitmap = QRCodeUtil.createQRCode(String.format(Utils.getString(R.string.config_scheme_group_join),imGroupInfo.getId()), 280, null);
            e.onNext(bitmap);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQRCode, this::onQRCodeError);
        compositeDisposable.add(disposable);
    }

    @OnClick(R2.id.tv_save_to_local)
    void onSaveToLocal(View view) {
        // Both storage permissions are needed before the image is written. Otherwise they are
        // requested with code 1, which later resumes the plain save.
        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            saveImage(false);
        } else {
            requestPermissions(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    @OnClick(R2.id.tv_share)
    void onShareClick(View view) {
        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            saveImage(true);
        } else {
            // Code 2 marks the share path, so a later grant calls saveImage(true).
            requestPermissions(2, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the returned permissions rather than reading grantResults. If they are still
        // missing, nothing happens.
        if(requestCode==1&&hasPermissions(permissions)){
            saveImage(false);
        } else if(requestCode==2&&hasPermissions(permissions)){
            saveImage(true);
        }
    }

    private void saveImage(boolean isShare){
        // Subscribes on the main thread, so the capture of rltQRCode, a live view, stays on the UI
        // thread.
        Disposable disposable = Observable.create(e -> {
            // The name is fixed per group; for example, id 1001 gives group_qrcode_1001.jpg, so
            // repeated saves of one group reuse that name.
            String path = FileUtils.viewSaveToImage(rltQRCode, "group_qrcode_" + imGroupInfo.getId() + ".jpg");
            e.onNext(path);
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((path)->{onImageSave((String)path,isShare);},this::onImageError);
        compositeDisposable.add(disposable);
    }

    /**
     * A save only toasts the path. A share wraps the file as both the local and the thumbnail URI
     * of an HImageMessage and opens MsgResendActivity with it.
     */
    private void onImageSave(String path,boolean isShare){
        if(!isShare){
            Toast(String.format(Utils.getString(R.string.him_save_picture_at),path));
        } else {
            HImageMessage message = new HImageMessage();
            message.setLocalUri(Uri.fromFile(new File(path)));
            message.setThumbUri(Uri.fromFile(new File(path)));
            MsgResendActivity.startActivity(GroupQrCodeActivity.this,message);
        }
    }

    private void onImageError(Throwable throwable){
        Toast(throwable.getMessage());
    }

    private void onQRCode(Bitmap bitmap){
        ivQRCode.setImageBitmap(bitmap);
    }

    private void onQRCodeError(Throwable throwable){
        // A failure is only logged, and the QR image view stays empty.
        throwable.printStackTrace();
    }


    private void readIntent(Intent intent) {
        imGroupInfo = intent.getParcelableExtra(EXTRA_GROUP_INFO);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the pending subscriptions, so their callbacks do not reach the views
        // after destroy.
        if(compositeDisposable!=null) {
            compositeDisposable.clear();
        }
        super.onDestroy();
    }
}
