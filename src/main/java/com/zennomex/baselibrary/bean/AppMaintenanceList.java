package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * Mini-apps under maintenance, as one entry of the maintenance list.
 */
public class AppMaintenanceList {

    private ArrayList<MaintenanceInfo> maintenanceList;

    public ArrayList<MaintenanceInfo> getMaintenanceList() {
        return maintenanceList;
    }

    /**
     * A mini-app (menuId) that is down, and the notice shown when it is opened.
     */
    public static class MaintenanceInfo {

        private String menuId;
        private String maintenanceDescribe;

        public String getMenuId() {
            return menuId;
        }

        public String getMaintenanceDescribe() {
            return maintenanceDescribe;
        }
    }
}
