/*
 * Shows an employee's organization path in a borderless dialog that closes on an outside touch.
 * The constructor splits the unit path on ">", then init puts name and number in the title, the
 * first segment in the company line, and one inflated row for each remaining segment.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.ContactSearch;

/**
 * @ClassName: UnitDialog
 * @Description: 机构树对话框
 */

public class UnitDialog extends Dialog {
    private Context mContext;
    private TextView tvTitle;
    private TextView tvCompany;
    private LinearLayout lytContainer;
    private String[] mUnitPaths;
    private String mTitle;

    public static UnitDialog newInstance(Context context, ContactSearch.Employee employee) {
        return new UnitDialog(context, employee);
    }

    public UnitDialog(@NonNull Context context, ContactSearch.Employee employee) {
        super(context, R.style.Dialog_No_Border);
        mContext = context;
        setContentView(R.layout.base_dialog_unit);
        // String.split drops trailing empty parts, so "Group>Dept>Team" gives three parts, while
        // an empty path gives one empty part: an empty company line and no rows.
        mUnitPaths = employee.getUnitPath().split(">");
        mTitle = employee.getEmployeeName() + "(" + employee.getEmployeeNum() + ")";
        init();
        setCanceledOnTouchOutside(true);
    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        lytContainer = (LinearLayout) findViewById(R.id.ll_container);
        if (mUnitPaths.length > 0) {
            tvCompany.setText(mUnitPaths[0]);
        }
        if (mUnitPaths.length > 1) {
            addUnitPath();
        }
        tvTitle.setText(mTitle);
    }

    private void addUnitPath() {
        for (int i = 1; i < mUnitPaths.length; i++) {
            // The row is inflated against the container without attaching, so it gets the
            // container's layout params, and is then added explicitly; the loop starts at 1
            // because part 0 is already the company line.
            View view = LayoutInflater.from(mContext).inflate(R.layout.base_item_dialog_unit, lytContainer, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            textView.setText(mUnitPaths[i]);
            lytContainer.addView(view);
        }
    }

}
