/*
 * Shared base for the search tabs inside MsgSearchActivity. When a tab's view is created, it
 * searches the activity's current key, so tabs made late catch up. Loading is shown through the
 * activity's progress bar. onItemClick reads the tapped model through the subclass's getItem. A
 * title switches the activity to the matching tab. Any other result first records the key in
 * history, then opens a contact page by route, an IM conversation or a channel's details.
 */
package com.zennomex.messages.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.HandIM;
import com.zennomex.messages.activity.ChannelDetailActivity;
import com.zennomex.messages.activity.MsgSearchActivity;
import com.zennomex.messages.adapter.OnItemClickListener;

/**
 * A tab of MsgSearchActivity. Its loading shows in the search box's progress bar, a tab made
 * after the user typed searches the typed key, and a tapped result is opened (a section title
 * switches to its tab) after the key is put in the search history.
 */
public abstract class BaseSearchFragment<P extends BasePresenter<V>, V extends IBaseFragment> extends BaseFragment<P, V>
        implements ISearchFragment, OnItemClickListener {

    /**
     * True while this tab's search runs.
     */
    protected boolean isLoading;

    /**
     * Subclasses return the model at an adapter position from the same list their adapter shows,
     * so click positions reach the right model.
     */
    protected abstract SearchModel getItem(int pos);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MsgSearchActivity activity = getSearchActivity();
        if (activity != null && !StringUtils.isEmpty(activity.getSearchKey())) {
            // Searching here, once the view exists, is what allows MsgSearchPagerAdapter.search to
            // skip tabs that have no view.
            search(activity.getSearchKey());
        }
    }

    private MsgSearchActivity getSearchActivity() {
        // Returns null when the fragment is hosted elsewhere. Every caller checks for this, so
        // loading then shows nothing and taps skip history.
        return getActivity() instanceof MsgSearchActivity ? (MsgSearchActivity) getActivity() : null;
    }

    @Override
    protected void showLoading() {
        if (getSearchActivity() != null) {
            getSearchActivity().showProgressBar(true);
        }
    }

    @Override
    protected void dismissLoading() {
        if (getSearchActivity() != null) {
            getSearchActivity().showProgressBar(false);
        }
    }

    @Override
    public void onItemClick(int position) {
        SearchModel model = getItem(position);
        MsgSearchActivity activity = getSearchActivity();
        // Title rows only change the page and are never put in history.
        if (model.getType() == SearchModel.TYPE_TITLE) {
            if (activity != null) {
                activity.changePage(model.getTitle());
            }
            return;
        }
        if (activity != null) {
            // History is written before navigating, for every result that is not a title.
            activity.putCurrentHistory();
        }
        if (model.getType() == SearchModel.TYPE_EMPLOYEE) {
            ContactSearch.Employee employee = model.getEmployee();
            ARouter.getInstance().build("/contact/employeedetail")
                    .withString("userId", employee.getUserId())
                    .withString("tenantId", employee.getTenantId())
                    .withString("employeeId", employee.getEmployeeId())
                    .withString("employeeName", employee.getEmployeeName())
                    .navigation(getActivity());
        } else if (model.getType() == SearchModel.TYPE_GROUP) {
            HandIM.getInstance().startConversation(getContext(), model.getGroup().getGroupId(), model.getGroup().getGroupName(), 2, null);
        } else if (model.getType() == SearchModel.TYPE_MSGS) {
            // Chat-history results open with their own conversation type, while groups use the
            // fixed value above.
            HandIM.getInstance().startConversation(getContext(), model.getMsgs().getTargetId(), model.getMsgs().getName(),
                    model.getMsgs().getConversationType(), null);
        } else if (model.getType() == SearchModel.TYPE_CHANNEL) {
            // A type matching none of these branches gets only the history entry.
            ChannelDetailActivity.startActivity(getActivity(), model.getChannel());
        }
    }
}
