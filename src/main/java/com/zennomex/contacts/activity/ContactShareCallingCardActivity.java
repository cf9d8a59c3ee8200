/*
 * Shows the current user's avatar and name with optional phone, email and company lines, and lets
 * the user pick which of those go into a shared electronic business card. startActivity packs user
 * info, tenant user info, employee id and tenant id into the intent; onBindView reads them back
 * and fills the views. The share button builds a ShareRequest from the checked lines and passes it
 * to the presenter, and getShareInfoSuccess or getShareInfoError handle the outcome. On success a
 * share board opens: a listed platform receives a web link built from the response, while the
 * extra custom button sends the same link data to an in-app route through ARouter.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.ShareRequest;
import com.zennomex.baselibrary.bean.ShareResponse;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.RoundAngleImageView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.presenter.ShareCallingCardPresenter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * @Description 分享电子名片
 */
public class ContactShareCallingCardActivity extends BaseActivity<ShareCallingCardPresenter, IShareCallingCardActivity> implements IShareCallingCardActivity {

  private static final String TAG = "ContactShareCallingCardActivity";
  /**
   * Extra keys shared by startActivity and initParams; both sides must use these same constants.
   */
  private static final String EXTRA_USER_INFO = "EXTRA_USER_INFO";
  private static final String EXTRA_TENANT_USER_INFO = "EXTRA_TENANT_USER_INFO";
  private static final String EXTRA_EMPLOYEE_ID = "EXTRA_EMPLOYEE_ID";
  private static final String EXTRA_TENANT_ID = "EXTRA_TENANT_ID";

  @BindView(R2.id.iv_avatar)
  RoundAngleImageView ivAvatar;
  @BindView(R2.id.tv_name)
  TextView tvName;

  @BindView(R2.id.ckb_company)
  CheckBox ckbCompany;
  @BindView(R2.id.tv_company)
  TextView tvCompany;
  @BindView(R2.id.ckb_phone)
  CheckBox ckbPhone;
  @BindView(R2.id.tv_phone)
  TextView tvPhone;
  @BindView(R2.id.ckb_email)
  CheckBox ckbEmail;
  @BindView(R2.id.tv_email)
  TextView tvEmail;
  /**
   * When null, init and getShareInfo both return at once, leaving the screen unfilled and sharing
   * off.
   */
  private UserInfo mUserInfo;
  private TenantUserInfo mTenantUserInfo;
  private String mEmployeeId;
  private String mTenantId;
  /**
   * Filled by getUMWeb and read by onMessageFord; replaced with a new map on every getUMWeb call.
   */
  private ArrayMap<String, String> shareData;
  /**
   * Chosen in init and sent in getShareInfo only when the matching checkbox is checked.
   */
  private String phone;
  private String email;
  private String company;

  public static void startActivity(Activity activity, UserInfo userInfo, TenantUserInfo tenantUserInfo, String employeeId, String tenantId) {
    Intent intent = new Intent(activity, ContactShareCallingCardActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable(EXTRA_USER_INFO, userInfo);
    bundle.putParcelable(EXTRA_TENANT_USER_INFO, tenantUserInfo);
    bundle.putString(EXTRA_EMPLOYEE_ID, employeeId);
    bundle.putString(EXTRA_TENANT_ID, tenantId);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  @Override
  protected int setStatusBarView() {
    return R.id.status_bar_view;
  }

  @Override
  protected Object setLayout() {
    return R.layout.contact_activity_share_calling_card;
  }

  @Override
  protected void onBindView(@Nullable Bundle savedInstanceState) {
    initParams();
    init();
  }

  private void initParams() {
    // The bundle is read without a null check, so the activity relies on being opened through
    // startActivity above, which always attaches one.
    Bundle bundle = getIntent().getExtras();
    mUserInfo = bundle.getParcelable(EXTRA_USER_INFO);
    mTenantUserInfo = bundle.getParcelable(EXTRA_TENANT_USER_INFO);
    mEmployeeId = bundle.getString(EXTRA_EMPLOYEE_ID);
    mTenantId = bundle.getString(EXTRA_TENANT_ID);
  }

  private void init() {
    if (mUserInfo == null) {
      return;
    }
    ImageLoadUtils.loadImage(ivAvatar, mUserInfo.getImageUrl(), "public", R.drawable.base_default_icon);
    tvName.setText(mUserInfo.getNickName());
    // Tenant values take priority: phone starts as the user's own phone, but whenever tenant info
    // exists its mobile replaces it, even if that mobile is empty, which leaves the phone box
    // unchecked.
    phone = mUserInfo.getPhone();
    if (mTenantUserInfo != null) {
      phone = mTenantUserInfo.getMobile();
      email = mTenantUserInfo.getEmail();
      company = mTenantUserInfo.getTenantName();
    }
    // A checkbox is pre-checked and its text filled only for a non-empty value; otherwise both
    // keep their layout defaults.
    if (!StringUtils.isEmpty(phone)) {
      ckbPhone.setChecked(true);
      tvPhone.setText(phone);
    }
    if (!StringUtils.isEmpty(email)) {
      ckbEmail.setChecked(true);
      tvEmail.setText(email);
    }
    if (!StringUtils.isEmpty(company)) {
      ckbCompany.setChecked(true);
      tvCompany.setText(company);
    }
  }

  @Override
  protected ShareCallingCardPresenter createPresenter() {
    return new ShareCallingCardPresenter();
  }

  /**
   * The name is always sent; mobile, email and tenant name are sent only when their box is
   * checked, so unchecking a line leaves it out of the request even if it has a value. showLoading
   * here is matched by dismissLoading in both result callbacks.
   */
  @OnClick(R2.id.btn_share)
  public void getShareInfo() {
    if (mUserInfo == null) {
      return;
    }
    showLoading();
    ShareRequest request = new ShareRequest();
    request.setEmployeeId(mEmployeeId);
    request.setName(mUserInfo.getNickName());
    if (ckbPhone.isChecked()) {
      request.setMobile(phone);
    }
    if (ckbEmail.isChecked()) {
      request.setEmail(email);
    }
    if (ckbCompany.isChecked()) {
      request.setTenantName(company);
    }
    request.setAppName(DeviceUtil.getAppName());
    getPresenter().doShare(request);
  }

  @Override
  protected IShareCallingCardActivity createView() {
    return this;
  }

  @Override
  public void getShareInfoSuccess(ShareResponse response) {
    dismissLoading();
    share(response);
  }

  @Override
  public void getShareInfoError(String msg) {
    dismissLoading();
    Toast(msg);
  }

  /**
   * Opens a board with the seven listed platforms plus one custom send-to-friend button, drawn
   * with circular item backgrounds.
   */
  private void share(ShareResponse response) {
    ShareBoardConfig config = new ShareBoardConfig();
    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
    new ShareAction(this)
        .setDisplayList(
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.WEIXIN_FAVORITE,
            SHARE_MEDIA.SMS,
            SHARE_MEDIA.EMAIL)
        .addButton(Utils.getString(R.string.base_send_to_friend), "hippius", "base_send_card_to_friend", "base_send_card_to_friend")
        .setShareboardclickCallback((snsPlatform, share_media) -> {
          // A null platform is taken as the custom button added above, which goes to the in-app
          // route instead of a platform share.
          if (share_media == null) {
            onMessageFord(response);
          } else {
            // A fresh ShareAction is built per choice so it carries the chosen platform and the
            // link for this response; outcomes are only logged by umShareListener.
            new ShareAction(this)
                .setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(getUMWeb(response))
                .share();
          }
        }).open(config);
  }

  private void onMessageFord(ShareResponse response) {
    // Called to rebuild shareData from this response, which supplies every value in the bundle
    // below.
    getUMWeb(response);
    if (shareData == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("coverUrl", shareData.get("coverUrl"));
    bundle.putString("msgUrl", shareData.get("msgUrl"));
    bundle.putString("title", shareData.get("title"));
    bundle.putString("summary", shareData.get("summary"));
    bundle.putString("tenantId", mTenantId);
    // Same bucket name that init passes when loading the avatar and that getUMWeb adds to the
    // cover URL.
    bundle.putString("bucketName", "public");
    ARouter.getInstance().build("/him/msgresend").with(bundle).navigation();
  }

  /**
   * Builds the share link as htmlUrl plus "?cardToken=" plus the token, e.g. htmlUrl "x/card" and
   * token "t1" give "x/card?cardToken=t1", titled with the response name and the card suffix
   * string. mUserInfo is used unchecked; callers reach this only after getShareInfo's null check.
   */
  private UMWeb getUMWeb(ShareResponse response) {
    shareData = new ArrayMap<>();
    UMImage umImage;
    // With no avatar URL the share image falls back to the default icon drawable.
    if (StringUtils.isEmpty(mUserInfo.getImageUrl())) {
      umImage = new UMImage(this, R.drawable.base_default_icon);
    } else {
      umImage = new UMImage(this, mUserInfo.getImageUrl());
    }
    String url = response.getHtmlUrl() + "?cardToken=" + response.getCardToken();
    UMWeb umWeb = new UMWeb(url,
        response.getName() + getResources().getString(R.string.electronic_business_card),
        getResources().getString(R.string.calling_card_share_summary),
        umImage);
    // A non-empty avatar URL gets bucketName=public appended as a query parameter, e.g. "a/b.png"
    // becomes "a/b.png?bucketName=public" and "a/b.png?x=1" becomes
    // "a/b.png?x=1&bucketName=public"; an empty URL is stored unchanged.
    String coverUrl = mUserInfo.getImageUrl();
    if (!StringUtils.isEmpty(mUserInfo.getImageUrl())) {
      Uri.Builder builder = Uri.parse(mUserInfo.getImageUrl()).buildUpon();
      builder.appendQueryParameter("bucketName", "public");
      coverUrl = builder.toString();
    }
    shareData.put("coverUrl", coverUrl);
    shareData.put("msgUrl", url);
    shareData.put("title", response.getName() + getResources().getString(R.string.electronic_business_card));
    shareData.put("summary", getResources().getString(R.string.calling_card_share_summary));
    return umWeb;
  }

  /**
   * Logs each stage of a platform share with the platform name at error level; it gives the user
   * no feedback.
   */
  private UMShareListener umShareListener = new UMShareListener() {
    @Override
    public void onStart(SHARE_MEDIA platform) {
      LogUtils.e(TAG, platform.getName() + "----:onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
      LogUtils.e(TAG, platform.getName() + "----:onResult");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      LogUtils.e(TAG, platform.getName() + "----:onError---" + t.getLocalizedMessage() + "---" + t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
      LogUtils.e(TAG, platform.getName() + "----:onCancel");
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases UMShareAPI resources tied to this activity once it is destroyed.
    UMShareAPI.get(this).release();
  }
}
