/*
 * Shows one organization level as a single list of sub-units and employees: each UnitEmployee
 * entry is drawn as a unit row when it carries a unit and as an employee row otherwise. Unit rows
 * show the name and total staff number; employee rows show the name, avatar, a secondary position
 * label and an inactive label. Clicks on either kind are forwarded by position to the listener.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.contacts.R;

import java.util.ArrayList;

public class UnitEmployeeAdapter extends RecyclerView.Adapter {


    /**
     * View types; TYPE_EMPLOYEE is also the fallback for any entry without a unit.
     */
    private final int TYPE_UNIT = 0;
    private final int TYPE_EMPLOYEE = 1;
    private Context mContext;
    private ArrayList<UnitEmployee> mUnitEmployees;
    private OnItemClickListener mOnItemClickListener;

    public UnitEmployeeAdapter(Context context, ArrayList<UnitEmployee> unitEmployees) {
        mContext = context;
        mUnitEmployees = unitEmployees;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null unit wins, so an entry holding both a unit and an employee is drawn as a
        // unit; an employee row expects getEmployee to be non-null.
        if (mUnitEmployees.get(position).getUnit() != null)
            return TYPE_UNIT;
        else return TYPE_EMPLOYEE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_UNIT) {
            return new UnitViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_unit, parent, false));
        } else {
            return new EmployeeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_staff, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_UNIT) {
            ContactMain.Unit unit = mUnitEmployees.get(position).getUnit();
            UnitViewHolder viewHolder = ((UnitViewHolder) holder);
            viewHolder.tvName.setText(unit.getUnitName());
            // Both row kinds hide their top divider on the first row only.
            viewHolder.borderTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Concatenating with an empty string turns the count into text; passing the int
            // directly would make TextView treat it as a string resource id.
            viewHolder.tvNum.setText(mUnitEmployees.get(position).getUnit().getTotalStaffNumber() + "");
        } else {
            UnitInfo.Employee employee = mUnitEmployees.get(position).getEmployee();
            EmployeeViewHolder viewHolder = ((EmployeeViewHolder) holder);
            viewHolder.tvName.setText(employee.getName());
            viewHolder.borderTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // The avatar goes through ImageLoadUtils with the default icon resource as its last
            // argument.
            ImageLoadUtils.loadImage(viewHolder.ivIcon, employee.getAvatar(), "public", R.drawable.base_default_icon);
            // The secondary position label shows only when the flag is exactly 0, with null or any
            // other value hiding it; the inactive label below shows only when the active flag is
            // non-null and not 1, so 0 shows it while null or 1 hides it.
            if (employee.getPrimaryPositionFlag() != null && employee.getPrimaryPositionFlag() == 0)
                viewHolder.tvSecPosition.setVisibility(View.VISIBLE);
            else viewHolder.tvSecPosition.setVisibility(View.GONE);
            //是否未激活
            viewHolder.tvUnActiveFlag.setVisibility(employee.getActiveFlag() == null || employee.getActiveFlag() == 1 ?
                    View.GONE : View.VISIBLE);
        }
        // Registered for both row kinds, so the listener receives positions of units and employees
        // alike and must look up which one it got.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUnitEmployees.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The unit layout's divider view serves as the row's top border.
     */
    private final class UnitViewHolder extends RecyclerView.ViewHolder {

        View borderTop;
        TextView tvName;
        TextView tvNum;

        public UnitViewHolder(View itemView) {
            super(itemView);
            borderTop = itemView.findViewById(R.id.divider);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Employee row views; borderTop is the layout's divider view, as in unit rows.
     */
    private final class EmployeeViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        View borderTop;
        TextView tvName;
        TextView tvNum;
        TextView tvSecPosition;
        TextView tvUnActiveFlag;//员工是否激活标识

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            borderTop = itemView.findViewById(R.id.divider);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvSecPosition = itemView.findViewById(R.id.tv_sec_position);
            tvUnActiveFlag = itemView.findViewById(R.id.tv_un_active);
        }
    }
}
