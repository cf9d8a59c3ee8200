/*
 * Flattens two lists into one RecyclerView: staff rows first, then unit rows. employeeRows and
 * unitRows give each section's length, and the row and view type for any position are worked out
 * from them. The lists are shared with the caller and read live, while the keyword and the two
 * "more" flags are changed only through notifyDataSetChanged(String, boolean, boolean). Titles and
 * "more" rows share one text layout. Names and paths are highlighted by wrapping the keyword's
 * matches and parsing the result as HTML.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * Contact search results in two sections, staff then units. Each section has a title and, while
 * the server has more, a "more" row at its end.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnResultClickListener {
        void onEmployeeClick(ContactSearch.Employee employee);

        void onUnitClick(ContactSearch.Unit unit);

        void onMoreClick(boolean isUnit);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_EMPLOYEE = 1;
    private static final int TYPE_UNIT = 2;
    private static final int TYPE_MORE = 3;
    /**
     * Colour passed to the highlighter for matched keyword text.
     */
    private static final String HIGHLIGHT = "#F96F68";

    private Context mContext;
    private ArrayList<ContactSearch.Employee> mEmployees;
    private ArrayList<ContactSearch.Unit> mUnits;
    private boolean moreEmployees;
    private boolean moreUnits;
    private String keyword = "";
    private OnResultClickListener mListener;

    public SearchResultAdapter(Context context, ArrayList<ContactSearch.Employee> employees, ArrayList<ContactSearch.Unit> units) {
        mContext = context;
        mEmployees = employees;
        mUnits = units;
    }

    public void setOnResultClickListener(OnResultClickListener listener) {
        mListener = listener;
    }

    /**
     * The caller has already changed the shared lists; this stores the keyword and flags and then
     * redraws every row.
     */
    public void notifyDataSetChanged(String keyword, boolean moreEmployees, boolean moreUnits) {
        this.keyword = keyword;
        this.moreEmployees = moreEmployees;
        this.moreUnits = moreUnits;
        notifyDataSetChanged();
    }

    private int employeeRows() {
        // Example: 3 staff with more pending give 1 + 3 + 1 = 5 rows, while an empty list gives 0
        // rows, leaving out the title and the "more" row even if the flag is set.
        return mEmployees.isEmpty() ? 0 : 1 + mEmployees.size() + (moreEmployees ? 1 : 0);
    }

    private int unitRows() {
        return mUnits.isEmpty() ? 0 : 1 + mUnits.size() + (moreUnits ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return employeeRows() + unitRows();
    }

    /**
     * The row's index inside its section, where 0 is the title.
     */
    private int indexInSection(int position) {
        // Example: with 5 staff rows, position 6 is index 1 of the unit section, its first unit.
        return position < employeeRows() ? position : position - employeeRows();
    }

    private boolean isUnitSection(int position) {
        return position >= employeeRows();
    }

    @Override
    public int getItemViewType(int position) {
        int index = indexInSection(position);
        int size = isUnitSection(position) ? mUnits.size() : mEmployees.size();
        // With 3 staff, index 0 is the title, 1 to 3 are staff and 4 is the "more" row, which
        // exists only when the flag is set.
        if (index == 0) {
            return TYPE_TITLE;
        } else if (index > size) {
            return TYPE_MORE;
        }
        return isUnitSection(position) ? TYPE_UNIT : TYPE_EMPLOYEE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The title layout's root is a TextView, which onBindViewHolder casts to directly.
        int layout = viewType == TYPE_TITLE || viewType == TYPE_MORE ? R.layout.contact_item_title : R.layout.contact_item_entry;
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        boolean isUnit = isUnitSection(position);
        View itemView = holder.itemView;
        if (type == TYPE_TITLE || type == TYPE_MORE) {
            TextView tvTitle = (TextView) itemView;
            tvTitle.setText(type == TYPE_MORE ? R.string.base_more : isUnit ? R.string.contact_search_units : R.string.contact_search_staff);
            tvTitle.setTextColor(ContextCompat.getColor(mContext, type == TYPE_MORE ? R.color.main_color : R.color.gray_9b));
            // Titles get a null listener so a recycled view that was once a "more" row no longer
            // reacts to clicks.
            itemView.setOnClickListener(type == TYPE_MORE ? v -> {
                if (mListener != null) {
                    mListener.onMoreClick(isUnit);
                }
            } : null);
            return;
        }
        ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
        TextView tvName = itemView.findViewById(R.id.tv_name);
        TextView tvDesc = itemView.findViewById(R.id.tv_desc);
        // The first item under a title has no divider; the rest show one.
        itemView.findViewById(R.id.divider).setVisibility(indexInSection(position) == 1 ? View.GONE : View.VISIBLE);
        tvDesc.setVisibility(View.VISIBLE);
        // Subtract 1 for the title to get the index in the list.
        int index = indexInSection(position) - 1;
        if (type == TYPE_EMPLOYEE) {
            ContactSearch.Employee employee = mEmployees.get(index);
            ImageLoadUtils.loadImage(ivIcon, employee.getAvatar(), Constants.BucketName.PUBLIC, R.drawable.base_default_icon);
            // Staff name, number and unit path are all highlighted, whereas for a unit only the
            // name is and the path is plain text.
            tvName.setText(highlight(employee.getEmployeeName() + "(" + employee.getEmployeeNum() + ")"));
            tvDesc.setText(highlight(employee.getUnitPath()));
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onEmployeeClick(employee);
                }
            });
        } else {
            ContactSearch.Unit unit = mUnits.get(index);
            ivIcon.setImageResource(R.drawable.base_icon_org);
            tvName.setText(highlight(unit.getUnitName()));
            tvDesc.setText(unit.getUnitPath());
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onUnitClick(unit);
                }
            });
        }
    }

    private CharSequence highlight(String text) {
        // Null text is replaced with an empty string before highlighting, and the returned string
        // is parsed as HTML to get the coloured spans.
        return Html.fromHtml(Utils.highlightedText(text == null ? "" : text, keyword, HIGHLIGHT));
    }
}
