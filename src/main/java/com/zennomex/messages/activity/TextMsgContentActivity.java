/*
 * Displays one text message: its title (or a top spacer when there is none), its creation date and
 * its content. A shareTo value of "NONE" turns on the WatermarkViewGroup watermark for the tenant
 * and makes the title and content unselectable. Any other value, null included, turns the
 * watermark off and allows selection. The screen has no presenter.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.WatermarkViewGroup;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;

/**
 * 文本消息内容界面
 **/
public class TextMsgContentActivity extends BaseActivity {
    private static final String TAG = "TextMsgContentActivity";
    @BindView(R2.id.tv_msg_title)
    TextView tvTitle;

    @BindView(R2.id.view_top)
    View viewTop;

    @BindView(R2.id.tv_time)
    TextView tvTime;

    @BindView(R2.id.tv_content)
    TextView tvContent;

    private Message message;
    private String tenantId;

    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_TENANT_ID = "extra_tenant_id";

    /**
     * Passes the message as an extra, together with the tenant id used for the watermark.
     */
    public static void startActivity(Activity fromActivity, Message message, String tenantId) {
        Intent intent = new Intent(fromActivity, TextMsgContentActivity.class);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_MESSAGE, message);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_text_content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // readIntent and the watermark settings run before super.onCreate, so they are already set
        // for anything the base class does while creating the screen.
        readIntent(getIntent());
        if ("NONE".equals(message.getShareTo())) {// 不分享时设为true
            // These are static fields, so the values are shared across the process and each
            // opening of this screen overwrites them.
            WatermarkViewGroup.watermarkEnable = true;
            WatermarkViewGroup.tenantId = tenantId;
        } else {
            WatermarkViewGroup.watermarkEnable = false;
            WatermarkViewGroup.tenantId = "";
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void readIntent(Intent intent) {
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
        message = intent.getParcelableExtra(EXTRA_MESSAGE);
    }

    private void init() {
        // When there is a title, the title view is shown. Without one, viewTop is shown in its
        // place.
        if (!StringUtils.isEmpty(message.getTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(message.getTitle());
        } else {
            viewTop.setVisibility(View.VISIBLE);
        }
        tvTime.setText(message.getCreationDate());
        tvContent.setText(message.getContent());
        // This is the same "NONE" test as in onCreate, so text selection is off exactly when the
        // watermark is on.
        if ("NONE".equals(message.getShareTo())) {// 不分享
            tvContent.setTextIsSelectable(false);
            tvTitle.setTextIsSelectable(false);
        } else {
            tvContent.setTextIsSelectable(true);
            tvTitle.setTextIsSelectable(true);
        }
    }

    /**
     * There is no presenter or view contract, so both factory methods return null.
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
