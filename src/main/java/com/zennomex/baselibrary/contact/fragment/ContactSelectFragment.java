/*
 * Hosts contact selection and owns its state through the presenter. The unselectable, default and
 * current employee lists come from the arguments and are handed to the presenter before anything
 * is shown; ContactHomeFragment is then loaded into the container. The public methods pass
 * selection queries and changes straight to the presenter. The header shows the staff and unit
 * counts, and OK fetches the selected users asynchronously and passes them to the host activity.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.R2;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.IContactSelectActivity;
import com.zennomex.baselibrary.contact.SelectStatus;
import com.zennomex.baselibrary.contact.presenter.ContactSelectFragPresenter;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

/**
 * 选择联系人
 */
@Route(path = "/base/contactselect")
public class ContactSelectFragment extends BaseFragment<ContactSelectFragPresenter, IContactSelectFragment> implements IContactSelectFragment {


    @BindView(R2.id.tv_has_selected)
    TextView tvHasSelected;

    /**
     * Any of these three lists is null when its argument key was not supplied.
     */
    private ArrayList<UnitInfo.Employee> unSelectableList;
    private ArrayList<UnitInfo.Employee> defaultSelectList;
    private ArrayList<UnitInfo.Employee> selectList;
    private String tenantId;
    /**
     * getBoolean defaults to false, so this is not null after readArguments.
     */
    private Boolean enableGroup;


    @Override
    protected Object setLayout() {
        return R.layout.base_frag_con_select;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // The order matters: arguments first, then the presenter's config, so that the counts
        // include the default selections, and only then the child screen.
        readArguments();
        getPresenter().setConfig(unSelectableList, defaultSelectList, selectList);
        setSelectedNum();
        loadRootFragment(R.id.flt_container, ContactHomeFragment.newInstance(tenantId,enableGroup));
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected IContactSelectFragment createView() {
        return this;
    }

    @Override
    protected ContactSelectFragPresenter createPresenter() {
        return new ContactSelectFragPresenter();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        tenantId = bundle.getString("tenantId");
        unSelectableList = bundle.getParcelableArrayList("unselectablelist");
        defaultSelectList = bundle.getParcelableArrayList("default_select_list");
        selectList = bundle.getParcelableArrayList("select_list");
        enableGroup = bundle.getBoolean("enableGroup",false);
    }

    public SelectStatus getUserSelectedStatus(String userId, String empid) {
        return getPresenter().getUserSelectStatus(userId, empid);
    }


    @OnClick(R2.id.rlt_has_select)
    void onHasSelected(View view) {
        start(ContactHasFragment.newInstance());
    }


    @OnClick(R2.id.tv_ok)
    void onOKClick() {
        showLoading();
        getPresenter().getSelectedUserList();
    }


    @Override
    public void onSelectUsers(boolean isSuccess, ArrayList<UnitInfo.Employee> list, String errMsg) {

        dismissLoading();

        if (!isSuccess) {
            Toast(errMsg);
            return;
        }
        if (getActivity() instanceof IContactSelectActivity) {
            ((IContactSelectActivity) getActivity()).onUserResult(list);
        }

    }


    public boolean isUnitSelected(String unitId) {
        return getPresenter().isUnitSelected(unitId);
    }

    public void selectUser(UnitInfo.Employee employee) {
        getPresenter().selectUser(employee);
    }


    public void selectAll(ArrayList<UnitEmployee> employees) {
        getPresenter().selectAll(employees);
    }

    public void unSelectAll(ArrayList<UnitEmployee> employees) {
        getPresenter().unSelectAll(employees);
    }

    public boolean isAllSelected(ArrayList<UnitEmployee> employees) {
        return getPresenter().inAllSelect(employees);
    }


    public void unSelectUser(UnitInfo.Employee employee) {
        getPresenter().unSelectUser(employee);
    }

    public void selectUnit(ContactMain.Unit unit) {
        getPresenter().selectUnit(unit);
    }

    public void unSelectUnit(ContactMain.Unit unit) {
        getPresenter().unSelectUnit(unit);
    }


    public void getSelectedList(ArrayList<ContactMain.Unit> units, ArrayList<UnitInfo.Employee> employees) {

        getPresenter().getSelectedList(units, employees);

    }


    @Override
    public void setSelectedNum() {
        int staffNum = getPresenter().getStaffNum();
        int unitNum = getPresenter().getUnitNum();
        tvHasSelected.setText(String.format(Utils.getString(R.string.base_has_select_num), staffNum, unitNum));
    }
}
