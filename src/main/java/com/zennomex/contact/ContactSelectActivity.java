/*
 * Starts the picker from a web fragment with the tenant, the three employee lists and a limit
 * packed into one Intent. onBindView reads the limit, builds the routed picker fragment from the
 * same extras and places it in flt_container. The picker then calls onUserResult, which either
 * refuses an over-limit choice with a toast or returns the list to the fragment under "result" and
 * closes.
 */
package com.zennomex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.IContactSelectActivity;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.webview.WebViewFragment;

import java.util.ArrayList;

/**
 * Hosts the tenant contact picker (/base/contactselect) for a web page and returns the chosen
 * people under "result".
 */
public class ContactSelectActivity extends BaseActivity<BasePresenter<IBaseActivity>, IBaseActivity> implements IContactSelectActivity {

    /**
     * Written by startActivityForResult and read back in onBindView; both sides must use this key.
     */
    private static final String EXTRA_LIMIT_NUM = "limitNum";

    /**
     * Lists may be null. A limitNum of 0 or less sets no limit.
     */
    public static void startActivityForResult(WebViewFragment fragment, String tenantId,
                                              ArrayList<UnitInfo.Employee> unSelectableList,
                                              ArrayList<UnitInfo.Employee> defaultSelectList,
                                              ArrayList<UnitInfo.Employee> selectList,
                                              int limitNum, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ContactSelectActivity.class);
        intent.putExtra("tenantId", tenantId);
        intent.putParcelableArrayListExtra("unselectablelist", unSelectableList);
        intent.putParcelableArrayListExtra("default_select_list", defaultSelectList);
        intent.putParcelableArrayListExtra("select_list", selectList);
        intent.putExtra(EXTRA_LIMIT_NUM, limitNum);
        // Started from the fragment, so the result is delivered to the fragment's onActivityResult
        // with this requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    private int limitNum;

    @Override
    protected Object setLayout() {
        return R.layout.contact_act_con_select;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra gives -1, which the check in onUserResult treats as no limit.
        limitNum = intent.getIntExtra(EXTRA_LIMIT_NUM, -1);
        // The picker reads the same keys from its arguments.
        BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/base/contactselect")
                .with(intent.getExtras())
                .navigation();
        loadRootFragment(R.id.flt_container, fragment);
    }

    @Override
    public void onUserResult(ArrayList<UnitInfo.Employee> result) {
        // E.g. limitNum 3: four chosen people show the limit toast and the activity stays open for
        // another choice; three or fewer are returned. With limitNum 0 or less any count passes.
        if (limitNum > 0 && result.size() > limitNum) {
            // The string resource is formatted with limitNum, so it has to hold exactly one
            // integer placeholder.
            Toast(String.format(Utils.getString(R.string.contact_select_limit), limitNum));
            return;
        }
        // The list goes back under the key "result" with RESULT_OK; finish follows only on this
        // path.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("result", result));
        finish();
    }

    @Override
    protected BasePresenter<IBaseActivity> createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
