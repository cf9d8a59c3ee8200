/*
 * Shows a grouped list of country names and telephone codes, with a header row leading each group.
 * setData flattens CodeBeans groups into one CodeBean list, where type 0 is a header and type 1 is
 * a country row, and records the row at which each header sits. getItemViewType reads that type,
 * onCreateViewHolder picks the matching layout, and onBindViewHolder fills it in. A click on a
 * country row is passed, with its adapter position, to the listener set through
 * setOnItemClickListener.
 */
package com.zennomex.baselibrary.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.CodeBean;
import com.zennomex.baselibrary.bean.CodeBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeRecyclerViewAdapter extends RecyclerView.Adapter<CodeRecyclerViewAdapter.CodeViewHolder> {

    /**
     * Flattened rows in display order, rebuilt from scratch by setData.
     */
    public List<CodeBean> mData = new ArrayList<>();
    /**
     * Maps each header name to its row index in mData, so a caller can jump to a group;
     * mPositionReverse holds the same pairs the other way round.
     */
    public Map<String, Integer> mPosition = new HashMap<>();
    public Map<Integer, String> mPositionReverse = new HashMap<>();
    Context mContext;
    OnItemClickListener mListener;

    public CodeRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public CodeRecyclerViewAdapter.CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only types 0 and 1 exist, so any other type set on a CodeBean throws here.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.base_itemtype_one, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.base_itemtype_two, parent, false);
                break;
            default:
                throw new RuntimeException("ViewType Error");
        }
        return new CodeViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(CodeRecyclerViewAdapter.CodeViewHolder holder, final int position) {
        switch (holder.type) {
            case 0:
                // A header named "#" shows the hot_code string in place of its raw initial.
                if (mData.get(position).getName().equals("#"))holder.mDes.setText(mContext.getString(R.string.hot_code));
                else holder.mDes.setText(mData.get(position).getName());
                break;
            case 1:
                holder.mName.setText(mData.get(position).getName());
                holder.mCode.setText(mData.get(position).getValue());
                // The last row of each group hides its divider but keeps the divider's space,
                // because INVISIBLE does not collapse the view.
                if (mData.get(position).isLast())
                    holder.divideLine.setVisibility(View.INVISIBLE);
                else
                    holder.divideLine.setVisibility(View.VISIBLE);
                // The listener receives the position bound here; it is not looked up again at
                // click time.
                holder.itemView.setOnClickListener(v -> {
                    mListener.onItemClick(holder.itemView, position);
                });
                break;
            default:
                throw new RuntimeException("ViewType Error");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces all rows. For a group A with two countries and a group B with one, mData becomes
     * [A, a1, a2, B, b1], a2 and b1 are marked last, and mPosition ends as {A=0, B=3}.
     */
    public void setData(List<CodeBeans> list) {
        mData.clear();
        mPosition.clear();
        mPositionReverse.clear();
        for (CodeBeans bean : list) {
            CodeBean codeBean = new CodeBean();
            codeBean.setName(bean.getInitial());
            codeBean.setType(0);
            codeBean.setValue("");
            codeBean.setInitialLetter(bean.getInitial());
            mData.add(codeBean);
            List<CodeBeans.ArrayBean> beanList = bean.getArray();
            for (int i = 0; i < beanList.size(); i++) {
                CodeBeans.ArrayBean t = beanList.get(i);
                CodeBean b = new CodeBean();
                b.setName(t.getCountryName());
                b.setValue(t.getTelephoneCode());
                b.setType(1);
                b.setInitialLetter(bean.getInitial());
                if (i == beanList.size() - 1)
                    b.setLast(true);
                mData.add(b);
            }
            // Rescans every row after each group is added. Only header rows are mapped, and when a
            // header name repeats the first index is kept, so the maps are complete once the last
            // group is in.
            int sum = 0;
            for (CodeBean b : mData) {
                if (!mPosition.containsKey(b.getName()) && b.getType() == 0) {
                    mPosition.put(b.getName(), sum);
                    mPositionReverse.put(sum, b.getName());
                }
                sum++;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Looks up only the views of its own type and leaves the others null, so binding must follow
     * the same type.
     */
    class CodeViewHolder extends RecyclerView.ViewHolder {
        TextView mDes;
        TextView mName;
        TextView mCode;
        View divideLine;
        int type;

        public CodeViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            if (type == 0) {
                mDes = itemView.findViewById(R.id.tv_des);
            }
            if (type == 1) {
                mCode = itemView.findViewById(R.id.tv_code);
                mName = itemView.findViewById(R.id.tv_name);
                divideLine = itemView.findViewById(R.id.view_divide);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
