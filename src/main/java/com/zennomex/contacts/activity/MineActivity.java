/*
 * Shows a user's profile (avatar, nickname, gender, phone, birthday, region) and their tenant
 * organizations, and lets each be edited. The starting UserInfo and tenant list arrive as Intent
 * extras and are drawn into the bound views. Gender, birthday and avatar edits go through the
 * presenter, whose callbacks (onUploadFile, onUpdateKeyValue, onRegion) update the local model.
 * Other edits come back from child screens through onActivityResult, keyed by request codes 1 to
 * 7. Any accepted change sets userInfoChangeFlag, and onBackPressedSupport then hands the updated
 * userInfo and tenant list back to the caller. The avatar path runs camera or album, then the crop
 * screen writing headClipFile, then upload, then updateKeyValue("imageUrl", key).
 */
package com.zennomex.contacts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.ClipPictureActivity;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.utils.GetImagePath;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.baselibrary.widget.datepicker.CustomDatePicker;
import com.zennomex.contacts.OrganizationView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.presenter.MineActivityPresenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MineActivity extends BaseActivity<MineActivityPresenter, IMineActivity> implements IMineActivity {
    /**
     * Extra keys used both to read the incoming Intent and to write the result Intent in
     * onBackPressedSupport.
     */
    public static final String USER_INFO = "userInfo";
    public static final String TENANT_USER_INFOS = "tenant_user_infos";

    /**
     * Must stay equal to the literal 3 branch in onActivityResult, which handles the camera
     * result.
     */
    private final int TAKE_PHOTO_REQUEST_CODE = 3;
    private final String IMAGE_TYPE = "image/*";
    protected final String TAG = getClass().getSimpleName();

    @BindView(R2.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R2.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R2.id.tv_gender)
    TextView tvGender;
    @BindView(R2.id.tv_phone)
    TextView tvPhone;
    @BindView(R2.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R2.id.tv_region)
    TextView tvRegion;
    @BindView(R2.id.lyt_organization_container)
    LinearLayout organizationContainer;

    /**
     * Both bottom-sheet dialogs are built on first tap and reused afterwards.
     */
    BottomSheetListDialog bottomSheetListAvatar;
    private BottomSheetListDialog bottomSheetListGender;
    /**
     * Set in onBindView to the headIcon folder under the external cache dir; the folder itself is
     * created only in initHeadIconFile.
     */
    private String HEAD_ICON_DIC;
    /**
     * Stays null until the first camera or album request; openCamera and openAlbum use that null
     * check to run initHeadIconFile once.
     */
    private File headIconFile = null;
    private File headClipFile = null;
    private String headFileNameStr = "headIcon.jpg";
    private String clipFileNameStr = "clipIcon.jpg";
    private Uri imageUri;

    private CustomDatePicker customDatePicker;
    /**
     * Current time as "yyyy-MM-dd HH:mm", captured when the date picker is first built; it is both
     * the picker's upper bound and the time shown on open.
     */
    private String now;

    private UserInfo userInfo;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    /**
     * Set by every accepted edit; decides whether a result is sent back on leaving.
     */
    private boolean userInfoChangeFlag = false;

    /**
     * Uses request code 1 on the fragment, so the fragment receives the result set in
     * onBackPressedSupport.
     */
    public static void startActivity(Fragment fragment, UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos) {
        Intent intent = new Intent(fragment.getActivity(), MineActivity.class);
        intent.putExtra(USER_INFO, userInfo);
        intent.putParcelableArrayListExtra(TENANT_USER_INFOS, tenantUserInfos);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Must run before any file use, since initHeadIconFile builds its File objects from this
        // path.
        HEAD_ICON_DIC = getExternalCacheDir() + File.separator + "headIcon";
        readIntent(getIntent());
        init();
    }

    /**
     * headIconFile first points at the folder so mkdirs can create it, then is reassigned to the
     * photo file inside it; headClipFile is the crop output in the same folder.
     */
    private void initHeadIconFile() {
        headIconFile = new File(HEAD_ICON_DIC);
        if (!headIconFile.exists())
            headIconFile.mkdirs();
        headIconFile = new File(HEAD_ICON_DIC, headFileNameStr);
        headClipFile = new File(HEAD_ICON_DIC, clipFileNameStr);
    }

    private void readIntent(Intent intent) {
        userInfo = intent.getParcelableExtra(USER_INFO);
        tenantUserInfos = intent.getParcelableArrayListExtra(TENANT_USER_INFOS);
    }

    private void init() {
        setUserInfo();
        //分公司
        setTenants();

        // The region lookup runs only when both country and region ids are non-empty; its answer
        // arrives in onRegion and replaces the text setUserInfo put in tvRegion.
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getRegionId()) && !StringUtils.isEmpty(userInfo.getCountryId()))
            getPresenter().getRegion(userInfo.getCountryId(), userInfo.getRegionId());
    }

    /**
     * Requires a non-null userInfo. A gender of "1" shows male and "0" shows female; any other
     * value leaves tvGender's previous text unchanged.
     */
    private void setUserInfo() {
        ImageLoadUtils.loadImage(ivAvatar, userInfo.getImageUrl(), "public", R.drawable.base_default_icon);
        tvNickName.setText(userInfo.getNickName());
        if ("1".equals(userInfo.getGender()))
            tvGender.setText(Utils.getString(R.string.base_male));
        else if ("0".equals(userInfo.getGender()))
            tvGender.setText(Utils.getString(R.string.base_female));
        if (userInfo.getPhone() != null)
            tvPhone.setText(userInfo.getPhone());
        tvBirthday.setText(userInfo.getBirthday());
        tvRegion.setText(userInfo.getRegionPathName());
    }

    /**
     * Clears the container first, so calling again after a result rebuilds the list rather than
     * appending. The join tip goes on top, then one row per tenant.
     */
    private void setTenants() {
        organizationContainer.removeAllViews();
        if (!getPresenter().isAllJoined(tenantUserInfos))
            addNoJoinTipView();
        for (int i = 0; i < tenantUserInfos.size(); i++) {
            TenantUserInfo item = tenantUserInfos.get(i);
            OrganizationView organizationView = new OrganizationView(this, item);
            organizationContainer.addView(organizationView);
            // Copies the loop index into a final local so the listener can capture it; the index
            // tells TenantUserActivity which tenant was tapped.
            final int finalI = i;
            organizationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TenantUserActivity.startActivity(MineActivity.this, tenantUserInfos, finalI);
                }
            });
        }
    }

    private void addNoJoinTipView() {
        // Inflates with attachToRoot false and adds the view explicitly. The cancel button only
        // hides the tip, which returns on the next setTenants because the container is rebuilt.
        View tipView = LayoutInflater.from(this).inflate(R.layout.contact_item_join_tip, organizationContainer, false);
        organizationContainer.addView(tipView);
        ImageView ivCancel = tipView.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(v -> tipView.setVisibility(View.GONE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Code 1 and code 7 carry a tenant list (under
        // different keys), 2 a key/value edit, 3 a camera photo, 4 a finished crop, 5 an album
        // pick, and 6 a region.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tenantUserInfos = data.getParcelableArrayListExtra(TENANT_USER_INFOS);
            setTenants();
            userInfoChangeFlag = true;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            updateKeyValue(data.getStringExtra("key"), data.getStringExtra("newValue"));
            userInfoChangeFlag = true;
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The camera wrote to headIconFile through EXTRA_OUTPUT, so this branch reads no data
            // from the Intent.
            clipPhotoBySelf(headIconFile.getAbsolutePath());
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // The crop screen has written headClipFile, which uploadImage sends.
            uploadImage();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null) {
                // The path stays empty when there is no Uri, and GetImagePath may return null;
                // either case skips cropping.
                String path = "";
                Uri uri = data.getData();
                if (null != uri) {
                    path = GetImagePath.getPath(this, uri);
                }
                if (path != null && path.length() > 0) {
                    clipPhotoBySelf(path);
                }
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Updates only the local model and label; no presenter call is made for region.
            String lastRegionId = data.getStringExtra("regionId");
            String lastRegionName = data.getStringExtra("region");
            userInfo.setRegionId(lastRegionId);
            userInfo.setRegionPathName(lastRegionName);
            tvRegion.setText(lastRegionName);
            userInfoChangeFlag = true;
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            tenantUserInfos = data.getParcelableArrayListExtra("tenantUserInfos");
            setTenants();
            userInfoChangeFlag = true;
        }
    }

    @Override
    public void onRegion(boolean success, Region region) {
        // On failure the label keeps the regionPathName text set earlier.
        if (success) {
            tvRegion.setText(region.getRegionPathName());
        }
    }

    private void uploadImage() {
        // Loading is dismissed in onUploadFile on failure, or after the follow-up call in
        // onUpdateKeyValue.
        showLoading();
        getPresenter().uploadFile(headClipFile.getAbsolutePath());
    }

    protected void clipPhotoBySelf(String path) {
        LogUtils.e(TAG, path + "=");
        Intent intent = new Intent(this, ClipPictureActivity.class);
        intent.putExtra("image_path_original", path);
        // Crops from the given source into headClipFile; the result comes back as request code 4.
        intent.putExtra("image_path_after_crop", headClipFile.getAbsolutePath());
        startActivityForResult(intent, 4);
    }

    /**
     * Local-only update with no server call, followed by a full re-render of the profile views.
     */
    private void updateKeyValue(String key, String newValue) {
        userInfo.setKeyValue(key, newValue);
        setUserInfo();
    }

    @OnClick(R2.id.tv_master_tenant_set)
    void onMasterTenantSet() {
        MasterTenantSetActivity.startActivity(this, tenantUserInfos);
    }

    @OnClick(R2.id.rlt_avatar)
    void onAvatarClick() {
        if (bottomSheetListAvatar == null) {
            String[] list = new String[2];
            list[0] = Utils.getString(R.string.base_take_picture);
            list[1] = Utils.getString(R.string.base_from_album);
            bottomSheetListAvatar = new BottomSheetListDialog(this, list, onItemAvatarClickListener);
        }
        bottomSheetListAvatar.show();
    }

    private AdapterView.OnItemClickListener onItemAvatarClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the take-picture entry and 1 is the album entry, matching the list
            // order in onAvatarClick.
            bottomSheetListAvatar.dismiss();
            if (position == 0)
                onTakePicture();
            else if (position == 1)
                onAlbum();
        }
    };

    /**
     * Camera and album check the same permission set; only the request code (1 or 2) tells
     * onRequestPermissionsResult which action to resume.
     */
    private void onTakePicture() {
        if (hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"))
            openCamera();
        else
            requestPermissions(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"});
    }

    private void onAlbum() {
        if (hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"))
            openAlbum();
        else
            requestPermissions(2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"});
    }

    private void openCamera() {
        // If external storage is not mounted, nothing is launched and no message is shown.
        if (headIconFile == null)
            initHeadIconFile();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On SDK 23 and below a plain file Uri is used; above that a FileProvider Uri with
            // authority "<package>.provider" is used. The grant flag lets the camera app write
            // through it.
            if (Build.VERSION.SDK_INT <= 23)
                imageUri = Uri.fromFile(headIconFile);
            else
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", headIconFile);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    private void openAlbum() {
        // The album itself does not use headIconFile, but this initialises headClipFile, which
        // clipPhotoBySelf needs as the crop target.
        if (headIconFile == null)
            initHeadIconFile();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            openAlbumIntent.setType(IMAGE_TYPE);
            startActivityForResult(openAlbumIntent, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks every requested permission; if any was denied, no action is taken.
        if (requestCode == 1 && hasPermissions(permissions))
            openCamera();
        else if (requestCode == 2 && hasPermissions(permissions))
            openAlbum();
    }

    @OnClick(R2.id.rlt_nick_name)
    void onRltNickNameClick() {
        ValueUpdateActivity.startActivity(this, "nickName", userInfo.getNickName());
    }

    @OnClick(R2.id.rlt_gender)
    void onGenderClick() {
        if (bottomSheetListGender == null) {
            String[] list = new String[2];
            list[0] = Utils.getString(R.string.base_male);
            list[1] = Utils.getString(R.string.base_female);
            bottomSheetListGender = new BottomSheetListDialog(this, list, this::onGenderItemClick);
        }
        bottomSheetListGender.show();
    }

    /**
     * Position 0 sends gender "1" and any other position sends "0". The loading shown here is
     * dismissed in onUpdateKeyValue.
     */
    public void onGenderItemClick(AdapterView<?> parent, View view, int position, long id) {
        bottomSheetListGender.dismiss();
        showLoading();
        if (position == 0)
            getPresenter().updateKeyValue("gender", "1");
        else
            getPresenter().updateKeyValue("gender", "0");
    }

    @OnClick(R2.id.rlt_phone)
    void onPhoneClick() {
        BindPhoneActivity.startActivity(this, userInfo.getPhone());
    }

    @OnClick(R2.id.rlt_birthday)
    void onBirthdayClick() {
        // Because the picker is built once, now and the picker's upper bound stay at the time of
        // the first open. A birthday is preselected only if it passes Utils.matchDate.
        if (customDatePicker == null)
            initDatePicker();
        customDatePicker.show(now);
        if (userInfo.getBirthday() != null && Utils.matchDate(userInfo.getBirthday()))
            customDatePicker.setSelectedTime(userInfo.getBirthday());
    }

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                LogUtils.e(TAG, time);
                // Keeps only the date part, so "1990-05-12 00:00" is sent as "1990-05-12".
                getPresenter().updateKeyValue("birthday", time.split(" ")[0]);
                showLoading();
            }
        }, "1900-01-01 00:00", now);

        // Hides the time fields so only a date is picked, and stops the wheels from wrapping.
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    @OnClick(R2.id.rlt_region)
    void onRegionClick() {
        RegionSelectActivity.startActivity(this);
    }

    @Override
    public void onBackPressedSupport() {
        // Without a change no result is set, so the caller gets Android's default cancelled
        // result.
        if (userInfoChangeFlag) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(TENANT_USER_INFOS, tenantUserInfos);
            intent.putExtra(USER_INFO, userInfo);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressedSupport();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_mine;
    }

    @Override
    protected MineActivityPresenter createPresenter() {
        return new MineActivityPresenter();
    }

    @Override
    protected IMineActivity createView() {
        return this;
    }

    @Override
    public void onUploadFile(boolean success, String key) {
        if (success) {
            getPresenter().updateKeyValue("imageUrl", key);
        } else
            dismissLoading();
    }

    @Override
    public void onUpdateKeyValue(boolean success, String key, String newValue, String message) {
        // The model and views change only after the presenter reports success; on failure the
        // presenter's message is shown.
        dismissLoading();
        if (success) {
            userInfoChangeFlag = true;
            userInfo.setKeyValue(key, newValue);
            setUserInfo();
        } else
            Toast(message);
    }


    @OnClick(R2.id.iv_right)
    void OnClick() {
        // Company and position stay empty strings when no tenant is marked as master.
        String company = "";
        String position = "";
        TenantUserInfo masterTenantUserInfo = getMasterTenantUserInfo(tenantUserInfos);
        if (masterTenantUserInfo != null) {
            company = masterTenantUserInfo.getTenantName();
            position = masterTenantUserInfo.getMasterPosition();
        }
        String name = userInfo.getNickName();
        String userPhotoImgUrl = userInfo.getImageUrl();
        Intent intent = new Intent(getApplicationContext(), BackGroundImageSetActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("userPhotoImgUrl", userPhotoImgUrl);
        intent.putExtra("company", company);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Returns the first tenant whose masterOrganization is 1, or null for an empty list or no
     * match.
     */
    private TenantUserInfo getMasterTenantUserInfo(ArrayList<TenantUserInfo> tenantUserInfos) {
        for (TenantUserInfo user : tenantUserInfos) {
            if (user.getMasterOrganization() == 1)
                return user;
        }
        return null;
    }
}
