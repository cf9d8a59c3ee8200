/*
 * Forwards messages to people or a group picked from a contact selector instead of from existing
 * conversations. The messages and an optional tenant id come from the intent, and the selector
 * fragment is loaded with that tenant id and groups enabled. Picked employees arrive through
 * onUserResult, and a picked group arrives through onActivityResult with request code 1. In both
 * cases the targets become ConversationInfo entries in mData, which go with the messages to the
 * inherited send dialog.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.IContactSelectActivity;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.banner.CommonDialog;
import com.zennomex.im.R;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

/**
 * 消息转发二次转发界面
 */
@Route(path = "/him/msgresendcontactact")
public class MsgResendContactActivity extends BaseResendActivity implements IContactSelectActivity {

    /**
     * Key used by MsgResendActivity's contact launch; the tenant id goes under EXTRA_TENANT_ID
     * only when it is non-null.
     */
    public static String EXTRA_MESSAGE_TYPES = "messageTypes";

    public static String EXTRA_TENANT_ID = "tenantId";

    public static void startActivity(Context context, ArrayList<MessageType> messageTypes){
        startActivity(context,null,messageTypes);
    }

    /**
     * tenantId may be null; the extra is then left out and the selector gets no tenant argument.
     */
    public static void startActivity(Context context, @Nullable String tenantId,ArrayList<MessageType> messageTypes){
        Intent intent = new Intent(context,MsgResendContactActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MESSAGE_TYPES,messageTypes);
        if(tenantId != null){
            intent.putExtra(EXTRA_TENANT_ID,tenantId);
        }
        context.startActivity(intent);
    }

    private ArrayList<MessageType> messageTypes;

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_msg_resend_act;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        // Sets dark status bar text, and keyboardEnable lets the layout adjust when the soft
        // keyboard opens.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        // The contact-select screen is built from the router path, cast to BaseFragment, and
        // placed in flt_container.
        BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/base/contactselect").navigation();
        Bundle args = new Bundle();
        if(tenantId != null){
            args.putString(EXTRA_TENANT_ID,tenantId);
        }
        // enableGroup is always true, while the tenant id is added only when one was supplied.
        args.putBoolean("enableGroup",true);
        fragment.setArguments(args);
        loadRootFragment(R.id.flt_container,fragment);
    }

    /**
     * Set by readIntent, which runs before onBindView builds the fragment arguments.
     */
    private String tenantId = null;
    private void readIntent(Intent intent){
        messageTypes = intent.getParcelableArrayListExtra(EXTRA_MESSAGE_TYPES);
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
        // With no list extra, one rich-text message is built from the plain string extras.
        if(messageTypes == null) {
            messageTypes = new ArrayList<>();
            String coverUrl = intent.getStringExtra("coverUrl");
            String msgUrl = intent.getStringExtra("msgUrl");
            String title = intent.getStringExtra("title");
            String summary = intent.getStringExtra("summary");
            HRichTextMessage richTextMessage = new HRichTextMessage();
            richTextMessage.setCoverUrl(coverUrl);
            richTextMessage.setMsgUrl(msgUrl);
            richTextMessage.setTitle(title);
            richTextMessage.setSummary(summary);
            messageTypes.add(richTextMessage);
        }
    }

    private ArrayList<ConversationInfo> mData = new ArrayList<>();

    @Override
    public void onUserResult(ArrayList<UnitInfo.Employee> result) {
        // An empty pick is ignored, and more than nine people shows CommonDialog instead of
        // sending, the same limit as the conversation screen.
        if (result.size() == 0) {
            return;
        }
        if (result.size() > 9) {
            CommonDialog.newInstance(this).show();
            return;
        }
        toConversationInfos(result);
        if(messageTypes == null || messageTypes.size() <= 0){
            return;
        }
        showSendDialog(messageTypes,mData);
    }

    /**
     * Picked people become single-chat entries (type 1) and replace the contents of mData, which is
     * passed to the send dialog.
     */
    private void toConversationInfos(ArrayList<UnitInfo.Employee> result) {
        mData.clear();
        for (UnitInfo.Employee info : result) {
            ConversationInfo ci = new ConversationInfo();
            ci.setTargetId(getTargetId(info));
            ci.setName(info.getName());
            ci.setConversationType(1);
            ci.setIconUrl(info.getAvatar());
            mData.add(ci);
        }
    }

    private String getTargetId(UnitInfo.Employee info) {
        String targetId = null;
        if (!StringUtils.isEmpty(info.getUserId())) {
            targetId = info.getUserId();
        } else {
            // With no user id, the target id joins the tenant and employee ids with a hyphen, e.g.
            // tenant "t1" and employee "e7" give "t1-e7".
            targetId = info.getTenantId() + "-" + info.getEmployeeId();
        }
        return targetId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK carries the chosen group as a Parcelable under
        // Intent.EXTRA_RETURN_RESULT; it becomes one group conversation (type 2) that replaces the
        // contents of mData.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            IMGroupInfo group = data.getParcelableExtra(Intent.EXTRA_RETURN_RESULT);
            ConversationInfo ci = new ConversationInfo();
            ci.setTargetId(group.getId());
            ci.setName(group.getName());
            ci.setConversationType(2);
            ci.setIconUrl(group.getAvatar());
            mData.clear();
            mData.add(ci);
            if(messageTypes == null || messageTypes.size() <= 0){
                return;
            }
            showSendDialog(messageTypes,mData);
        }
    }

    /**
     * This screen gives the base class no presenter and no view contract.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
