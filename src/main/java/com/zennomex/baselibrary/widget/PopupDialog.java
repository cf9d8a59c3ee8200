/*
 * Shows a borderless dialog holding a list-based menu, sized to its content and placed at the
 * top-right below an anchor view. Callers fill getMenu() through add(...), and each add notifies
 * the adapter, which reads the very same ArrayList the menu owns. showAsDropdown stores the click
 * listener, positions and sizes the window, then shows it. Tapping a row hands that row's MenuItem
 * to the listener and dismisses the dialog. Rows show a remote icon, a drawable icon or no icon,
 * and a divider on every row except the last.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.ImageLoadUtils;

import java.util.ArrayList;

public class PopupDialog extends Dialog implements AdapterView.OnItemClickListener {

    private static final String TAG = "PopupDialog";

    private View root;

    private Menu menu;

    private MenuAdapter adapter;

    private OnMenuItemClickListener listener;

    public PopupDialog(@NonNull Context context) {
        this(context, R.style.Dialog_No_Border);
    }

    public PopupDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Uses the same theme as the one-argument constructor, with the cancel settings applied after
     * init has built the content.
     */
    protected PopupDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        this(context, R.style.Dialog_No_Border);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * The menu must exist before the adapter, since the adapter takes the menu's list by reference
     * when it is constructed.
     */
    private void init() {
        root = getLayoutInflater().inflate(R.layout.base_menu_popup, null);
        ListView lsvItem = root.findViewById(R.id.lsv_items);
        menu = new Menu();
        adapter = new MenuAdapter(menu);
        lsvItem.setAdapter(adapter);
        setContentView(root);
        lsvItem.setOnItemClickListener(this);
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * position indexes the menu's list directly because the adapter maps row positions one-to-one
     * onto it. The dialog closes even when no listener was set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != listener) {
            listener.onMenuItemClick(menu.getItems().get(position));
        }
        dismiss();
    }

    /**
     * The listener replaces any earlier one. The window is anchored top-right with x 0, and y is
     * the anchor's bottom edge in its parent's coordinates.
     */
    public void showAsDropdown(View anchor, OnMenuItemClickListener listener) {
        this.listener = listener;
        adapter.notifyDataSetChanged();
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = anchor.getBottom();
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Measuring the content with unspecified specs yields its natural width. That width is
        // then forced onto the window, so the dropdown is only as wide as its widest row.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(w, h);
        params.width = root.getMeasuredWidth();
        window.setAttributes(params);
        show();
    }

    /**
     * Non-static inner class, so each add reaches this dialog's adapter and the list refreshes
     * whether items are added before or after showing. Duplicate ids are kept; nothing checks that
     * they are unique.
     */
    public final class Menu {

        private ArrayList<MenuItem> items;

        public Menu() {
            items = new ArrayList<>();
        }

        public void add(int groupId, int itemId, String name, @DrawableRes int icon) {
            MenuItem menuItem = new MenuItem(groupId, itemId, name, icon);
            items.add(menuItem);
            adapter.notifyDataSetChanged();
        }

        public void add(int groupId, int itemId, String name, String iconUrl) {
            MenuItem menuItem = new MenuItem(groupId, itemId, name, iconUrl);
            items.add(menuItem);
            adapter.notifyDataSetChanged();
        }

        public void add(int groupId, int itemId, String name) {
            MenuItem menuItem = new MenuItem(groupId, itemId, name);
            items.add(menuItem);
            adapter.notifyDataSetChanged();
        }

        public ArrayList<MenuItem> getItems() {
            return items;
        }
    }

    /**
     * Each constructor sets one icon source. getView checks iconUrl first, then a positive iconId.
     */
    public final class MenuItem {

        private int groupId;
        private int itemId;
        private String itemName;
        private int iconId;
        private String iconUrl;

        public MenuItem(int groupId, int itemId, String itemName, int iconId) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.iconId = iconId;
        }

        /**
         * iconId stays at its default of 0 here, which getView treats as no resource.
         */
        public MenuItem(int groupId, int itemId, String itemName, String iconUrl) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.iconUrl = iconUrl;
        }

        /**
         * -1 marks that there is no icon; getView hides the icon view for it.
         */
        public MenuItem(int groupId, int itemId, String itemName) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.iconId = -1;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getIconId() {
            return iconId;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /**
     * Holds the menu's own list rather than a copy, so the count and the rows follow every add.
     */
    private final class MenuAdapter extends BaseAdapter {
        private ArrayList<MenuItem> menuItems;

        public MenuAdapter(Menu menu) {
            this.menuItems = menu.getItems();
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        /**
         * Returns the row position, not the item's itemId.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = getLayoutInflater().inflate(R.layout.item_menu, parent, false);
            ImageView imgIcon = itemView.findViewById(R.id.img_icon);
            TextView txtName = itemView.findViewById(R.id.txt_name);
            View vLine = itemView.findViewById(R.id.v_line);
            // A URL takes priority over a resource id; base_menu_icon is passed along with it to
            // the image loader.
            if (menuItems.get(position).getIconUrl() != null) {
                ImageLoadUtils.loadImage(imgIcon, menuItems.get(position).getIconUrl(), R.drawable.base_menu_icon);
            } else if (menuItems.get(position).getIconId() > 0) {
                imgIcon.setImageResource(menuItems.get(position).getIconId());
            } else {
                imgIcon.setVisibility(View.GONE);
            }
            txtName.setText(menuItems.get(position).getItemName());
            // INVISIBLE rather than GONE keeps the last row the same height. Example: with 3
            // items, only position 2 hides its divider.
            vLine.setVisibility(position == menuItems.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            return itemView;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem menuItem);
    }
}
