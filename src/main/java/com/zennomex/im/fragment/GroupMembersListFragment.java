/*
 * Asks HandIM.refreshGroupInfo for the group and waits for the IMGroupInfo posted on RxBus, then
 * lets GroupMembersListPresenter build the letter-grouped list kept in mAll. Search and the side
 * bar work on mShown, the list the inner adapter draws. Selection lives in mSelected and survives
 * a reload only for members still listed. Removal is a two-step exchange: a remove tap or the OK
 * button copies members into mPending and calls the host activity, and the host must later call
 * onDelete with the outcome so the pending members can be dropped.
 */
package com.zennomex.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zennomex.baselibrary.rxbus.GroupErrorMessage;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.baselibrary.widget.SideBarView;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.activity.IGroupSelectAct;
import com.zennomex.im.adapter.ItemHolder;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.GroupMembersListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A group's members under letter headers, with search and a letter index, for the screens that
 * pick members (IGroupSelectAct hosts). Modes: delete (each row has a remove action, reported by
 * onDelete), multi-select (check boxes and an OK bar, reported by onSelectAll); otherwise a tap
 * reports onItemClick. The members in the exclude list are not shown.
 */
public class GroupMembersListFragment extends BaseFragment<GroupMembersListPresenter, IGroupMembersListFragment>
        implements IGroupMembersListFragment {
    private static final String ARG_GROUP_ID = "group_id";
    private static final String ARG_DELETE = "delete";
    private static final String ARG_MUL_SELECT = "mul_select";
    private static final String ARG_RELOAD = "reload_on_delete";
    private static final String ARG_OWNER_FIRST = "owner_first";
    private static final String ARG_SHOW_ALL = "show_all";
    private static final String ARG_EXCLUDE = "exclude";

    @BindView(R2.id.slide_bar)
    SideBarView sideBarView;
    @BindView(R2.id.tv_tip)
    TextView tvTip;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.rlt_bottom)
    RelativeLayout rltBottom;
    @BindView(R2.id.tv_has_selected)
    TextView tvHasSelected;
    @BindView(R2.id.search_bar)
    SearchBar searchBar;
    @BindView(R2.id.rlt_all)
    RelativeLayout rltAll;

    private String mGroupId;
    private boolean isDelete, isMulSelect, reloadOnDelete, ownerFirst;
    private ArrayList<IMGroupInfo.User> mExclude;
    /**
     * This is the full list from the presenter, header rows included. It is replaced on every
     * accepted group update and shrunk by onDelete.
     */
    private ArrayList<IMGroupInfo.User> mAll = new ArrayList<>();
    /**
     * Holds what the adapter draws: either mAll or a search result, copied in by show.
     */
    private final ArrayList<IMGroupInfo.User> mShown = new ArrayList<>();
    /**
     * Holds members ticked in multi-select mode; contains and remove compare with IMGroupInfo.User
     * equality.
     */
    private final ArrayList<IMGroupInfo.User> mSelected = new ArrayList<>();
    /**
     * Holds the members sent to the host and waiting for onDelete: one member after a remove tap,
     * or a copy of mSelected after OK.
     */
    private final ArrayList<IMGroupInfo.User> mPending = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LinearLayoutManager layoutManager;

    /**
     * @param reloadOnDelete reload the group from the server after members were removed
     * @param ownerFirst     put the owner, under its own header, before the letters
     * @param showAll        offer the "@All" row
     */
    public static GroupMembersListFragment newInstance(String groupId, boolean isDelete, boolean isMulSelect,
                                                       boolean reloadOnDelete, boolean ownerFirst, boolean showAll,
                                                       ArrayList<IMGroupInfo.User> exclude) {
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        args.putBoolean(ARG_DELETE, isDelete);
        args.putBoolean(ARG_MUL_SELECT, isMulSelect);
        args.putBoolean(ARG_RELOAD, reloadOnDelete);
        args.putBoolean(ARG_OWNER_FIRST, ownerFirst);
        args.putBoolean(ARG_SHOW_ALL, showAll);
        args.putParcelableArrayList(ARG_EXCLUDE, exclude);
        GroupMembersListFragment fragment = new GroupMembersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_fr_group_members;
    }

    @Override
    protected GroupMembersListPresenter createPresenter() {
        return new GroupMembersListPresenter();
    }

    @Override
    protected IGroupMembersListFragment createView() {
        return this;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        mGroupId = args.getString(ARG_GROUP_ID);
        isDelete = args.getBoolean(ARG_DELETE);
        isMulSelect = args.getBoolean(ARG_MUL_SELECT);
        reloadOnDelete = args.getBoolean(ARG_RELOAD);
        ownerFirst = args.getBoolean(ARG_OWNER_FIRST);
        mExclude = args.getParcelableArrayList(ARG_EXCLUDE);
        // The @All row's visibility is set only here from the arguments; updateArguments leaves it
        // as it is.
        rltAll.setVisibility(args.getBoolean(ARG_SHOW_ALL) ? View.VISIBLE : View.GONE);
        layoutManager = new LinearLayoutManager(getContext());
        rcvList.setLayoutManager(layoutManager);
        rcvList.setAdapter(adapter);
        searchBar.setCallback(new SearchBar.Callback() {
            @Override
            public void onClick() {
            }

            @Override
            public void onCancel() {
                // Running the search with empty text shows the full list again.
                onSearch("");
            }

            @Override
            public void onSearch(String text) {
                // Empty or null text shows mAll itself; any other text shows the presenter's
                // result for it.
                show(StringUtils.isEmpty(text) ? mAll : getPresenter().searchUsers(text));
            }
        });
        sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
            @Override
            public void onLetterSelected(String letter) {
                onLetterChanged(letter);
            }

            @Override
            public void onLetterChanged(String letter) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(letter);
                // Scrolls to the first shown row whose letter starts with the chosen one; when no
                // row matches, the list stays where it is.
                for (int i = 0; i < mShown.size(); i++) {
                    String userLetter = mShown.get(i).getLetter();
                    if (userLetter != null && userLetter.startsWith(letter)) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }

            @Override
            public void onLetterReleased(String letter) {
                tvTip.setVisibility(View.GONE);
            }
        });
        // This runs before any data arrives, so the bottom bar and a count of zero already match
        // the mode from the arguments.
        updateBottom();
        // The subscriptions are registered before the refresh below, so the update or error it
        // posts reaches this fragment.
        disposables.add(RxBus.get().register(IMGroupInfo.class, AndroidSchedulers.mainThread(), this::onGroupInfo));
        disposables.add(RxBus.get().register(GroupErrorMessage.class, AndroidSchedulers.mainThread(), this::onGroupError));
        showLoading();
        HandIM.getInstance().refreshGroupInfo(mGroupId);
    }

    private void onGroupInfo(IMGroupInfo info) {
        // An update is ignored when the id differs, or when it has no member map and a group is
        // already loaded. A first update without members is still accepted and given an empty map
        // below.
        if (mGroupId == null || !mGroupId.equals(info.getId()) || info.getUsers() == null && getPresenter().getGroupInfo() != null) {
            return;
        }
        dismissLoading();
        // The list is built from a copy, since building it removes the excluded members and the
        // posted group is shared with other screens.
        info = new Gson().fromJson(new Gson().toJson(info), IMGroupInfo.class);
        if (info.getUsers() == null) info.setUsers(new LinkedHashMap<>());
        getPresenter().init(info);
        mAll = getPresenter().getList(ownerFirst, mExclude);
        // Drops selected members that are missing from the new list.
        mSelected.retainAll(mAll);
        show(mAll);
        // The host receives the copy, not the object that was posted on the bus.
        if (getActivity() instanceof IGroupSelectAct) ((IGroupSelectAct) getActivity()).onGroupInfo(info);
    }

    private void onGroupError(GroupErrorMessage message) {
        if (mGroupId != null && mGroupId.equals(message.getGroupId())) {
            // Only errors for this fragment's group clear the loading state and show their
            // message.
            dismissLoading();
            Toast(message.getMessage());
        }
    }

    private void show(ArrayList<IMGroupInfo.User> users) {
        // mShown is refilled by copying, so it stays as shown until show is called again.
        mShown.clear();
        mShown.addAll(users);
        adapter.notifyDataSetChanged();
    }

    private void updateBottom() {
        rltBottom.setVisibility(isMulSelect ? View.VISIBLE : View.GONE);
        tvHasSelected.setText(String.format(Utils.getString(R.string.him_selected_num), mSelected.size()));
        // Rebinds all rows so the check boxes follow the current mode and selection.
        adapter.notifyDataSetChanged();
    }

    private IGroupSelectAct host() {
        return getActivity() instanceof IGroupSelectAct ? (IGroupSelectAct) getActivity() : null;
    }

    public IMGroupInfo getIMGroupInfo() {
        return getPresenter().getGroupInfo();
    }

    public void updateArguments(boolean isDelete, boolean isMulSelect) {
        this.isDelete = isDelete;
        this.isMulSelect = isMulSelect;
        // Switching mode clears the selection, while mPending is left for an onDelete that may
        // still come.
        mSelected.clear();
        updateBottom();
    }

    public void finishLoading() {
        dismissLoading();
    }

    /**
     * Result of removing the members last reported through onDelete or onSelectAll.
     */
    public void onDelete(boolean success, String result) {
        dismissLoading();
        if (success) {
            // On success the pending members leave both mAll and mSelected. mAll then passes
            // through the presenter's filterLetter before it is shown.
            mAll.removeAll(mPending);
            mSelected.removeAll(mPending);
            getPresenter().filterLetter(mAll);
            show(mAll);
            updateBottom();
            // The reload posts a fresh IMGroupInfo, which goes through onGroupInfo again.
            if (reloadOnDelete) HandIM.getInstance().refreshGroupInfo(mGroupId);
        } else if (!StringUtils.isEmpty(result)) {
            Toast(result);
        }
        // mPending is cleared in both outcomes, so a later onDelete without a new request removes
        // nothing.
        mPending.clear();
    }

    @OnClick(R2.id.rlt_all)
    void onRltAllClick(View view) {
        if (host() != null) host().onAllClick();
    }

    @OnClick(R2.id.tv_ok)
    void onOKClick(View view) {
        // Without a host activity the OK tap does nothing and no loading is shown.
        if (host() == null) return;
        mPending.clear();
        // mPending and the list sent to the host are separate copies of mSelected, so ticks
        // changed while waiting do not change what onDelete removes.
        mPending.addAll(mSelected);
        showLoading();
        host().onSelectAll(new ArrayList<>(mSelected));
    }

    @Override
    public void onDestroyView() {
        // Disposing the subscriptions stops group updates and errors from reaching views that no
        // longer exist.
        disposables.clear();
        dismissLoading();
        super.onDestroyView();
    }

    /**
     * Created with the fragment, so it exists before onBindView attaches it. It reads mShown,
     * mSelected and the mode flags directly at bind time.
     */
    private final RecyclerView.Adapter<ItemHolder> adapter = new RecyclerView.Adapter<ItemHolder>() {
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ItemHolder.create(getContext(), parent);
        }

        @Override
        public void onBindViewHolder(ItemHolder h, int position) {
            IMGroupInfo.User user = mShown.get(position);
            // The null listener also clears one left by a member row this holder showed before.
            if (user.isLetter()) {
                h.showHeader(user.getLetter());
                h.itemView.setOnClickListener(null);
                return;
            }
            h.showItem(user.getName(), null, isDelete ? Utils.getString(R.string.base_remove) : null);
            ImageLoadUtils.loadImage(h.ivHead, user.getImageUrl(), "public", R.drawable.base_default_icon);
            h.ckb.setVisibility(isMulSelect ? View.VISIBLE : View.GONE);
            h.ckb.setChecked(mSelected.contains(user));
            // The end text acts as the remove action. Its listener is set on every member row but
            // does nothing unless delete mode is on and a host exists.
            h.tvTime.setOnClickListener(v -> {
                if (!isDelete || host() == null) return;
                mPending.clear();
                mPending.add(user);
                showLoading();
                host().onDelete(user);
            });
            h.itemView.setOnClickListener(v -> {
                if (isMulSelect) {
                    // remove returns false for an unticked member, so this toggles the tick, then
                    // the counter and all rows are refreshed.
                    if (!mSelected.remove(user)) mSelected.add(user);
                    updateBottom();
                } else if (!isDelete && host() != null) {
                    host().onItemClick(user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    };
}
