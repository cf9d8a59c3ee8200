/*
 * Lists contact search results with the search keyword highlighted in name, nickname and
 * department. The list ends with an optional load-more row, marked by an employee id of "load".
 * Checkbox state comes from the fragment set through setView. Checkbox taps go to the check
 * listener and row taps go to the item listener, and every check change redraws the whole list.
 */
package com.zennomex.baselibrary.contact.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.contact.SelectStatus;
import com.zennomex.baselibrary.contact.fragment.IBaseSelectFragment;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

public class ContactSearchAdapter extends RecyclerView.Adapter {
    private final int TYPE_EMPLOYEE = 0;
    private final int TYPE_LOAD_MORE = 1;
    private Context mContext;
    private ArrayList<ContactSearch.Employee> mData;
    private OnItemClickListener mOnItemClickListener;
    private OnCheckClickListener onCheckClickListener;
    private IBaseSelectFragment iBaseSelectFragment;
    /**
     * Starts empty and is replaced only through notifyDataSetChanged(String), which sets it before
     * rebinding.
     */
    private String keyword = "";

    public ContactSearchAdapter(Context context, ArrayList<ContactSearch.Employee> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry whose employee id is exactly "load" becomes the load-more row. Any other id
        // makes an employee row, and a null id throws NullPointerException here.
        if (mData.get(position).getEmployeeId().equals("load")) {
            return TYPE_LOAD_MORE;
        }
        return TYPE_EMPLOYEE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPLOYEE) {
            return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_con_search, parent, false));
        } else {
            return new LoadMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_load_more, parent, false));
        }
    }

    /**
     * Sets the keyword before the rebind so each newly bound row highlights the current search
     * term.
     */
    public void notifyDataSetChanged(String keyword) {
        this.keyword = keyword;
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPLOYEE) {
            onBindEmpViewHolder(holder, position);
        }

        // Set for both row types, so a tap on the load-more row also reaches the item listener
        // with its position.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @SuppressLint("SetTextI18n")
    private void onBindEmpViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactSearch.Employee employee = mData.get(position);
        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        String name = employee.getEmployeeName() + "(" + employee.getEmployeeNum() + ")";
        // The highlighted text is passed to Html.fromHtml, so it is shown as HTML markup rather
        // than plain text.
        name = Utils.highlightedText(name, keyword, "#F96F68");
        searchViewHolder.tvName.setText(Html.fromHtml(name));
        @SuppressLint("ResourceType") String nick = Utils.highlightedText(employee.getNickName(), keyword, "#F96F68");
        searchViewHolder.tvNickName.setText(Html.fromHtml(nick));
        @SuppressLint("ResourceType") String dept = Utils.highlightedText(employee.getUnitPath(), keyword, "#F96F68");
        searchViewHolder.tvDept.setText(Html.fromHtml(dept));

        // The top border is hidden only for the first result, so rows are separated without a line
        // above the list.
        if (position == 0) {
            searchViewHolder.borderTop.setVisibility(View.GONE);
        } else {
            searchViewHolder.borderTop.setVisibility(View.VISIBLE);
        }

        // setView must be called before the first bind, or this line throws NullPointerException.
        SelectStatus selectStatus = iBaseSelectFragment.getSelectStatus(employee.getUserId(), employee.getEmployeeId());

        // Re-enabled first because a recycled holder may have been disabled by a default-selected
        // row.
        searchViewHolder.checkBox.setEnabled(true);
        if (selectStatus == SelectStatus.SELECTED) {
            searchViewHolder.checkBox.setChecked(true);
        } else if (selectStatus == SelectStatus.UN_SELECTED) {
            searchViewHolder.checkBox.setChecked(false);
        } else {
            // Any other status, such as DEFAULT_SELECTED, leaves the box disabled. It stays
            // checked only for DEFAULT_SELECTED, so preselected contacts show as fixed choices.
            searchViewHolder.checkBox.setChecked(selectStatus == SelectStatus.DEFAULT_SELECTED);
            searchViewHolder.checkBox.setEnabled(false);
        }

        searchViewHolder.checkBox.setOnClickListener(v -> {
            // CheckBox toggles itself before calling the click listener, so isChecked already
            // holds the new state.
            boolean checked = searchViewHolder.checkBox.isChecked();
            // The check listener must be set before a tap, and the position is the one captured at
            // bind time.
            onCheckClickListener.onCheckClick(position, checked);
            // Redraws every row so each checkbox reads the fragment's status again after the
            // change.
            notifyDataSetChanged();
        });

        // Loads the avatar from the public bucket and falls back to the default icon.
        ImageLoadUtils.loadImage(searchViewHolder.ivHead, employee.getAvatar(), Constants.BucketName.PUBLIC, R.drawable.base_default_icon);
    }

    public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    public void setView(IBaseSelectFragment iBaseSelectFragment) {
        this.iBaseSelectFragment = iBaseSelectFragment;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private final class SearchViewHolder extends RecyclerView.ViewHolder {
        View borderTop;
        ImageView ivHead;
        TextView tvNickName;
        TextView tvName;
        TextView tvDept;
        CheckBox checkBox;

        public SearchViewHolder(View view) {
            super(view);
            borderTop = view.findViewById(R.id.border_top);
            ivHead = view.findViewById(R.id.iv_head);
            tvNickName = view.findViewById(R.id.tv_nick_name);
            tvName = view.findViewById(R.id.tv_name);
            tvDept = view.findViewById(R.id.tv_dept);
            checkBox = view.findViewById(R.id.ckb);
        }
    }

    /**
     * The load-more row binds nothing itself; its only behaviour is the row click set in
     * onBindViewHolder.
     */
    private final class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View view) {
            super(view);
        }
    }
}
