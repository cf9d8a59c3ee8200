/*
 * Shows one bullet handed over in the launching Intent, and for creators offers delete and
 * re-edit. startActivity packs the group id, creator flag, bullet and read flag into extras.
 * onBindView reads them back, and init fills the views, hides the read count and re-edit row from
 * non-creators, and asks the presenter to mark the bullet read when the caller said it is unread.
 * Results go back to the caller with result code 1 and the deleted bullet's id, or with result
 * code 2 and the edit screen's data passed through unchanged.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.presenter.BulletDetailActPresenter;

public class BulletDetailActivity extends BaseActivity<BulletDetailActPresenter, IBulletDetailAct> implements IBulletDetailAct {

    /**
     * These keys are written by startActivity and read by readIntent, so both must use the same
     * strings.
     */
    private static final String EXTRA_IS_CREATOR = "extra_is_creator";
    private static final String EXTRA_BULLET = "extra_bullet";
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_IS_READ = "extra_is_read";

    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.iv_head)
    ImageView ivHead;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.tv_read_num)
    TextView tvReadNum;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.rlt_re_edit)
    RelativeLayout rltReEdit;

    private String groupId;
    private Bullet bullet;
    private boolean isCreator, isRead;

    /**
     * @param context for start aty
     * @param groupId groupId
     * @param isCreator if is manager
     * @param bullet bullet content
     * @param isRead if is read
     */
    public static void startActivity(Activity context, String groupId, boolean isCreator, Bullet bullet, boolean isRead, int requestCode) {
        // The screen is started for a result so the list learns of a delete or an edit. The bullet
        // travels as a Parcelable extra.
        Intent intent = new Intent(context, BulletDetailActivity.class);
        intent.putExtra(EXTRA_IS_CREATOR, isCreator);
        intent.putExtra(EXTRA_BULLET, bullet);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_IS_READ, isRead);

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_bullet_detail;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // readIntent must run before init, because init dereferences bullet. If the bullet extra
        // is missing, getParcelableExtra returns null and init fails.
        readIntent(getIntent());

        init();
    }

    private void readIntent(Intent intent) {
        isCreator = intent.getBooleanExtra(EXTRA_IS_CREATOR, false);
        bullet = intent.getParcelableExtra(EXTRA_BULLET);
        groupId = intent.getStringExtra(EXTRA_GROUP_ID);
        isRead = intent.getBooleanExtra(EXTRA_IS_READ, false);
    }

    private void init() {
        // Only creators get the delete icon in the header; for everyone else the right icon is
        // left untouched.
        if (isCreator) {
            headerBar.setIvRightIcon(R.drawable.base_delete_dark);
            headerBar.setIvRightClickListener(this::onDeleteClick);
        }

        tvReadNum.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        rltReEdit.setVisibility(isCreator ? View.VISIBLE : View.GONE);

        ImageLoadUtils.loadImage(ivHead, bullet.getImageUrl(), "public", R.drawable.base_default_icon);
        tvName.setText(bullet.getRealName());
        // The read count is the size of the bullet's read-user list put into the string resource.
        // For example, three readers give the format argument 3.
        tvReadNum.setText(String.format(Utils.getString(R.string.him_num_has_read), bullet.getReadUsers().size()));
        tvContent.setText(bullet.getContent());
        tvTime.setText(bullet.getCreationDate());

        // The caller decides this flag. The server call is made only when the caller passed false.
        if (!isRead) {
            // change bullet read status
            getPresenter().setBulletRead(groupId, bullet.getId());
        }
    }

    /**
     * The loading indicator shown here is dismissed in onBulletDelete, whether or not the delete
     * succeeded.
     */
    private void onDeleteClick(View view) {
        showLoading();
        // delete bullet
        getPresenter().deleteBullet(groupId, bullet.getId());
    }

    @OnClick(R2.id.rlt_re_edit)
    void onReEditClick(View v) {
        // edit bullet
        BulletCreateActivity.startActivity(this, groupId, bullet.getContent(), 1);
    }

    @OnClick(R2.id.tv_read_num)
    void onReadNumClick(View v) {
        // get bullet read statue
        BulletReadListActivity.startActivity(this, groupId, bullet.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful edit is forwarded as-is with result code 2. The list reads the edited
        // bullet from the same EXTRA_RETURN_RESULT extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(2, data);
            finish();
        }
    }

    @Override
    public void onBulletDelete(boolean success, String message) {
        dismissLoading();

        // On failure the message is shown and the screen stays open, so the user can retry.
        if (!success) {
            Toast(message);
            return;
        }

        // After a 200 ms delay, returns the deleted bullet's id under EXTRA_RETURN_RESULT with
        // result code 1, which the list uses to drop that row.
        tvContent.postDelayed(() -> {
            // bullet delete, need to update the list
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, bullet.getId());
            setResult(1, intent);
            finish();
        }, 200);
    }

    @Override
    protected BulletDetailActPresenter createPresenter() {
        return new BulletDetailActPresenter();
    }

    @Override
    protected IBulletDetailAct createView() {
        // The activity itself is the view interface that the presenter calls back into.
        return this;
    }
}
