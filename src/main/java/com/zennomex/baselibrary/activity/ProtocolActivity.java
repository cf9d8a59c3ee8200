/*
 * Opens from an activity, or from a fragment when a result is wanted, with the type stored as an
 * int extra. onBindView reads the type back and picks the title and text. For the consent type
 * only, it also reveals the agree/cancel bar, whose buttons set the result and close the page. The
 * other types never call setResult, so closing them answers the default RESULT_CANCELED.
 */
package com.zennomex.baselibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.HeaderBar;

/**
 * Shows the privacy policy or the user agreement. Type 0 asks for consent to the privacy policy
 * and answers RESULT_OK only when the user agrees; 1 shows the privacy policy and 2 the user
 * agreement.
 */
public class ProtocolActivity extends BaseActivity {
    /**
     * Key under which both start methods store the type and onBindView reads it back.
     */
    private static final String EXTRA_TYPE = "type";
    public static final int TYPE_PRIVACY_AGREE = 0;
    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_SERVICE = 2;

    public static void startActivity(Activity activity, int type) {
        activity.startActivity(new Intent(activity, ProtocolActivity.class).putExtra(EXTRA_TYPE, type));
    }

    /**
     * The answer reaches the fragment's onActivityResult under requestCode, and only
     * TYPE_PRIVACY_AGREE can ever answer RESULT_OK.
     */
    public static void startActivityForResult(Fragment fragment, int type, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ProtocolActivity.class).putExtra(EXTRA_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_protocol;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // A missing extra defaults to TYPE_PRIVACY, so the policy is shown without the consent
        // buttons.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PRIVACY);
        HeaderBar headerBar = findViewById(R.id.header_bar);
        TextView tvContent = findViewById(R.id.tv_content);
        // Any type other than 2, unknown values included, falls to the privacy title and text;
        // types 0 and 1 differ only in the buttons below.
        if (type == TYPE_SERVICE) {
            headerBar.setTitle(R.string.base_user_agreement);
            tvContent.setText(R.string.base_protocol_service_content);
        } else {
            headerBar.setTitle(R.string.base_privacy_policy);
            tvContent.setText(R.string.base_protocol_privacy_content);
        }
        if (type == TYPE_PRIVACY_AGREE) {
            // The bar is made visible only here, so for types 1 and 2 it keeps the visibility the
            // layout gives it.
            findViewById(R.id.ll_container).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_ok).setOnClickListener(v -> {
                setResult(RESULT_OK);
                finish();
            });
            findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });
        }
    }

    /**
     * Both factories return null because this page loads nothing and only shows string resources.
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
