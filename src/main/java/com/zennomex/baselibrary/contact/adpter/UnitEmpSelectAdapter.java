/*
 * Shows a mixed list of units and people with check boxes for one page of the contact picker. Each
 * bind reads the row's ticked and enabled state from the page set by setView, so the adapter
 * stores no selection of its own. A check tap goes to the OnCheckClickListener and then every row
 * is rebound; a row tap goes to the OnItemClickListener. setView must be called before the first
 * bind.
 */
package com.zennomex.baselibrary.contact.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/**
 * A unit's child units and staff, each with a check box. Row clicks and check clicks are reported
 * by position; the page decides what they mean.
 */
public class UnitEmpSelectAdapter extends RecyclerView.Adapter<UnitEmpSelectAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, kept by reference; the caller edits it and then notifies the adapter.
     */
    private ArrayList<UnitEmployee> mData;
    private OnItemClickListener onItemClickListener;
    private OnCheckClickListener onCheckClickListener;
    /**
     * Dereferenced on every bind, so it must be set before the list is shown.
     */
    private IBaseSelectFragment iBaseSelectFragment;

    public UnitEmpSelectAdapter(Context context, ArrayList<UnitEmployee> data) {
        mContext = context;
        mData = data;
    }

    public void setView(IBaseSelectFragment iBaseSelectFragment) {
        this.iBaseSelectFragment = iBaseSelectFragment;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UnitEmployee unitEmployee = mData.get(position);
        // The first row has no divider above it.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Holders are recycled, so the box is enabled again before this row's state is applied.
        holder.checkBox.setEnabled(true);
        // A row holding a unit is drawn as a unit; any other row is taken to hold an employee.
        if (unitEmployee.getUnit() != null) {
            ContactMain.Unit unit = unitEmployee.getUnit();
            holder.tvName.setText(unit.getUnitName());
            holder.tvNum.setVisibility(View.VISIBLE);
            // A staff count of 12 reads "(12)".
            holder.tvNum.setText("(" + unit.getTotalStaffNumber() + ")");
            holder.ivIcon.setImageResource(R.drawable.base_icon_org);
            // A unit is only ticked or not, and its box stays enabled.
            holder.checkBox.setChecked(iBaseSelectFragment.isUnitSelected(unit.getUnitId()));
        } else {
            UnitInfo.Employee employee = unitEmployee.getEmployee();
            holder.tvName.setText(employee.getName());
            holder.tvNum.setVisibility(View.GONE);
            ImageLoadUtils.loadImage(holder.ivIcon, employee.getAvatar(), Constants.BucketName.PUBLIC, R.drawable.base_default_icon);
            SelectStatus status = iBaseSelectFragment.getSelectStatus(employee.getUserId(), employee.getEmployeeId());
            // People chosen by the caller stay ticked, and people it excludes stay clear; neither
            // can be changed here.
            holder.checkBox.setChecked(status == SelectStatus.SELECTED || status == SelectStatus.DEFAULT_SELECTED);
            holder.checkBox.setEnabled(status == SelectStatus.SELECTED || status == SelectStatus.UN_SELECTED);
        }
        // The box has already toggled when the click arrives, so isChecked() is the new state.
        holder.checkBox.setOnClickListener(v -> {
            if (onCheckClickListener != null) {
                // position is the index this row was last bound with.
                onCheckClickListener.onCheckClick(position, holder.checkBox.isChecked());
            }
            // Rebinding every row redraws all boxes from the page's selection, so a box is reset
            // if the listener left the selection unchanged.
            notifyDataSetChanged();
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        View divider;
        CheckBox checkBox;
        ImageView ivIcon;
        TextView tvName;
        TextView tvNum;

        ViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            checkBox = itemView.findViewById(R.id.ckb);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
