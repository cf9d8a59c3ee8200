/*
 * Edits a single value: either a field of the user's own profile or one property of an
 * organisation contact record, chosen by the type extra. readIntent loads the current value and
 * init fills the input and title. The header's right button sends the edited text through the
 * presenter only if it differs from the starting value. onUpdateResponse records success and,
 * after a short delay, leaves through onBackPressedSupport, which returns either the key and new
 * value or the edited property, depending on type.
 */
package com.zennomex.contacts.activity;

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
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.presenter.UpdateValueActPresenter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 属性值更新页
 */

public class ValueUpdateActivity extends BaseActivity<UpdateValueActPresenter, IValueUpdateActivity> implements IValueUpdateActivity {

    private static final String EXTRA_OLD_VALUE = "oldValue";

    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_NEW_VALUE = "newValue";
    private static final String TYPE = "type";
    private static final int TYPE_MINE = 0;
    private static final int TYPE_TENANT = 1;

    public static final String EXTRA_PROPERTY = "property";
    public static final String EXTRA_TENANT_ID = "tenant_id";
    public static final String EXTRA_STAFF_ID = "staff_id";


    @BindView(R2.id.tv_key)
    TextView tvKey;
    @BindView(R2.id.iv_clear)
    ImageView ivClear;
    @BindView(R2.id.edt_update_value)
    EditText edtValue;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;

    private String key;
    /**
     * Display names for personal keys, filled once when the class loads; only nickName has an
     * entry.
     */
    private static HashMap<String, String> keyName = new HashMap<>();

    private String oldValue;
    private String newValue;

    private int type;
    private TenantUserInfo.Property property;
    private String staffId;
    private String tenantId;

    private boolean updateFlag = false;

    /**
     * Personal-field mode: the key and current value go in the intent, and the result comes back
     * under request code 2.
     */
    public static void startActivity(Activity activity, String key, String value) {
        Intent intent = new Intent(activity, ValueUpdateActivity.class);
        intent.putExtra(TYPE, TYPE_MINE);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_OLD_VALUE, value);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Organisation mode: the property carries both its label and its current value. Request code 2
     * is shared with personal mode, so callers tell the results apart by the extras they read.
     */
    public static void startActivity(Activity activity, String tenantId, String staffId, TenantUserInfo.Property property) {
        Intent intent = new Intent(activity, ValueUpdateActivity.class);
        intent.putExtra(TYPE, TYPE_TENANT);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_STAFF_ID, staffId);
        intent.putExtra(EXTRA_PROPERTY, property);
        activity.startActivityForResult(intent, 2);
    }

    static {
        keyName.put("nickName", Utils.getString(R.string.base_nick_name));
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_value_update;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
        headerBar.setTvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClick();
            }
        });
        startAnimator();
    }

    /**
     * The comparison is against the value captured in readIntent, so retyping the original text
     * counts as no change and only shows a toast.
     */
    private void onUpdateClick() {
        if (type == TYPE_MINE) {
            newValue = edtValue.getText().toString();
            if (!newValue.equals(oldValue)) {
                showLoading();
                String keyWifi = key.equals("nickName") ? "realName" : key; // 个人接口使用的realName字段,而非nickName
                // The caller still gets back the original key, because onBackPressedSupport
                // returns key, not keyWifi.
                getPresenter().updateKeyValue(keyWifi, newValue);
            } else {
                Toast(Utils.getString(R.string.base_no_update_value));
            }
        } else if (type == TYPE_TENANT) {
            String value = edtValue.getText().toString();
            if (!value.equals(oldValue)) {
                showLoading();
                // The property is edited in place: its values are replaced by a single value
                // holding the typed text. This same object is what gets returned on success.
                property.setPropertyValue(new ArrayList<TenantUserInfo.PropertyValue>());
                TenantUserInfo.PropertyValue propertyValue = new TenantUserInfo.PropertyValue(value);
                ArrayList<TenantUserInfo.PropertyValue> propertyValues = new ArrayList<>();
                propertyValues.add(propertyValue);
                property.setPropertyValue(propertyValues);
                getPresenter().updateProperty(tenantId, staffId, property);
            } else {
                Toast(Utils.getString(R.string.base_no_update_value));
            }
        }

    }

    private void readIntent(Intent intent) {
        // A missing type is treated as personal mode.
        type = intent.getIntExtra(TYPE, TYPE_MINE);
        if (type == TYPE_MINE) {
            key = intent.getStringExtra(EXTRA_KEY);
            oldValue = intent.getStringExtra(EXTRA_OLD_VALUE);
        } else if (type == TYPE_TENANT) {
            property = intent.getParcelableExtra(EXTRA_PROPERTY);
            // In organisation mode oldValue comes from the property, so key stays null.
            oldValue = property.getPropertyValue();
            tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
            staffId = intent.getStringExtra(EXTRA_STAFF_ID);
        }
    }

    private void init() {
        if (type == TYPE_MINE) {
            edtValue.setText(oldValue);
            // The title is the modify prefix plus the display name looked up for the key.
            tvKey.setText(Utils.getString(R.string.base_modify) + keyName.get(key));
        } else {
            edtValue.setText(property.getPropertyValue());
            tvKey.setText(Utils.getString(R.string.base_modify) + property.getPropertyKey());
        }
        // Puts the cursor after the existing text so typing appends.
        edtValue.setSelection(edtValue.getText().length());
    }

    @OnTextChanged(value = R2.id.edt_update_value, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onValueChanged(Editable s) {
        // The clear icon is visible only while the input holds text.
        ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R2.id.iv_clear)
    void onClear() {
        edtValue.setText("");
    }

    private void startAnimator() {
        // Animates the title to its resting position and full opacity over 500 ms.
        tvKey.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(500)
                .start();
    }

    @Override
    protected UpdateValueActPresenter createPresenter() {
        return new UpdateValueActPresenter();
    }

    @Override
    protected IValueUpdateActivity createView() {
        return this;
    }

    @Override
    public void onUpdateResponse(boolean result, String message) {
        updateFlag = result;
        dismissLoading();
        if (!StringUtils.isEmpty(message)) {
            Toast(message);
        }
        if (result) {
            // On success the screen closes itself after 500 ms through the same back path, which
            // then sets the result.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressedSupport();
                }
            }, 500);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Nothing is returned unless the last update succeeded. Personal mode returns the original
        // key with the new text; organisation mode returns the edited property.
        if (updateFlag && type == TYPE_MINE) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY, key);
            intent.putExtra(EXTRA_NEW_VALUE, newValue);
            setResult(RESULT_OK, intent);
        } else if (updateFlag && type == TYPE_TENANT) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PROPERTY, property);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressedSupport();
    }

}
