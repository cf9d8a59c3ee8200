/*
 * Shows a tenant's IM groups, either the saved list (TYPE_SAVE) or every group (TYPE_ALL), and
 * lets the user open a group chat or pick a group. On start, readIntent fills type, tenantId and
 * action, and init sets up the header and list and asks the presenter for the matching list. The
 * presenter answers through onGroupList, which appends into imGroupInfos, the list the adapter
 * shows. The saved-list header action opens a second instance in TYPE_ALL with request code 1.
 * When that instance returns RESULT_OK, onActivityResult forwards its data and finishes, so a pick
 * made on the second screen reaches the first caller.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.MyGroupListAdapter;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.MyGroupActPresenter;

import java.util.ArrayList;

@Route(path = "/him/mygroup")
public class MyGroupActivity extends BaseActivity<MyGroupActPresenter,IMyGroupAct> implements IMyGroupAct {
    /**
     * Intent extra keys; readIntent reads them back with the same names.
     */
    private static final String EXTRA_TENANT_ID = "extra_tenant_id";
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_ACTION = "extra_action";
    /**
     * Only onTvRightClick opens the TYPE_ALL screen; readIntent falls back to TYPE_SAVE when the
     * extra is missing.
     */
    private static final int TYPE_ALL = 1;
    public static final int TYPE_SAVE = 0;
    /**
     * Chooses what onItemClick does: open a conversation, or return the tapped group as the
     * activity result.
     */
    public static final int ACTION_CONVERSATION = 0;
    public static final int ACTION_SELECT = 1;

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.border)
    View viewBorder;
    @BindView(R2.id.bottom)
    View viewBottom;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    private String tenantId;
    private int type;
    private int action;
    /**
     * The same list object is handed to the adapter in init, so appending here and calling
     * notifyDataSetChanged is how new groups appear.
     */
    private ArrayList<IMGroupInfo> imGroupInfos = new ArrayList<>();
    MyGroupListAdapter adapter;

    /**
     * action is an Integer, so a null action is stored as a null extra, and readIntent then reads
     * ACTION_CONVERSATION.
     */
    public static void startActivity(Activity context, int type, String tenantId,Integer action) {
        Intent intent = new Intent(context, MyGroupActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_ACTION, action);
        // Request code 1 is the one onActivityResult checks, so the nested TYPE_ALL screen's
        // result comes back to this screen.
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_my_group;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // readIntent must run first, because init branches on type and passes tenantId to the
        // presenter.
        readIntent(getIntent());
        init();
    }

    private void readIntent(Intent intent) {
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_SAVE);
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
        action = intent.getIntExtra(EXTRA_ACTION, ACTION_CONVERSATION);
    }

    private void init() {
        // The all-groups screen clears the right header text and sets its own title. The saved
        // screen instead makes that header action open the all-groups screen.
        if (type == TYPE_ALL) {
            headerBar.setTvRightText("");
            headerBar.setTitle(R.string.base_all_group);
        } else {
            headerBar.setTvRightClickListener(this::onTvRightClick);
        }

        adapter = new MyGroupListAdapter(this, imGroupInfos);
        adapter.setOnItemClickListener(this::onItemClick);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(adapter);
        // The loading indicator is dismissed in onGroupList on both success and failure.
        showLoading();
        // Any type other than TYPE_SAVE loads the full list.
        if (type == TYPE_SAVE) {
            getPresenter().getGroupList(tenantId);
        } else {
            getPresenter().getAllGroupList(tenantId);
        }
    }

    private void onTvRightClick(View view) {
        // The same tenantId and action are passed on, so a select-mode screen opens the all-groups
        // screen in select mode too.
        MyGroupActivity.startActivity(this, TYPE_ALL, tenantId, action);
    }

    public void onItemClick(int position) {
        // position indexes imGroupInfos, which is the adapter's backing list, so positions match
        // the rows shown.
        IMGroupInfo groupInfo = imGroupInfos.get(position);
        if(action == ACTION_CONVERSATION){
            // 2: group conversation type
            HandIM.getInstance().startConversation(this, groupInfo.getId(), groupInfo.getName(), 2, null);
        }else{
            // Select mode returns the tapped group under Intent.EXTRA_RETURN_RESULT with RESULT_OK
            // and closes the screen.
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_RETURN_RESULT,groupInfo);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the nested screen is forwarded. A cancel leaves this screen open
        // so the user can still pick from it.
        if(requestCode==1&&resultCode==RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public void onGroupList(boolean isSuccess, ArrayList<IMGroupInfo> data, String errorMsg) {
        dismissLoading();
        if(!isSuccess){
            viewBorder.setVisibility(View.GONE);
            viewBottom.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        viewBorder.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
        viewBottom.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
        // The new groups are appended, not swapped in, so each successful callback adds to what is
        // already listed.
        imGroupInfos.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected MyGroupActPresenter createPresenter() {
        return new MyGroupActPresenter();
    }

    @Override
    protected IMyGroupAct createView() {
        return this;
    }

}
