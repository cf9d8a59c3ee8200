/*
 * Screen for writing and publishing a group Bullet. The text can be prefilled from the intent, is
 * capped at 500 characters with a live counter, and goes to the presenter when the header's right
 * text is tapped. On success the returned Bullet is filled in locally with the creation time and
 * the current user's name, image and read mark. It is then returned to the caller under
 * Intent.EXTRA_RETURN_RESULT with RESULT_OK.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.presenter.BulletCreateActPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BulletCreateActivity extends BaseActivity<BulletCreateActPresenter, IBulletCreateActivity> implements IBulletCreateActivity {
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_CONTENT = "extra_content";
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.edt_bullet)
    EditText edtBullet;
    @BindView(R2.id.tv_num)
    TextView tvNum;

    private String mGroupId;
    private String content;

    public static void startActivity(Activity activity, String groupId, int requestCode) {
        startActivity(activity, groupId, null, requestCode);
    }

    /**
     * The content extra is added only when non-empty, so for a null or empty draft readIntent
     * leaves content null and init leaves the editor blank.
     */
    public static void startActivity(Activity activity, String groupId, String content, int requestCode) {
        Intent intent = new Intent(activity, BulletCreateActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        if (!StringUtils.isEmpty(content))
            intent.putExtra(EXTRA_CONTENT, content);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_bullet_create;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
    }

    private void init() {
        headerBar.setTvRightClickListener(this::onReleaseClick);
        // Setting the text fires onTextChanged, which fills in the counter for the prefilled
        // draft. The selection puts the cursor at the end.
        if (content != null) {
            edtBullet.setText(content);
            edtBullet.setSelection(content.length());
        }
    }

    void onReleaseClick(View view) {
        // This local shadows the content field and holds the current editor text. Empty text sends
        // nothing and shows no loading.
        String content = edtBullet.getText().toString();
        if (StringUtils.isEmpty(content)) {
            return;
        }
        showLoading();
        getPresenter().createBullet(mGroupId, content);
    }

    @OnTextChanged(value = R2.id.edt_bullet, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable s) {
        String text=s.toString();
        // Calling setText inside the after-change callback runs this method again with the cut
        // text. For example, pasting up to 503 characters cuts it to 500, and the counter shows
        // 500/500.
        if(text.length()>500){//限制输入字数为500
            text=text.substring(0,500);
            edtBullet.setText(text);
            edtBullet.setSelection(text.length());//将光标置后
        }
        tvNum.setText(text.length() + "/500");
    }

    private void readIntent(Intent intent) {
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        content = intent.getStringExtra(EXTRA_CONTENT);
    }

    @Override
    protected BulletCreateActPresenter createPresenter() {
        return new BulletCreateActPresenter();
    }

    @Override
    public void onBulletCreate(boolean isSuccess, Bullet bullet, String errorMsg) {
        dismissLoading();
        if (!isSuccess) {
            Toast(errorMsg);
            return;
        }
        UserInfo userInfo = (UserInfo) Hippius.getConfig("user_info");
        // The creation date is overwritten with the device clock, formatted as "yyyy-MM-dd HH:mm",
        // whatever the response held.
        bullet.setCreationDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date()));
        // With no stored user_info, the bullet keeps the name, image and read users it was
        // returned with.
        if (userInfo != null) {
            bullet.setRealName(userInfo.getNickName());
            bullet.setImageUrl(userInfo.getImageUrl());
            ArrayList<Bullet.User> users = new ArrayList<>();
            Bullet.User user = new Bullet.User();
            // A new list is created with the creator as its only reader.
            user.id = userInfo.getUserId();
            users.add(user);
            bullet.setReadUsers(users);
        }
        // Setting the result and finishing are delayed by 200 ms after loading is dismissed.
        new Handler().postDelayed(() -> {
            Intent intent =new Intent();
            intent.putExtra(Intent.EXTRA_RETURN_RESULT,bullet);
            setResult(Activity.RESULT_OK,intent);
            finish();
        },200);
    }

    @Override
    protected IBulletCreateActivity createView() {
        return this;
    }
}
