/*
 * Feeds an ExpandableListView whose groups are ContactBean items. getChildrenCount and getChild
 * read a company's units or the often contacts, depending on the group's type. getGroupView picks
 * the spacer or the shared entry layout by type and fills icon and name from the bean that matches
 * it. getChildView tells unit rows from contact rows by the child's class. Ids are plain
 * positions, so nothing ties a row to its data once the list changes.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.ContactBean;
import com.zennomex.baselibrary.bean.ContactCompany;
import com.zennomex.baselibrary.bean.ContactOften;
import com.zennomex.baselibrary.bean.ContactOther;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.greendao.bean.OftenContact;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * The contacts home list. A group's type is its bean's type: 0 an entry (my groups, other
 * companies), 1 a company whose children are its units in order, 2 the often contacts, whose
 * children are the contacts in order, 3 a spacer.
 */
public class ContactAdapter extends BaseExpandableListAdapter {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_COMPANY = 1;
    private static final int TYPE_OFTEN = 2;

    private Context mContext;
    private ArrayList<ContactBean> mData;

    public ContactAdapter(Context context, ArrayList<ContactBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupTypeCount() {
        // ExpandableListView expects every value from getGroupType to lie between 0 and this count
        // minus one, so bean types must stay within 0 to 3.
        return 4;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Views are recycled only within one type, so a spacer view is never handed back for an
        // entry row and the other way round.
        return mData.get(groupPosition).getType();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ContactBean bean = mData.get(groupPosition);
        // A company or often group with a null list counts as having no children rather than
        // failing.
        if (bean.getType() == TYPE_COMPANY && bean.getContactCompany().getUnits() != null) {
            return bean.getContactCompany().getUnits().size();
        } else if (bean.getType() == TYPE_OFTEN && bean.getContactOften().getOftenContacts() != null) {
            return bean.getContactOften().getOftenContacts().size();
        }
        // Entries, spacers and any other type have no rows to expand into.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ContactBean bean = mData.get(groupPosition);
        // Every non-company group is read as the often group; this is only reached for positions
        // below getChildrenCount, which is 0 for the other types.
        return bean.getType() == TYPE_COMPANY ? bean.getContactCompany().getUnits().get(childPosition)
                : bean.getContactOften().getOftenContacts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, and hasStableIds returns false because these ids change whenever
        // the list is rebuilt.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ContactBean bean = mData.get(groupPosition);
        int type = bean.getType();
        // Any type other than 0, 1 or 2, such as the spacer type 3, gets the spacer layout with
        // nothing to fill in.
        if (type != TYPE_ENTRY && type != TYPE_COMPANY && type != TYPE_OFTEN) {
            return convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.contact_item_space, parent, false);
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.contact_item_entry, parent, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvName = view.findViewById(R.id.tv_name);
        // Group rows never show the divider; child rows turn it back on, which is needed since
        // recycled views may carry either state.
        view.findViewById(R.id.divider).setVisibility(View.GONE);
        // Only an entry leads to another screen; the other groups just hold their rows.
        view.findViewById(R.id.iv_right_arrow).setVisibility(type == TYPE_ENTRY ? View.VISIBLE : View.GONE);
        if (type == TYPE_ENTRY) {
            ContactOther other = bean.getContactOther();
            ivIcon.setImageResource(other.getResIcon());
            tvName.setText(other.getTitle());
        } else if (type == TYPE_COMPANY) {
            ContactCompany company = bean.getContactCompany();
            // The logo is loaded from the public bucket, with the organisation icon passed as the
            // default drawable.
            ImageLoadUtils.loadImage(ivIcon, company.getLogo(), Constants.BucketName.PUBLIC, R.drawable.base_icon_org);
            tvName.setText(company.getName());
        } else {
            ContactOften often = bean.getContactOften();
            ivIcon.setImageResource(often.getResId());
            tvName.setText(often.getTitle());
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.contact_item_entry, parent, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvName = view.findViewById(R.id.tv_name);
        view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
        Object child = getChild(groupPosition, childPosition);
        // The child's class, not the group type, decides how the row is filled: units come from
        // companies, and anything else is cast to an often contact.
        if (child instanceof ContactCompany.Dept) {
            ContactCompany.Dept dept = (ContactCompany.Dept) child;
            ivIcon.setImageResource(dept.getResId());
            tvName.setText(dept.getName());
        } else {
            OftenContact contact = (OftenContact) child;
            ImageLoadUtils.loadImage(ivIcon, contact.getImageUrl(), Constants.BucketName.PUBLIC, R.drawable.base_default_icon);
            tvName.setText(contact.getNickName());
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
