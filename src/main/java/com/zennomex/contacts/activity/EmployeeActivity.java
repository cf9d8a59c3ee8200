/*
 * Shows one employee's contact card and is opened through the router path or the two startActivity
 * helpers. The ids read from the intent go to the presenter, which answers through onUserInfo;
 * that callback fills the header and builds the row list shown by EmployeeInfoAdapter. A row click
 * is routed by view type: dial, copy or save sheets; the department contact list; other-company
 * details; or the often-contact setting, whose result comes back through onActivityResult.
 * userInfo, tenantUserInfos and the ids are shared across these handlers and are only complete
 * after onUserInfo has run.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BrowsePictureActivity;
import com.zennomex.baselibrary.bean.EmployeeProperty;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.baselibrary.widget.WatermarkView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.EmployeeInfoAdapter;
import com.zennomex.contacts.adapter.OnItemClickListener;
import com.zennomex.contacts.presenter.EmployeeActPresenter;

import java.util.ArrayList;

@Route(path = "/contact/employeedetail")
public class EmployeeActivity extends BaseActivity<EmployeeActPresenter, IEmployeeActivity> implements IEmployeeActivity {

    /**
     * Intent extra keys read back by readIntent; a caller must send either tenantId with
     * employeeId or employeeNum, or the IM flag with a userId or employeeId, for init to request
     * data.
     */
    public static final String EXTRA_TENANT_ID = "tenantId";
    public static final String EXTRA_USER_ID = "userId";
    /**
     * 从im跳过来的
     */
    public static final String EXTRA_FROM_IM = "extra_from_im";
    public static final String EXTRA_EMPLOYEE_ID = "employeeId";
    public static final String EXTRA_EMPLOYEE_NUM = "employeeNum";
    public static final String EXTRA_EMPLOYEE_NAME = "employeeName";

    private static final String TAG = "EmployeeActivity";

    @BindView(R2.id.rlt_top_container)
    RelativeLayout rltTopContainer;
    @BindView(R2.id.app_bar)
    AppBarLayout appBar;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    @BindView(R2.id.iv_head)
    ImageView ivHead;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.rlt_start_conversation)
    RelativeLayout rltStartConversation;
    @BindView(R2.id.rlt_dial)
    RelativeLayout rltDial;

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;

    @BindView(R2.id.v_bottom)
    View vBottom;

    @BindView(R2.id.iv_head_bg)
    ImageView ivHeadBg;
    @BindView(R2.id.iv_head_bar)
    ImageView ivHeadBar;
    @BindView(R2.id.iv_share)
    View ivShare;
    @BindView(R2.id.iv_share_bar)
    View ivShareBar;

    @BindView(R2.id.tv_name_bar)
    TextView tvNameBar;
    @BindView(R2.id.iv_gender)
    ImageView ivGender;


    @Autowired
    IMessageProvider messageProvider;

    private String tenantId;
    private String userId;
    private String employeeId;
    private String employeeName;
    private String employeeNum;
    private boolean fromIM;
    /**
     * Null until onUserInfo runs; the conversation, share and photo handlers check it, so they do
     * nothing before the data arrives.
     */
    private UserInfo userInfo;

    /**
     * Every tenant the person belongs to, as delivered to onUserInfo; the dial sheet, the
     * other-company row and the often-contact row all draw on it.
     */
    private ArrayList<TenantUserInfo> tenantUserInfos;

    private EmployeeInfoAdapter employeeInfoAdapter;
    /**
     * Backing list passed to the adapter once in init; onUserInfo clears and refills this same
     * instance, so the adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<EmployeeProperty> mEmployeeProperties = new ArrayList<>();

    private BottomSheetListDialog bottomSheetListDialog;
    private BottomSheetListDialog bottomMobileDialog;
    private BottomSheetListDialog bottomValueDialog;
    private BottomSheetListDialog bottomContactDialog;
    /**
     * The mobile row last tapped; the cached mobile and contact sheets read this field instead of
     * a captured argument, so reused dialogs act on the current number.
     */
    private EmployeeProperty mobileProperty;
    /**
     * Often-contact state, set from the presenter in onUserInfo and updated by onActivityResult;
     * it is passed to OftenContactSetActivity as the starting value.
     */
    private boolean isOpen;

    /**
     * Entry by employee number within a tenant, without the IM flag, so init takes the employeeNum
     * branch.
     */
    public static void startActivity(Activity activity, String tenantId, String employeeNum) {
        Intent intent = new Intent(activity, EmployeeActivity.class);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_EMPLOYEE_NUM, employeeNum);
        activity.startActivity(intent);
    }

    /**
     * Entry used from chat and other lists; isFromIM makes readIntent refresh the chat profile and
     * lets init accept a bare userId or employeeId.
     */
    public static void startActivity(Activity activity, String userId, String tenantId, String employeeId, String employeeName, boolean isFromIM) {
        Intent intent = new Intent(activity, EmployeeActivity.class);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_EMPLOYEE_ID, employeeId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_EMPLOYEE_NAME, employeeName);
        intent.putExtra(EXTRA_FROM_IM, isFromIM);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_employee;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must run before readIntent, which calls the injected messageProvider when the
        // IM flag is set.
        ARouter.getInstance().inject(this);
        readIntent(getIntent());
        // The tenant id is read from the intent and published to WatermarkView before
        // super.onCreate runs.
        WatermarkView.tenantId = tenantId;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Hook from BaseActivity; all view setup is delegated to init.
        init();
    }

    /**
     * An empty userId is normalised to null, so later checks such as the one in init and the
     * conversation id in onStartConversation can test for null alone. A missing name becomes "" so
     * it can be used as a fallback title without a null check.
     */
    private void readIntent(Intent intent) {
        userId = intent.getStringExtra(EXTRA_USER_ID);
        fromIM = intent.getBooleanExtra(EXTRA_FROM_IM, false);
        if (StringUtils.isEmpty(userId)) {
            userId = null;
        }
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
        employeeId = intent.getStringExtra(EXTRA_EMPLOYEE_ID);
        employeeName = intent.getStringExtra(EXTRA_EMPLOYEE_NAME);
        if (employeeName == null) {
            employeeName = "";
        }
        employeeNum = intent.getStringExtra(EXTRA_EMPLOYEE_NUM);

        // Chat profiles are keyed either by userId or by "tenantId-employeeId", the same id shape
        // onStartConversation builds. For example, tenant "t1" and employee "e9" give "t1-e9".
        if (fromIM && messageProvider != null) {
            if (!StringUtils.isEmpty(userId)) {
                messageProvider.refreshUserInfo(userId);
            } else if (!StringUtils.isEmpty(tenantId) && !StringUtils.isEmpty(employeeId)) {
                messageProvider.refreshUserInfo(tenantId + "-" + employeeId);
            }
        }
    }

    private void init() {
        employeeInfoAdapter = new EmployeeInfoAdapter(this, mEmployeeProperties);
        employeeInfoAdapter.setOnItemClickListener(onItemClickListener);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(employeeInfoAdapter);

        // Any one of these id combinations is enough for the presenter; loading is shown here and
        // hidden in onUserInfo. With none of them no request is made, a toast is shown and the
        // list stays empty.
        if ((employeeId != null && tenantId != null)
                || (employeeNum != null && tenantId != null)
                || (fromIM && userId != null)
                || (fromIM && employeeId != null)) {
            showLoading();
            getPresenter().getUserInfo(userId, employeeId, tenantId, employeeNum, fromIM);

        } else {
            if (!fromIM) {
                Toast(employeeId == null ? "EmployeeId is null" : "TenantId is null");
            } else {
                Toast("from IM, userId is null");
            }
        }

        // Fades the collapsed toolbar in as the app bar scrolls away. The offset runs from 0 down
        // to minus the scroll range, so a range of 300 with offset -150 gives alpha 0.5, and a
        // fully collapsed bar gives 1.
        appBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            float scale = Math.abs(offset) / (float) totalScrollRange;
            onToolBarAlpha(scale);
        });

        // The chat button is shown or hidden by the global IM switch.
        rltStartConversation.setVisibility(Constants.IM_ENABLE ? View.VISIBLE : View.GONE);

        if (StringUtils.isEmpty(userId) || "N".equals("N")) {
            ivShare.setVisibility(View.GONE);
            ivShareBar.setVisibility(View.GONE);
        }
    }

    private void onToolBarAlpha(float scale) {
        toolbar.setAlpha(scale);
    }

    /**
     * Ignored until onUserInfo has stored userInfo. The conversation id uses userId when present,
     * otherwise "tenantId-employeeId", and the title falls back to the intent name when no
     * nickname is set.
     */
    @OnClick(R2.id.rlt_start_conversation)
    void onStartConversation(View v) {
        if (messageProvider != null && userInfo != null) {
            String conversationId = userId == null ? tenantId + "-" + employeeId : userId;
            String title = userInfo.getNickName() == null ? employeeName : userInfo.getNickName();
            messageProvider.startConversation(this, conversationId, title, 1, null);
        }
    }

    @OnClick({R2.id.iv_back, R2.id.iv_back_bar})
    void onBackClick() {
        onBackPressedSupport();
    }

    /**
     * The phone sheet is built on the first tap only, from the numbers the presenter pulls out of
     * tenantUserInfos, and reused after that. If tenant data has not arrived, no sheet is built
     * and the tap does nothing.
     */
    @OnClick(R2.id.tv_dial)
    void onDialClick() {
        String[] phones = null;
        if (tenantUserInfos != null) {
            ArrayList<String> phoneList = getPresenter().getPhones(tenantUserInfos);
            phones = phoneList.toArray(new String[phoneList.size()]);
        }
        if (bottomSheetListDialog == null && phones != null) {
            final String[] finalPhones = phones;
            bottomSheetListDialog = new BottomSheetListDialog(this, phones, (parent, view, position, id) -> {
                dial(finalPhones[position]);
            });
        }
        if (bottomSheetListDialog != null) {
            bottomSheetListDialog.show();
        }
    }

    /**
     * 拨号
     *
     * @param number 号码
     */
    private void dial(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }


    /**
     * method of adapter
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (employeeInfoAdapter.getItemViewType(position) == 3) { //"常联系人"
                if (StringUtils.isEmpty(userInfo.getNickName())) {
                    userInfo.setNickName(employeeName);
                }
                OftenContactSetActivity.startActivity(
                        EmployeeActivity.this,
                        tenantId,
                        getPresenter().getTenantIdList(tenantUserInfos),
                        employeeId,
                        userInfo,
                        isOpen
                );

            } else if (employeeInfoAdapter.getItemViewType(position) == 2) {
                OtherTenantEmpInfoActivity.startActivity(
                        EmployeeActivity.this,
                        userInfo,
                        getPresenter().getOtherTenantEps(tenantUserInfos)
                );

            } else if (employeeInfoAdapter.getItemViewType(position) == 0) {
                //点击项
                onEmployeeItemClick(mEmployeeProperties.get(position));
            }
        }
    };


    /**
     * 员工属性点击
     */
    private void onEmployeeItemClick(EmployeeProperty employeeProperty) {
        if ("mobile".equals(employeeProperty.getKey())) {
            //手机号
            onMobileClick(employeeProperty);

        } else if ("unit".equals(employeeProperty.getKey())) {
            //部门跳转部门联系人列表
            ContactActivity.startActivity(this, employeeProperty.getTenantId(), employeeProperty.getUnitId());
        } else {
            //其他值
            onValueClick(employeeProperty);
        }
    }

    /**
     * 手机号点击
     */
    private void onMobileClick(EmployeeProperty employeeProperty) {
        String[] texts = new String[]{
                Utils.getString(R.string.base_dial),
                Utils.getString(R.string.base_copy),
                Utils.getString(R.string.base_save_to_contact)
        };
        mobileProperty = employeeProperty;
        if (bottomMobileDialog == null) {
            bottomMobileDialog = new BottomSheetListDialog(this, texts, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bottomMobileDialog.dismiss();
                    if (position == 0) {
                        dial(mobileProperty.getPropertyValue());
                    } else if (position == 1) {
                        copy(mobileProperty.getPropertyValue());
                    } else {
                        addToContact(mobileProperty);
                    }
                }
            });
        }
        bottomMobileDialog.show();
    }

    /**
     * 【添加到联系人】
     */
    private void addToContact(EmployeeProperty employeeProperty) {
        String[] texts = new String[]{
                Utils.getString(R.string.base_add_new_contact),
                Utils.getString(R.string.base_save_to_exist_contact)
        };
        if (bottomContactDialog == null) {
            bottomContactDialog = new BottomSheetListDialog(this, texts, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bottomContactDialog.dismiss();
                    if (position == 0) {
                        addNewContact(mobileProperty);
                    } else if (position == 1) {
                        saveToExistContact(mobileProperty);
                    }
                }
            });
        }
        bottomContactDialog.show();
    }

    /**
     * 添加到联系人
     */
    private void addNewContact(EmployeeProperty employeeProperty) {
        Uri ADD_CONTACT_URI = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, ADD_CONTACT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, userInfo.getNickName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, employeeProperty.getPropertyValue());
        startActivity(intent);
    }

    /**
     * Asks the system to pick an existing contact or create one, adding the number with the work
     * phone type. Each setType call replaces the previous one.
     */
    private void saveToExistContact(EmployeeProperty employeeProperty) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, employeeProperty.getPropertyValue());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        startActivity(intent);
    }

    /**
     * 其他值点击
     */
    private void onValueClick(EmployeeProperty employeeProperty) {
        String[] texts = new String[]{
                Utils.getString(R.string.base_copy)
        };
        bottomValueDialog = new BottomSheetListDialog(this, texts, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomValueDialog.dismiss();
                copy(employeeProperty.getPropertyValue());
            }
        });
        bottomValueDialog.show();
    }


    /**
     * Puts the text on the clipboard and confirms with a toast.
     */
    private void copy(String content) {
        LogUtils.e(TAG, "copy：" + content);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        Toast(getString(R.string.base_has_copy));
    }

    @Override
    protected EmployeeActPresenter createPresenter() {
        return new EmployeeActPresenter();
    }

    @Override
    protected IEmployeeActivity createView() {
        return this;
    }

    @Override
    public void onUserInfo(UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos) {
        dismissLoading();
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setGender("-1");
            userInfo.setImageUrl("");
            userInfo.setNickName(getPresenter().getMasterName(tenantUserInfos));
        }
        this.userInfo = userInfo;
        ImageLoadUtils.loadImageBlur(ivHeadBg, userInfo.getImageUrl(), R.drawable.base_default_icon);
        ImageLoadUtils.loadImage(ivHead, userInfo.getImageUrl(), "public", R.drawable.base_default_icon);
        //bar
        ImageLoadUtils.loadImage(ivHeadBar, userInfo.getImageUrl(), "public", R.drawable.base_default_icon);

        tvName.setText(userInfo.getNickName());
        tvNameBar.setText(userInfo.getNickName());

        if ("1".equals(userInfo.getGender())) {
            ivGender.setImageResource(R.drawable.male);
        } else if ("0".equals(userInfo.getGender())) {
            ivGender.setImageResource(R.drawable.female);
        }

        //是否有电话
        if (getPresenter().getPhones(tenantUserInfos).size() > 0) {
            rltDial.setVisibility(View.VISIBLE);
        } else {
            rltDial.setVisibility(View.GONE);
        }

        //TenantUserInfos处理
        if (tenantUserInfos != null) {
            this.tenantUserInfos = tenantUserInfos;

            TenantUserInfo master = getPresenter().getMasterTenantUserInfo(tenantUserInfos);
            // Ids are filled from the master tenant only when the caller gave neither, such as the
            // IM userId entry. The often-contact check, the conversation id and sharing then have
            // ids to use. When only tenantId was given, employeeId is taken from that tenant's entry.
            if (employeeId == null && tenantId == null && master != null) {
                employeeId = master.getEmployeeId();
                tenantId = master.getTenantId();
            } else if (employeeId == null && tenantId != null) {
                for (TenantUserInfo info : tenantUserInfos) {
                    if (tenantId.equals(info.getTenantId())) {
                        employeeId = info.getEmployeeId();
                    }
                }
            }

            // Row layout: a spacer (type 1), the presenter's property rows, then a spacer and the
            // other-company row (type 2) only when there is more than one tenant, and finally a
            // spacer and the often-contact row (type 3). For example, two tenants with three
            // properties give eight rows, with often-contact at index 7.
            ArrayList<EmployeeProperty> list = getPresenter().getEmployeeProperties(userInfo, tenantUserInfos);
            mEmployeeProperties.clear();
            EmployeeProperty empty = new EmployeeProperty();
            empty.setType(1);
            mEmployeeProperties.add(empty);
            mEmployeeProperties.addAll(list);
            if (tenantUserInfos.size() > 1) {
                empty = new EmployeeProperty();
                empty.setType(1);
                mEmployeeProperties.add(empty);
                EmployeeProperty property = new EmployeeProperty();
                property.setType(2);
                property.setPropertyKey(Utils.getString(R.string.base_other_company_infos));
                mEmployeeProperties.add(property);
            }
            empty = new EmployeeProperty();
            empty.setType(1);
            mEmployeeProperties.add(empty);
            EmployeeProperty property = new EmployeeProperty();
            property.setType(3);
            property.setPropertyKey(Utils.getString(R.string.base_often_contact));
            // Uses the ids as completed above, so an entry by userId alone still checks against
            // the master tenant's ids.
            isOpen = getPresenter().isOftenContact(userId, employeeId, tenantId);
            property.setPropertyValue(isOpen ? Utils.getString(R.string.base_opened) : Utils.getString(R.string.base_un_open));
            property.setTipFlag(true);
            mEmployeeProperties.add(property);
        }

        employeeInfoAdapter.notifyDataSetChanged();

        // Runs after the list refresh so the filler is sized from the adapter's reported height.
        setBottomView();
    }

    private void setBottomView() {
        Point point = DeviceUtil.getScreenSize();
        // Gives the bottom filler the screen height left after the list and header (never below 0), plus 1. For
        // example, screen 1920, list 900 and header 600 give 420, so the filler is set to 421.
        int height = point.y - (employeeInfoAdapter.getHeight() + rltTopContainer.getHeight());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        params.height = Math.max(height, 0) + 1;
        vBottom.setLayoutParams(params);
    }

    /**
     * A result with request code 1 carries the new often-contact state in the boolean extra
     * "open". It is written to the last row, which onUserInfo always makes the often-contact row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean isOpen = data.getBooleanExtra("open", false);
            this.isOpen = isOpen;
            mEmployeeProperties.get(mEmployeeProperties.size() - 1).setPropertyValue(isOpen ? Utils.getString(R.string.base_opened) : Utils.getString(R.string.base_un_open));
            employeeInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No-op until data has loaded. The master tenant entry is passed only when tenant data exists.
     * The nickname is overwritten with the intent name, which is "" when the caller sent none.
     */
    @OnClick({R2.id.iv_share, R2.id.iv_share_bar})
    void share() {
        if (userInfo == null) {
            return;
        }
        TenantUserInfo tenantUserInfo = null;
        if (tenantUserInfos != null && tenantUserInfos.size() > 0) {
            tenantUserInfo = getPresenter().getMasterTenantUserInfo(tenantUserInfos);
        }
        userInfo.setNickName(employeeName);
        ContactShareCallingCardActivity.startActivity(this, userInfo, tenantUserInfo, employeeId, tenantId);

    }

    /**
     * Opens the full-screen viewer at index 0 with the single avatar URL; ignored when there is no
     * image URL.
     */
    @OnClick({R2.id.iv_head_bar, R2.id.iv_head})
    public void previewPhoto() {
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getImageUrl()))
            BrowsePictureActivity.startActivity(this, 0, userInfo.getImageUrl());
    }}
