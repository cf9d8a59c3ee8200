/*
 * Shows a text passed in the starting intent in a scrollable, selectable view, with emoji handling
 * applied to it before display.
 */
package com.zennomex.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.emoticon.AndroidEmoji;

/**
 * 文本内容显示
 */
public class TextContentActivity extends BaseActivity {
    public static final String EXTRA_CONTENT = "extra_content";
    @BindView(R2.id.tv_content)
    TextView tvContent;

    private String content;

    public static void startActivity(Context context, String content) {
        Intent intent = new Intent(context, TextContentActivity.class);
        // The text is sent as a string extra under EXTRA_CONTENT, which readIntent reads back.
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_activity_content;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // The intent is read first because the builder below is created from content.
        readIntent(getIntent());
        // The movement method lets long text scroll inside the TextView, and selectable text lets
        // the user copy part of it.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setTextIsSelectable(true);
        // The text is wrapped in a SpannableStringBuilder so that AndroidEmoji.ensure works on an
        // editable copy, and that same builder is the one shown.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        AndroidEmoji.ensure(builder);
        tvContent.setText(builder);
    }

    private void readIntent(Intent intent) {
        content = intent.getStringExtra(EXTRA_CONTENT);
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
