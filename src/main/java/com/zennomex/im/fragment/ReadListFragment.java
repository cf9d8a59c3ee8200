/*
 * Shows a vertical list of users and opens a user's detail page when one is tapped. The host
 * pushes data in through notifyDataSetChanged, which refills the single list handed to
 * ReadListAdapter in init. It then asks the adapter to redraw and shows the border only when there
 * is at least one user. No presenter or view contract is used, so both factory methods return
 * null.
 */
package com.zennomex.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.OnItemClickListener;
import com.zennomex.im.adapter.ReadListAdapter;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

public class ReadListFragment extends BaseFragment {

    private static final String TAG = "ReadListFragment";
    @BindView(R2.id.border)
    View             border;
    @BindView(R2.id.rcv_list)
    RecyclerView     rcvList;
    /**
     * Created once and then only cleared and refilled, so the object passed to the adapter in init
     * stays the one holding current data.
     */
    private ArrayList<IMGroupInfo.User> mUsers           = new ArrayList<>();
    private ReadListAdapter             mAdapter;
    private OnItemClickListener         onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position indexes mUsers directly, which is the list given to the adapter.
            IMGroupInfo.User user = mUsers.get(position);
            // The detail route is keyed by userId when it is present and falls back to employeeId
            // otherwise, so a user with a null userId and employeeId E is opened with employeeId
            // E.
            if (user.getUserId() != null) {
                ARouter.getInstance()
                        .build("/contact/employeedetail")
                        .withString("userId", user.getUserId())
                        .withString("employeeName", user.getName())
                        .withBoolean("extra_from_im", true)
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/contact/employeedetail")
                        .withString("employeeId", user.getEmployeeId())
                        .withString("employeeName", user.getName())
                        .withBoolean("extra_from_im", true)
                        .navigation();
            }
        }
    };

    public static ReadListFragment newInstance() {
        ReadListFragment fragment = new ReadListFragment();
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_fr_read_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    public void notifyDataSetChanged(ArrayList<IMGroupInfo.User> users) {
        mUsers.clear();
        mUsers.addAll(users);
        // The adapter exists only after onBindView, so data set before then is kept in mUsers for
        // init to show.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // An empty list hides the border, while a list of three users shows it.
        border.setVisibility(users.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void init() {
        mAdapter = new ReadListAdapter(getContext(), mUsers);
        mAdapter.setOnItemClickListener(onItemClickListener);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);
    }

}
