/*
 * Shows the organizations as a list in a popup that fills the width and takes focus. The
 * constructor inflates the popup layout, finds its list and gives it an adapter holding the given
 * list and the current organization's id. The adapter compares each row's id with that id to style
 * the current row. setOnItemClickListener hands the caller's listener straight to the list, so the
 * position it gets indexes the same list the adapter holds.
 */
package com.zennomex.applications.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennomex.applications.R;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

/**
 * Drop-down list of the user's organizations (tenants) on the apps tab, the current one marked in
 * the page colour. A tap reports the row's position in the given list; the caller dismisses.
 */
public class OrgPopupWindow extends PopupWindow {
    private final ListView lsvItems;

    public OrgPopupWindow(Context context, ArrayList<Organization> organizations, Organization current) {
        // The last argument makes the window focusable, so it takes key and touch input itself.
        super(LayoutInflater.from(context).inflate(R.layout.base_menu_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        lsvItems = getContentView().findViewById(R.id.lsv_items);
        // A null current passes a null id, which matches no row, so no row is highlighted.
        lsvItems.setAdapter(new OrgAdapter(organizations, current == null ? null : current.getOrganizationId()));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lsvItems.setOnItemClickListener(listener);
    }

    private static final class OrgAdapter extends BaseAdapter {
        private final ArrayList<Organization> organizations;
        private final String currentId;

        OrgAdapter(ArrayList<Organization> organizations, String currentId) {
            this.organizations = organizations;
            this.currentId = currentId;
        }

        @Override
        public int getCount() {
            // The held list is read on every call and must not be null.
            return organizations.size();
        }

        @Override
        public Object getItem(int position) {
            return organizations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, the same number the click listener receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still carries another row's state, so every field below is set again
            // on each call, in both branches.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
            Organization organization = organizations.get(position);
            ImageView imgIcon = view.findViewById(R.id.img_icon);
            TextView txtName = view.findViewById(R.id.txt_name);
            // With no logo url the default icon is set directly; otherwise the loader is given the
            // default icon along with the url.
            if (StringUtils.isEmpty(organization.getCorpLogoUrl())) {
                imgIcon.setImageResource(R.drawable.base_icon_org);
            } else {
                ImageLoadUtils.loadImage(imgIcon, organization.getCorpLogoUrl(), R.drawable.base_icon_org);
            }
            // An organization with a null id is never current, even when no current id was given.
            boolean current = organization.getOrganizationId() != null && organization.getOrganizationId().equals(currentId);
            txtName.setText(organization.getCorpName());
            txtName.setTextColor(Utils.getColor(current ? R.color.app_page_color : R.color.dark_gray));
            txtName.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            // The divider is hidden only on the last row: with 3 organizations, rows 0 and 1 show
            // it and row 2 doesn't. INVISIBLE keeps the row's height.
            view.findViewById(R.id.v_line).setVisibility(position == organizations.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            return view;
        }
    }
}
