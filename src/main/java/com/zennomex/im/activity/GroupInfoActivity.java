/*
 * Runs the settings screen for one group chat: avatar, name, member count, a row of member
 * previews, and switches for pin to top, do not disturb, saved to contacts, open invite and
 * new-member history. Group data arrives from the HandIM cache at startup and from IMGroupInfo
 * events on RxBus; the RxBus path stores it, hands it to the presenter and refreshes every switch.
 * Changes kept on the server go through the presenter behind a loading indicator, and its
 * callbacks set switches on success or show a toast on failure. A new avatar goes camera or album,
 * then crop, then upload, then group update; disbanding or certain error codes return to the home
 * page.
 */
package com.zennomex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.ClipPictureActivity;
import com.zennomex.baselibrary.rxbus.GroupErrorMessage;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.GetImagePath;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.GroupInfoActPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;

public class GroupInfoActivity extends BaseActivity<GroupInfoActPresenter, IGroupInfoActivity> implements IGroupInfoActivity,
        SwitchView.OnStateChangedListener {
    private static final String TAG = "GroupInfoActivity";
    /**
     * Intent extra key under which startActivity stores the group id and readIntent reads it back.
     */
    private static final String EXTRA_TARGET_ID = "extra_group_info";
    /**
     * Group id from the intent; used for cache lookups, for filtering error events and as the
     * target passed to child screens.
     */
    private String mTargetId;

    @BindView(R2.id.iv_image)
    ImageView ivImage;
    @BindView(R2.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R2.id.tv_group_num)
    TextView tvGroupNum;
    @BindView(R2.id.ll_group_member_container)
    LinearLayout llGroupMemberContainer;
    @BindView(R2.id.switch_top)
    SwitchView switchTop;
    @BindView(R2.id.switch_no_disturb)
    SwitchView switchNoDisturb;
    @BindView(R2.id.switch_to_contact)
    SwitchView switchToContact;
    @BindView(R2.id.tv_quit_group)
    TextView tvQuitGroup;
    @BindView(R2.id.rlt_open_invite)
    RelativeLayout rltOpenInvite;
    @BindView(R2.id.switch_open_invite)
    SwitchView switchOpenInvite;
    @BindView(R2.id.rlt_permission_history)
    RelativeLayout rltPermissionHistory;
    @BindView(R2.id.rlt_group_re_group)
    RelativeLayout rltReGroup;
    @BindView(R2.id.switch_permission_history)
    SwitchView switchPermissionHistory;
    @BindView(R2.id.rlt_group_banned)
    RelativeLayout rltBanned;
    @BindView(R2.id.lyt_barcode)
    LinearLayout lytBarcode;

    /**
     * Latest group info; null until the cache or an RxBus event supplies it, and the switch
     * handlers and the name click do nothing while it is null.
     */
    private IMGroupInfo mIMGroupInfo;
    /**
     * Holds the two RxBus subscriptions made in onBindView so onDestroy can drop them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Directory under the external cache; set in onBindView, so it exists before initHeadIconFile
     * builds its two files inside it.
     */
    private String HEAD_ICON_DIC;
    /**
     * Request code for camera capture; onActivityResult also dispatches on 4 for crop, 5 for
     * album, 6 for rename, 7 for transfer and 8 for the QR screen.
     */
    private final int TAKE_PHOTO_REQUEST_CODE = 3;
    /**
     * Built lazily by initHeadIconFile; the camera writes the full photo here and it becomes the
     * crop source.
     */
    private File headIconFile = null;
    /**
     * Crop output path; uploadImage sends this file, so it must be set before any crop starts.
     */
    private File headClipFile = null;
    private String headFileNameStr = "headIcon.jpg";
    private String clipFileNameStr = "clipIcon.jpg";
    /**
     * Set on each camera launch to the location the capture intent writes to.
     */
    private Uri imageUri;
    private final String IMAGE_TYPE = "image/*";

    public static void startActivity(Activity activity, String targetId) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_activity_group_info;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Plain string concatenation of the cache directory and a subfolder name; nothing is
        // created on disk until initHeadIconFile runs.
        HEAD_ICON_DIC = getExternalCacheDir() + File.separator + "headIcon";
        // The false flag marks RxBus data as authoritative, so it is stored and all switches
        // refresh; this also catches the event this activity posts itself after a rename.
        compositeDisposable.add(RxBus.get().register(IMGroupInfo.class, AndroidSchedulers.mainThread(), imGroupInfo -> onIMGroupInfo(imGroupInfo, false)));
        // Error events for every group arrive here; onGroupMsgError filters them by mTargetId.
        compositeDisposable.add(RxBus.get().register(GroupErrorMessage.class, AndroidSchedulers.mainThread(), this::onGroupMsgError));
        // readIntent must run before init, because init looks up the cache and fetches
        // notification status by mTargetId.
        readIntent();
        init();
    }

    @OnClick(R2.id.rlt_group_bullet)
    void onBulletClick(View view) {
        // Owner status comes from the presenter, which only knows the group after onIMGroupInfo
        // has passed it in via setIMGroupInfo.
        if (mIMGroupInfo != null) {
            BulletListActivity.startActivity(this, mIMGroupInfo.getId(), getPresenter().isGroupOwner());
        }
    }

    @OnClick(R2.id.lyt_barcode)
    void onBarCodeClick(View view) {
        // Shown only while invites are open. Five fields are copied into a fresh object, and
        // request code 8 makes onActivityResult refresh the group on return whatever the result.
        if (mIMGroupInfo != null && mIMGroupInfo.isOpenInvite()) {
            IMGroupInfo groupInfo = new IMGroupInfo();
            groupInfo.setId(mIMGroupInfo.getId());
            groupInfo.setName(mIMGroupInfo.getName());
            groupInfo.setAvatar(mIMGroupInfo.getAvatar());
            groupInfo.setCount(mIMGroupInfo.getCount());
            groupInfo.setOrganizationId(mIMGroupInfo.getOrganizationId());
            GroupQrCodeActivity.startActivity(this, groupInfo, 8);
        }
    }

    //点击搜索
    @OnClick(R2.id.lyt_record)
    void onSearchClick() {
        // Opens message search scoped to this group's id.
        MsgSearchActivity.startActivity(this, mTargetId, 2);
    }

    /**
     * Dismisses the loading indicator for any error event, even one for another group, and only
     * then checks the group id. Codes "501" and "502" also remove the conversation and go home;
     * any other code only shows its message.
     */
    private void onGroupMsgError(GroupErrorMessage message) {
        dismissLoading();
        if (mTargetId != null && mTargetId.equals(message.getGroupId())) {
            if ("501".equals(message.getCode()) || "502".equals(message.getCode())) {
                Toast(message.getMessage());
                HandIM.getInstance().removeConversation(2, mTargetId);
                toHomePage();
            } else {
                Toast(message.getMessage());
            }
        }
    }

    /**
     * Waits 200 ms, then removes the conversation (callers have already done so once), calls
     * onNewMessageReceive with null, and routes to the home page with pageCode "message".
     */
    private void toHomePage() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HandIM.getInstance().removeConversation(2, mTargetId);
                HandIM.getInstance().onNewMessageReceive(null);
                ARouter.getInstance().build("/home/homeactivity").withString("pageCode", "message").navigation(GroupInfoActivity.this);
            }
        }, 200);
    }


    /**
     * Avatar and name always update. With local true (cached copy or local rename) nothing else
     * changes; with local false the group is stored and given to the presenter, loading is
     * dismissed and every switch and owner-only row is rebuilt.
     */
    private void onIMGroupInfo(IMGroupInfo group, boolean local) {
        ImageLoadUtils.loadImage(ivImage, group.getAvatar(), "hipsmsg", R.drawable.base_default_icon);
        tvGroupName.setText(group.getName());
        if (!local && group != null) {
            mIMGroupInfo = group;
            dismissLoading();
            getPresenter().setIMGroupInfo(mIMGroupInfo);
            setView(group);

            // Pin-to-top status is kept as a string, and only the exact value "Y" opens the
            // switch.
            switchTop.setOpened("Y".equals(group.getToTop()));
            switchOpenInvite.setOpened(group.isOpenInvite());
            switchToContact.setOpened(group.isCollected());
            switchPermissionHistory.setOpened(group.getCanNewMemberFindHistory());
            lytBarcode.setVisibility(group.isOpenInvite() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads owner status, quit text and member previews from the presenter, so it must run after
     * setIMGroupInfo.
     */
    private void setView(IMGroupInfo group) {
        tvGroupNum.setText(String.format(Utils.getString(R.string.base_group_member_num), group.getCount()));
        onGroupUser();
        tvQuitGroup.setText(getPresenter().getQuitText());
        // Invite, history, transfer and mute rows are visible only to the group owner and hidden
        // otherwise.
        rltOpenInvite.setVisibility(getPresenter().isGroupOwner() ? View.VISIBLE : View.GONE);
        rltPermissionHistory.setVisibility(getPresenter().isGroupOwner() ? View.VISIBLE : View.GONE);
        rltReGroup.setVisibility(getPresenter().isGroupOwner() ? View.VISIBLE : View.GONE);
        rltBanned.setVisibility(getPresenter().isGroupOwner() ? View.VISIBLE : View.GONE);
    }

    private void readIntent() {
        mTargetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
    }

    /**
     * Shows loading and fills the header from the cache if a copy exists, requesting a refresh
     * only in that case. The local path never dismisses loading, so the indicator stays until an
     * RxBus group event or an error event arrives.
     */
    private void init() {
        showLoading();
        mIMGroupInfo = HandIM.getInstance().getGroupInfo(mTargetId);
        if (mIMGroupInfo != null) {
            HandIM.getInstance().refreshGroupInfo(mTargetId);
            onIMGroupInfo(mIMGroupInfo, true);
        }
        switchTop.setOnStateChangedListener(this);
        switchNoDisturb.setOnStateChangedListener(this);
        switchToContact.setOnStateChangedListener(this);
        switchOpenInvite.setOnStateChangedListener(this);
        switchPermissionHistory.setOnStateChangedListener(this);
        // Do-not-disturb state is fetched on its own; on error the switch keeps whatever state it
        // already had.
        HandIM.getInstance().getNotificationStatus(mTargetId, 2, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(int code, Boolean result) {
                LogUtils.e(TAG,result+":------result");
                switchNoDisturb.setOpened(result);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Pin and do-not-disturb are applied through HandIM and the switch is set here at once. The
     * other three switches go through the presenter behind a loading indicator, and the on...
     * callbacks below set them.
     */
    @Override
    public void toggleToOn(SwitchView view) {
        if (mIMGroupInfo == null) return;
        if (view == switchTop) {
            HandIM.getInstance().updateToTopStatus(mIMGroupInfo.getId(), 2,true);
            view.setOpened(true);
        } else if (view == switchNoDisturb) {
            HandIM.getInstance().updateDNDStatus(mIMGroupInfo.getId(), 2,true);
            view.setOpened(true);
        } else if (view == switchToContact) {
            showLoading();
            getPresenter().saveToContact(mIMGroupInfo.getId());
        } else if (view == switchOpenInvite) {
            showLoading();
            getPresenter().openInvite(true);
        } else if (view == switchPermissionHistory) {
            showLoading();
            getPresenter().canNewMemberFindHistory(true);
        }
    }

    @Override
    public void toggleToOff(SwitchView view) {
        // Mirror of toggleToOn with false; contacts uses deleteFromContact instead of
        // saveToContact.
        if (mIMGroupInfo == null) return;
        if (view == switchTop) {
            HandIM.getInstance().updateToTopStatus(mIMGroupInfo.getId(), 2,false);
            view.setOpened(false);
        } else if (view == switchNoDisturb) {
            HandIM.getInstance().updateDNDStatus(mIMGroupInfo.getId(), 2,false);
            view.setOpened(false);
        } else if (view == switchToContact) {
            showLoading();
            getPresenter().deleteFromContact(mIMGroupInfo.getId());
        } else if (view == switchOpenInvite) {
            showLoading();
            getPresenter().openInvite(false);
        } else if (view == switchPermissionHistory) {
            showLoading();
            getPresenter().canNewMemberFindHistory(false);
        }
    }

    /**
     * Inverts the shown state rather than setting the requested value: off with a successful
     * request becomes on. This relies on the switch still showing its state from before the
     * request.
     */
    @Override
    public void onCanNewFindHistory(boolean success, String message) {
        dismissLoading();
        if (success) {
            switchPermissionHistory.setOpened(!switchPermissionHistory.isOpened());
        } else {
            Toast(message);
        }
    }

    /**
     * Sets an absolute value, unlike the invite and history callbacks, so a repeated success
     * leaves the switch open.
     */
    @Override
    public void onSaveToContact(boolean success, String message) {
        dismissLoading();
        if (success) {
            switchToContact.setOpened(true);
        } else {
            Toast(message);
        }
    }

    @Override
    public void onDeleteFromContact(boolean success, String message) {
        dismissLoading();
        if (success) {
            switchToContact.setOpened(false);
        } else {
            Toast(message);
        }
    }

    /**
     * Inverts like onCanNewFindHistory, then makes the QR entry follow the new invite state:
     * visible when open, gone when closed.
     */
    @Override
    public void onOpenInvite(boolean success, String message) {
        dismissLoading();
        if (success) {
            switchOpenInvite.setOpened(!switchOpenInvite.isOpened());
            lytBarcode.setVisibility(switchOpenInvite.isOpened() ? View.VISIBLE : View.GONE);
        } else {
            Toast(message);
        }
    }

    /**
     * Rebuilds the preview row: presenter users, then an invite tile if invites are open or the
     * viewer owns the group, then a remove tile for owners, then blank tiles up to five children.
     * For example, an owner with two users gets 2 + invite + remove = 4 tiles, so one blank tile
     * is added. With five or more children no padding happens.
     */
    private void onGroupUser() {
        llGroupMemberContainer.removeAllViews();
        ArrayList<IMGroupInfo.User> groupInfos = getPresenter().getHomePageUsers();
        boolean isCreator = getPresenter().isGroupOwner();
        for (IMGroupInfo.User user : groupInfos) {
            addUserView(user, false, false);
        }

        if (getPresenter().isOpenInvite() || isCreator) {
            addUserView(null, true, false);
        }

        if (isCreator) {
            addUserView(null, false, true);
        }
        int size = 5 - llGroupMemberContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            addUserView(null, false, false);
        }
    }

    /**
     * Chooses user first, then invite, then remove; a call with a null user and both flags false
     * leaves the inflated layout as is, which is how the padding tiles are made.
     */
    private void addUserView(IMGroupInfo.User user, boolean invite, boolean remove) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_group_member,
                llGroupMemberContainer, false);
        ImageView imageView = view.findViewById(R.id.iv_image);
        TextView textView = view.findViewById(R.id.tv_name);
        if (user != null) {
            ImageLoadUtils.loadImage(imageView, user.getImageUrl(), "public", R.drawable.base_default_icon);
            textView.setText(user.getName());
            // Image and name both open the profile, so either part of the tile responds to a tap.
            imageView.setOnClickListener(view1 -> onUserClick(view1, user));
            textView.setOnClickListener(view12 -> onUserClick(view12, user));
        } else if (invite) {
            imageView.setImageResource(R.drawable.him_group_invite);
            textView.setText(Utils.getString(R.string.base_invite));
            textView.setTextColor(Utils.getColor(R.color.main_color));
            imageView.setOnClickListener(this::onInvite);
            textView.setOnClickListener(this::onInvite);
        } else if (remove) {
            imageView.setImageResource(R.drawable.him_grpup_remove);
            textView.setText(Utils.getString(R.string.base_remove));
            textView.setTextColor(Utils.getColor(R.color.main_color));
            imageView.setOnClickListener(this::onRemove);
            textView.setOnClickListener(this::onRemove);
        }
        llGroupMemberContainer.addView(view);
    }

    /**
     * The invite tile is only added by onGroupUser, which runs after mIMGroupInfo is set, so the
     * group passed here is the stored one.
     */
    private void onInvite(View view) {
        //邀请进群
        GroupCreateActivity.startActivity(this, getPresenter().getTenantId(),
                getPresenter().getUnSelectableList(), null,
                1, mIMGroupInfo);
    }

    private void onRemove(View view) {
        //移出群聊
        MemberRemoveActivity.startActivity(this, mTargetId);
    }

    /**
     * Built on first avatar click and reused on later clicks.
     */
    BottomSheetListDialog bottomSheetListAvatar;
    @OnClick(R2.id.iv_image)
    void onAvatarClick(View view) {
        if (bottomSheetListAvatar == null) {
            String[] operations = {
                    Utils.getString(R.string.base_take_picture),
                    Utils.getString(R.string.base_from_album)};
            bottomSheetListAvatar = new BottomSheetListDialog(this, operations, this::onAvatarItemClick);
        }
        bottomSheetListAvatar.show();
    }

    @OnClick(R2.id.rlt_group_banned)
    void onBannedClick(View view) {
        BannedActivity.startActivity(this, mTargetId);
    }

    @OnClick(R2.id.tv_group_name)
    void onGroupNameClick(View view) {
        if (mIMGroupInfo == null) return;
        // Request code 6; the result handler reads the new name back from the HandIM cache rather
        // than from the returned intent.
        ValueUpdateActivity.startActivityForResult(this,mTargetId, mIMGroupInfo.getName(),6);
    }

    /**
     * Position 0 is take picture and 1 is album, matching the order of the operations array.
     */
    public void onAvatarItemClick(AdapterView<?> parent, View view, int position, long id) {
        bottomSheetListAvatar.dismiss();
        if (position == 0) {
            onTakePicture();
        } else if (position == 1) {
            onAlbum();
        }
    }

    private void onTakePicture() {
        // Request code 1 tells onRequestPermissionsResult to resume with the camera once the
        // permissions are granted.
        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            requestPermissions(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        }
    }

    private void onAlbum() {
        // Same three permissions as the camera path, with request code 2 so the grant resumes with
        // the album.
        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            openAlbum();
        } else
            requestPermissions(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    private void openCamera() {
        // Lazy setup also creates headClipFile, which the crop step later needs.
        if (headIconFile == null) {
            initHeadIconFile();
        }
        // If external storage is not mounted, nothing is launched and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Up to SDK 23 a file URI is passed directly; later versions get a content URI from
            // the FileProvider with authority package name + ".provider", and the read grant lets
            // the camera app use it.
            if (Build.VERSION.SDK_INT <= 23) {
                // 从文件中创建uri
                imageUri = Uri.fromFile(headIconFile);
            } else { //7.0以上，FILE需要和content结合使用
                // 通过FileProvider创建一个content类型的Uri
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", headIconFile);
            }
            //设置标志
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    /**
     * Initialises the files even though the album returns its own image, because the crop output
     * path comes from headClipFile.
     */
    private void openAlbum() {
        if (headIconFile == null) {
            initHeadIconFile();
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(IMAGE_TYPE);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results chain together: 3 and 5 start a crop, and a successful crop returns as 4 and
        // triggers the upload.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            // The camera wrote to headIconFile through EXTRA_OUTPUT, so its path is the crop
            // source.
            clipPhotoBySelf(headIconFile.getAbsolutePath());
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            uploadImage();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = null;
                String url = "";
                uri = data.getData();
                if (uri != null) {
                    // GetImagePath turns the content URI into a file path; a null or empty path
                    // means no crop is started.
                    url = GetImagePath.getPath(this, uri);
                }
                if (url != null && url.length() > 0) {
                    clipPhotoBySelf(url);
                }
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Only the name is copied onto the stored object. The views update locally, then the
            // object is posted on RxBus, which also comes back to this screen's own subscription
            // as a full update.
            IMGroupInfo groupInfo = HandIM.getInstance().getGroupInfo(mTargetId);
            if (mIMGroupInfo != null) {
                mIMGroupInfo.setName(groupInfo.getName());
                onIMGroupInfo(mIMGroupInfo, true);
                RxBus.get().post(mIMGroupInfo);
            }
        }else if (requestCode == 7 && resultCode == RESULT_OK) {
            // Transfer screen result: when its boolean extra is true, loading shows and the group
            // is refreshed.
            boolean isReGroup = data.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false);
            if(isReGroup){
                showLoading();
                HandIM.getInstance().refreshGroupInfo(mTargetId);
            }
        }else if (requestCode == 8) {
            // QR screen: refreshes for every result code, including cancel.
            HandIM.getInstance().refreshGroupInfo(mTargetId);
        }
    }


    /**
     * Loading spans two steps: it stays up after a successful upload and is dismissed in
     * onUpdateAvatarSuccess.
     */
    private void uploadImage() {
        showLoading();
        getPresenter().uploadFile(headClipFile.getAbsolutePath());
    }

    protected void clipPhotoBySelf(String path) {
        Intent intent = new Intent(this, ClipPictureActivity.class);
        intent.putExtra("image_path_original", path);
        // The crop screen reads the original from one key and writes its output to the path under
        // the other key.
        intent.putExtra("image_path_after_crop", headClipFile.getAbsolutePath());
        startActivityForResult(intent, 4);
    }


    /**
     * headIconFile first points at the directory, so mkdirs can create it, and is then reassigned
     * to the photo file inside it; the result of mkdirs is not checked.
     */
    private void initHeadIconFile() {
        headIconFile = new File(HEAD_ICON_DIC);
        if (!headIconFile.exists()) {
            headIconFile.mkdirs();
        }
        // 创建出照片的file 文件
        headIconFile = new File(HEAD_ICON_DIC, headFileNameStr);
        headClipFile = new File(HEAD_ICON_DIC, clipFileNameStr);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes with the action whose request code was used, once hasPermissions passes for the
        // returned permissions.
        if (requestCode == 1 && hasPermissions(permissions)) {
            openCamera();
        } else if (requestCode == 2 && hasPermissions(permissions)) {
            openAlbum();
        }
    }

    /**
     * On success the result is passed to updateGroupInfo and loading stays up; on failure it is
     * shown as the error message.
     */
    @Override
    public void onUploadFile(boolean success, String result) {
        if (success) {
            getPresenter().updateGroupInfo(result);
        } else {
            dismissLoading();
            Toast(result);
        }
    }

    /**
     * On success the result is loaded as the avatar, written into the stored group, and that group
     * is saved back into HandIM.
     */
    @Override
    public void onUpdateAvatarSuccess(boolean success, String result) {
        dismissLoading();
        if (success) {
            ImageLoadUtils.loadImage(ivImage, result, "hipsmsg", R.drawable.base_default_icon);
            if (mIMGroupInfo != null) {
                mIMGroupInfo.setAvatar(result);
                HandIM.getInstance().updateGroupInfo(mIMGroupInfo);
            }
        } else {
            Toast(result);
        }
    }


    private void onUserClick(View view, IMGroupInfo.User user) {
        // Prefers the user id; when it is null the profile is opened by employee id instead.
        if (user.getUserId() != null) {
            ARouter.getInstance().build("/contact/employeedetail")
                    .withString("userId", user.getUserId())
                    .withString("employeeName", user.getName())
                    .withBoolean("extra_from_im", true)
                    .navigation();
        } else {
            ARouter.getInstance().build("/contact/employeedetail")
                    .withString("employeeId", user.getEmployeeId())
                    .withString("employeeName", user.getName())
                    .withBoolean("extra_from_im", true)
                    .navigation();
        }
    }

    @OnClick(R2.id.rlt_group_members)
    void onGroupMembers(View view) {
        GroupMemberListActivity.startActivity(this, mTargetId);
    }

    /**
     * Time of the last accepted quit tap in elapsedRealtime milliseconds, used to drop repeat
     * taps.
     */
    long preClickTime = 0;

    @OnClick(R2.id.rlt_quit)
    public void onRltQuit(View view) {
        // Taps closer than 800 ms after the last accepted one are ignored, which stops a double
        // tap from sending two quit or disband requests.
        if (SystemClock.elapsedRealtime() - preClickTime > 800) {
            preClickTime = SystemClock.elapsedRealtime();
            // Owners disband the group; everyone else leaves it.
            if (getPresenter().isGroupOwner()) {
                showLoading();
                getPresenter().dissolveGroup();
            } else {
                showLoading();
                getPresenter().quitGroup();
            }
        }
    }

    @OnClick(R2.id.rlt_group_re_group)
    public void onGroupTransferClick(View view) {
        // Request code 7 routes the result to the transfer branch of onActivityResult.
        GroupTransferActivity.startActivity(this, mTargetId, 7);
    }

    @Override
    public void onDismissGroup(boolean success, String msg) {
        dismissLoading();
        if (success) {
            // Removes the conversation at once; toHomePage removes it again after its delay, then
            // navigates.
            HandIM.getInstance().removeConversation(2, mTargetId);
            toHomePage();
        } else {
            Toast(msg);
        }
    }

    @Override
    protected GroupInfoActPresenter createPresenter() {
        return new GroupInfoActPresenter();
    }

    @Override
    protected IGroupInfoActivity createView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Clearing drops both RxBus subscriptions, so no event can update views after the activity
        // is destroyed.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDestroy();
    }
}
