/*
 * Shows the contacts already picked in a selection screen as a RecyclerView list of unit rows,
 * employee rows and divider rows. Each UnitEmployee entry picks its row type. The fragment decides
 * through getSelectStatus whether an employee can be removed. Taps on a delete icon report the row
 * position to the listener, which changes the shared list and rebinds.
 */
package com.zennomex.baselibrary.contact.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.contact.SelectStatus;
import com.zennomex.baselibrary.contact.fragment.IBaseSelectFragment;
import com.zennomex.baselibrary.utils.ImageLoadUtils;

import java.util.ArrayList;

public class ContactHasAdapter extends RecyclerView.Adapter {
    private final int TYPE_DIVIDER = 0;
    private final int TYPE_UNIT = 1;
    private final int TYPE_EMPLOYEE = 2;
    private Context mContext;
    /**
     * The caller's list is stored as-is, so changes the caller makes show here after a notify
     * call.
     */
    private ArrayList<UnitEmployee> mData;
    private OnItemClickListener onItemClickListener;
    private IBaseSelectFragment iBaseSelectFragment;

    public ContactHasAdapter(Context context, ArrayList<UnitEmployee> data, IBaseSelectFragment iBaseSelectFragment) {
        mContext = context;
        mData = data;
        this.iBaseSelectFragment = iBaseSelectFragment;
    }

    /**
     * An entry with neither unit nor employee is a divider. A unit wins when both are set. Only an
     * employee without a unit becomes an employee row.
     */
    @Override
    public int getItemViewType(int position) {
        UnitEmployee unitEmployee = mData.get(position);
        if (unitEmployee.getUnit() == null && unitEmployee.getEmployee() == null) {
            return TYPE_DIVIDER;
        } else if (unitEmployee.getUnit() != null) {
            return TYPE_UNIT;
        } else {
            return TYPE_EMPLOYEE;
        }
    }

    /**
     * Returns null only for a type outside the three that getItemViewType produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DIVIDER) {
            return new DividerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_divider, parent, false));
        } else if (viewType == TYPE_EMPLOYEE) {
            return new EmployeeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_has_employee, parent, false));
        } else if (viewType == TYPE_UNIT) {
            return new UnitViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_has_unit, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows need no binding and have no delete icon.
        if (getItemViewType(position) == TYPE_EMPLOYEE) {
            onBindEmployee(holder, position);
        } else if (getItemViewType(position) == TYPE_UNIT) {
            onBindUnit(holder, position);
        }

        // The click captures the position at bind time, so the list must be rebound after the data
        // changes, or a later tap reports an old index.
        if (holder instanceof HasViewHolder) {
            ((HasViewHolder) holder).ivDelete.setOnClickListener(v -> {
                // A tap does nothing until setOnItemClickListener has been called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onBindEmployee(RecyclerView.ViewHolder holder, int position) {
        EmployeeViewHolder employeeViewHolder = (EmployeeViewHolder) holder;
        UnitInfo.Employee employee = mData.get(position).getEmployee();
        employeeViewHolder.tvName.setText(employee.getName());

        ImageLoadUtils.loadImage(employeeViewHolder.ivAvatar, employee.getAvatar(), Constants.BucketName.PUBLIC, R.drawable.base_default_icon);
        // The employee's top line is hidden on the first row or right under a divider. For
        // example, with rows [unit, divider, employee, employee], row 2 hides it and row 3 shows
        // it.
        if (position == 0 || getItemViewType(position - 1) == TYPE_DIVIDER) {
            employeeViewHolder.divider.setVisibility(View.GONE);
        } else {
            employeeViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // 不能删除默认选择的员工
        if (iBaseSelectFragment.getSelectStatus(employee.getUserId(), employee.getEmployeeId()) == SelectStatus.DEFAULT_SELECTED) {
            // The delete icon is set each time because holders are recycled and may keep the
            // visibility from an earlier row.
            employeeViewHolder.ivDelete.setVisibility(View.GONE);
        } else {
            employeeViewHolder.ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void onBindUnit(RecyclerView.ViewHolder holder, int position) {
        UnitViewHolder unitViewHolder = (UnitViewHolder) holder;
        ContactMain.Unit unit = mData.get(position).getUnit();
        // Shows the unit name with its staff count, for example "Sales(12)".
        unitViewHolder.tvUnit.setText(unit.getUnitName() + "(" + unit.getTotalStaffNumber() + ")");

        // Unlike employee rows, unit rows hide the line only at position 0, not after a divider.
        if (position == 0) {
            unitViewHolder.divider.setVisibility(View.GONE);
        } else {
            unitViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Common base for both removable row holders, so onBindViewHolder can attach the delete click
     * without knowing the row type; each subclass fills ivDelete.
     */
    private class HasViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDelete;

        public HasViewHolder(View view) {
            super(view);
        }
    }

    private final class UnitViewHolder extends HasViewHolder {
        TextView tvUnit;
        View divider;

        /**
         * The delete icon of a unit row is never hidden in onBindUnit, so units can always be
         * removed.
         */
        public UnitViewHolder(View view) {
            super(view);
            tvUnit = view.findViewById(R.id.tv_name);
            divider = view.findViewById(R.id.divider);
            ivDelete = view.findViewById(R.id.iv_delete);
        }
    }

    private final class EmployeeViewHolder extends HasViewHolder {
        TextView tvName;
        ImageView ivAvatar;
        View divider;

        public EmployeeViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivAvatar = view.findViewById(R.id.iv_icon);
            divider = view.findViewById(R.id.divider);
            ivDelete = view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Divider rows bind nothing and are skipped by the delete-click setup.
     */
    private final class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View view) {
            super(view);
        }
    }
}
