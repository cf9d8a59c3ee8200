package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * The user's app menus, one OrgMenuInfo per organization. Kept as JSON in the cache, so it has to
 * survive a Gson round trip.
 */
public class Menus extends Response {

    private ArrayList<OrgMenuInfo> menuInfo;

    public ArrayList<OrgMenuInfo> getMenuInfo() {
        return menuInfo;
    }

    /**
     * One organization and its menus; isMasterOrganization is "Y" for the master one.
     */
    public static class OrgMenuInfo {

        private String organizationId;
        private String accountNumber;
        private String corpName;
        private String corpLogoUrl;
        private String isMasterOrganization;
        private MenuCateories menuCateories;

        public String getOrganizationId() {
            return organizationId;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getCorpName() {
            return corpName;
        }

        public String getCorpLogoUrl() {
            return corpLogoUrl;
        }

        public String getIsMasterOrganization() {
            return isMasterOrganization;
        }

        public MenuCateories getMenuCateories() {
            return menuCateories;
        }
    }

    /**
     * The menus of an organization by place: the categories of the app center, the user's common
     * apps, the main apps, and the apps of the contact and "my" pages.
     */
    public static class MenuCateories {

        private ArrayList<CategoryMenus> categoryMenus;
        private ArrayList<Application> commonsApplication;
        private ArrayList<Application> mainApplication;
        private ArrayList<Application> contactMenus;
        private ArrayList<Application> mineMenus;

        public ArrayList<CategoryMenus> getCategoryMenus() {
            return categoryMenus;
        }

        public ArrayList<Application> getCommonsApplication() {
            return commonsApplication;
        }

        public ArrayList<Application> getMainApplication() {
            return mainApplication;
        }

        public ArrayList<Application> getContactMenus() {
            return contactMenus;
        }

        public ArrayList<Application> getMineMenus() {
            return mineMenus;
        }
    }

    /**
     * An app center category and its apps.
     */
    public static class CategoryMenus {

        private String categoryName;
        private ArrayList<MenuVersion> menuVersionDTOList;

        public String getCategoryName() {
            return categoryName;
        }

        /**
         * The apps of the category. Callers take them either as MenuVersion or as plain
         * Application, so the element type is left to the caller.
         */
        @SuppressWarnings("unchecked")
        public <T extends Application> ArrayList<T> getMenuVersionDTOList() {
            return (ArrayList<T>) menuVersionDTOList;
        }
    }

    /**
     * An app as a category lists it.
     */
    public static class MenuVersion extends Application {
    }
}
