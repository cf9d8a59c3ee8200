package com.zennomex.baselibrary.dto;

import java.util.ArrayList;

/**
 * Body of the common-apps sort request: the organization and each menu with its 1-based place.
 */
public class SortMenuInfo {

    private String organizationId;
    private ArrayList<Item> menus = new ArrayList<>();

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void addItem(Item item) {
        menus.add(item);
    }

    public static class Item {

        private String menuId;
        private int sequence;

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }
}
