/*
 * Forwards one message to contacts the user picks. onBindView loads a contact-selection fragment
 * through ARouter, scoped to the tenant id from the intent, and the fragment reports the chosen
 * people through onUserResult. Each person gets a send posted on a main-thread Handler, staggered
 * by 100 ms. When the last posted send has run, the screen navigates to the home page's message
 * tab. Only image messages are actually sent.
 */
package com.zennomex.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.IContactSelectActivity;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

public class MsgShareActivity extends BaseActivity implements IContactSelectActivity {

    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_TENANT_ID = "extra_tenant_id";
    private static final String TAG = "MsgShareActivity";
    private MessageType messageType;
    /**
     * Created on first use by getHandler.
     */
    private Handler handler;
    private String tenantId;

    public static void startActivity(Context context, MessageType messageType, String tenantId) {
        Intent intent = new Intent(context, MsgShareActivity.class);
        intent.putExtra(EXTRA_MESSAGE, messageType);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        context.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_activity_share_msg;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        BaseFragment baseFragment = (BaseFragment) ARouter.getInstance().build("/base/contactselect").withString("tenantId", tenantId).navigation();
        loadRootFragment(R.id.flt_container, baseFragment);
    }

    private void readIntent(Intent intent) {
        // The extra holds the MessageType passed to startActivity; sendMessage checks its concrete
        // class later.
        messageType = (MessageType) intent.getParcelableExtra(EXTRA_MESSAGE);
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    @Override
    public void onUserResult(final ArrayList<UnitInfo.Employee> employees) {
        showLoading();
        LogUtils.e(TAG, new Gson().toJson(employees));
        for (int i = 0; i < employees.size(); i++) {
            final UnitInfo.Employee employee = employees.get(i);
            // The target id is the user id when one is present, otherwise tenant id and employee
            // id joined by a dash; tenant "t1" with employee "42" gives "t1-42".
            final String finalTargetId = !StringUtils.isEmpty(employee.getUserId()) ? employee.getUserId() : employee.getTenantId() + "-" + employee.getEmployeeId();
            // Delay 100 * i spaces the sends out: the third person (i = 2) is sent after 200 ms.
            // All runnables run on the main looper, so count is only ever changed by one thread.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage(finalTargetId);
                    count++;
                    // The runnable that brings count up to the list size opens the home page. With
                    // an empty list nothing is posted, so this point is never reached.
                    if (count == employees.size()) {
                        finishPage();
                    }
                }
            }, 100 * i);
        }
    }

    /**
     * Counts completed send runnables across all selected contacts.
     */
    int count = 0;

    private void sendMessage(String id) {
        // A message that is not an HImageMessage sends nothing, yet its runnable still counts
        // toward finishing.
        if (messageType instanceof HImageMessage) {
            HImageMessage message = (HImageMessage) messageType;
            HandIM.sentImageMessage(id, 1, message.getLocalUri());
        }
    }

    private void finishPage() {
        // The pageCode "message" tells the home activity which tab to show.
        ARouter.getInstance().build("/home/homeactivity")
                .withString("pageCode", "message")
                .navigation(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
