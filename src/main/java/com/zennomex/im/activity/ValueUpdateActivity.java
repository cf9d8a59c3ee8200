/*
 * Lets the user rename a group. It fills in the current name from the intent, keeps the input to
 * 50 characters and enables the done button only for a changed, non-empty name. A tap on done
 * sends the name through ValueUpdateActPresenter, and onUpdateName receives the outcome; on
 * success it updates HandIM's cached group and finishes with RESULT_OK. The done listener is
 * removed while a request is pending and put back on failure, so only one request runs at a time.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.ValueUpdateActPresenter;

/**
 * 群组名称更新
 */
public class ValueUpdateActivity extends BaseActivity<ValueUpdateActPresenter, IValueUpdateActivity> implements IValueUpdateActivity {
    @BindView(R2.id.tv_key)
    TextView tvKey;
    @BindView(R2.id.iv_clear)
    ImageView ivClear;
    @BindView(R2.id.edt_update_value)
    EditText edtValue;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;


    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    private String mGroupId;
    private String mGroupName;

    private String newTitle;


    /**
     * The caller gets RESULT_OK for requestCode only after a successful rename.
     */
    public static void startActivityForResult(Activity activity, String groupId, String groupName, int requestCode) {
        Intent intent = new Intent(activity, ValueUpdateActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_value_update;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected void onBindView(@Nullable Bundle saveInstanceState) {
        readIntent();
        startAnimator();
        init();
    }

    private void init() {
        headerBar.setTvRightClickListener(this::onDoneClickListener);
        // The done text starts light gray, the disabled look, until onTextChanged sees a real
        // change.
        headerBar.getTvRightText().setTextColor(Utils.getColor(R.color.light_gray));
        edtValue.setText(mGroupName);
        // setSelection must stay within the text, and onTextChanged keeps at most 50 characters,
        // so the cursor is placed here only for names of 50 characters or fewer.
        if (mGroupName.length() <= 50)
            edtValue.setSelection(mGroupName.length());
    }


    @OnTextChanged(value = R2.id.edt_update_value, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(Editable text) {
        // Truncating calls setText, which runs this callback again with 50 characters, and that
        // pass does not truncate; the cursor then goes to the end. Pasting 60 characters, for
        // example, keeps the first 50.
        if (text != null && text.toString().length() > 50) {
            edtValue.setText(text.toString().substring(0, 50));
            edtValue.setSelection(50);
        }
        // Dark gray marks the button as usable: the text is non-empty and differs from the
        // original name. onDoneClickListener repeats this check before sending.
        if ((text != null) && (text.toString().length() > 0) && (!text.toString().equals(mGroupName))) {
            headerBar.getTvRightText().setTextColor(Utils.getColor(R.color.dark_gray_4d));
        } else {
            headerBar.getTvRightText().setTextColor(Utils.getColor(R.color.light_gray));
        }

    }


    void onDoneClickListener(View view) {
        newTitle = edtValue.getText().toString();
        if (!StringUtils.isEmpty(newTitle) && !newTitle.equals(mGroupName)) {
            // Removing the listener blocks repeated taps while the request is pending.
            headerBar.setTvRightClickListener(null);
            showLoading();
            getPresenter().updateGroupInfo(newTitle, mGroupId);
        }
    }

    private void readIntent() {
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        mGroupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
    }

    private void startAnimator() {
        tvKey.animate().translationY(0)
                .alpha(1)
                .setDuration(500)
                .start();
    }

    @Override
    public void onUpdateName(boolean status, String msg) {
        dismissLoading();
        if (status) {
            IMGroupInfo groupInfo = HandIM.getInstance().getGroupInfo(mGroupId);
            if (groupInfo != null) {
                groupInfo.setName(newTitle);
                HandIM.getInstance().updateGroupInfo(groupInfo);
            }
            // The result is set and the page closed only after a 200 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, 200);
        } else {
            // On failure the message is shown and the done listener is put back, so the user can
            // try again.
            Toast(msg);
            headerBar.setTvRightClickListener(this::onDoneClickListener);
        }
    }

    @Override
    protected ValueUpdateActPresenter createPresenter() {
        return new ValueUpdateActPresenter();
    }

    @Override
    protected IValueUpdateActivity createView() {
        return this;
    }
}
