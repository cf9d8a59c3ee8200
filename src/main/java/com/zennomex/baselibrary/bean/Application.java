/*
 * Application models one application menu entry and its list of published versions. Gson fills it
 * from JSON, and Android's Parcel mechanism passes it between components. The entry's own fields
 * are plain properties. The resource, path, update and contact accessors forward to the first
 * Version in versionList, and return null, 0 or do nothing when that list is null or empty. For
 * entries whose menuType is "react" in any letter case, the resource and local-path accessors
 * switch to the Android-specific Version fields. Parcel reads and writes depend on a fixed field
 * order, and clone is a shallow copy that shares the version list.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 描述 应用列表模型
 */

@SuppressWarnings("unused")
public class Application implements Parcelable, Cloneable {


    /**
     * Gson maps the JSON key "id" onto menuId, so the JSON never carries a "menuId" key for this
     * value.
     */
    @SerializedName("id")
    private String menuId;//ID

    private int tenantId;//租户ID

    private int hotMenuFlag; //热门应用标志

    private String menuName; //应用名称

    private String menuDesc; //应用描述

    private String menuIcon;//图标

    private int enableFlag;//应用状态是否有效

    private String menuType;//应用类型

    private int mandatoryFlag;//是否强制使用

    private int categoryId;//类别ID

    private int menuSeq;//菜单序号

    private String coverNavBarFlag;//是否覆盖原有导航栏

    private String menuPosition; //应用位置

    private int defaultDownloadFlag;//是否默认下载

    private String manageRedirectUrl;//应用跳转地址

    private String parentId;//父级ID

    private String webViewHeight;//webview高度

    private String webViewRatio;//webview高宽比

    private String displayDirection;//应用显示方向

    /**
     * Only element 0 is ever read or written by the delegating accessors below; any further
     * versions are carried through Gson and the parcel but not consulted here.
     */
    private ArrayList<Version> versionList;//应用版本信息

    private String status;//状态

    private String pushExtra;

    private String argsExtra;

    private String bannerSplashExtra;

    public Application() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, which is not declaration
     * order: displayDirection is declared before versionList but is read last. Any field added or
     * moved must change both methods identically, or every later value will be read from the wrong
     * slot.
     */
    protected Application(Parcel in) {
        menuId = in.readString();
        tenantId = in.readInt();
        hotMenuFlag = in.readInt();
        menuName = in.readString();
        menuDesc = in.readString();
        menuIcon = in.readString();
        enableFlag = in.readInt();
        menuType = in.readString();
        mandatoryFlag = in.readInt();
        categoryId = in.readInt();
        menuSeq = in.readInt();
        coverNavBarFlag = in.readString();
        menuPosition = in.readString();
        defaultDownloadFlag = in.readInt();
        manageRedirectUrl = in.readString();
        parentId = in.readString();
        webViewHeight = in.readString();
        webViewRatio = in.readString();
        // Uses Version.CREATOR to rebuild each element; a list written as null by writeTypedList
        // comes back as null rather than empty.
        versionList = in.createTypedArrayList(Version.CREATOR);
        status = in.readString();
        pushExtra = in.readString();
        argsExtra = in.readString();
        bannerSplashExtra = in.readString();
        displayDirection = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel Application instances,
     * including arrays of them via newArray.
     */
    public static final Creator<Application> CREATOR = new Creator<Application>() {
        @Override
        public Application createFromParcel(Parcel in) {
            return new Application(in);
        }

        @Override
        public Application[] newArray(int size) {
            return new Application[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor; both sequences must stay
     * in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeInt(tenantId);
        dest.writeInt(hotMenuFlag);
        dest.writeString(menuName);
        dest.writeString(menuDesc);
        dest.writeString(menuIcon);
        dest.writeInt(enableFlag);
        dest.writeString(menuType);
        dest.writeInt(mandatoryFlag);
        dest.writeInt(categoryId);
        dest.writeInt(menuSeq);
        dest.writeString(coverNavBarFlag);
        dest.writeString(menuPosition);
        dest.writeInt(defaultDownloadFlag);
        dest.writeString(manageRedirectUrl);
        dest.writeString(parentId);
        dest.writeString(webViewHeight);
        dest.writeString(webViewRatio);
        // Writes a length marker and then each Version through its own writeToParcel.
        dest.writeTypedList(versionList);
        dest.writeString(status);
        dest.writeString(pushExtra);
        dest.writeString(argsExtra);
        dest.writeString(bannerSplashExtra);
        // displayDirection goes last to match the final read in the Parcel constructor.
        dest.writeString(displayDirection);
    }


    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public int getTenantId() {
        return tenantId;
    }

    public void setTenantId(int tenantId) {
        this.tenantId = tenantId;
    }

    public int getHotMenuFlag() {
        return hotMenuFlag;
    }

    public void setHotMenuFlag(int hotMenuFlag) {
        this.hotMenuFlag = hotMenuFlag;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public int getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(int enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public int getMandatoryFlag() {
        return mandatoryFlag;
    }

    public void setMandatoryFlag(int mandatoryFlag) {
        this.mandatoryFlag = mandatoryFlag;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getMenuSeq() {
        return menuSeq;
    }

    public void setMenuSeq(int menuSeq) {
        this.menuSeq = menuSeq;
    }

    public String getCoverNavBarFlag() {
        return coverNavBarFlag;
    }

    public String getWebViewHeight() {
        return webViewHeight;
    }

    public void setWebViewHeight(String webViewHeight) {
        this.webViewHeight = webViewHeight;
    }

    public String getWebViewRatio() {
        return webViewRatio;
    }

    public void setWebViewRatio(String webViewRatio) {
        this.webViewRatio = webViewRatio;
    }

    public void setCoverNavBarFlag(String coverNavBarFlag) {
        this.coverNavBarFlag = coverNavBarFlag;
    }

    public String getMenuPosition() {
        return menuPosition;
    }

    public void setMenuPosition(String menuPosition) {
        this.menuPosition = menuPosition;
    }

    public int getDefaultDownloadFlag() {
        return defaultDownloadFlag;
    }

    public void setDefaultDownloadFlag(int defaultDownloadFlag) {
        this.defaultDownloadFlag = defaultDownloadFlag;
    }

    public String getManageRedirectUrl() {
        return manageRedirectUrl;
    }

    public void setManageRedirectUrl(String manageRedirectUrl) {
        this.manageRedirectUrl = manageRedirectUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDisplayDirection() {
        return displayDirection;
    }

    public void setDisplayDirection(String displayDirection) {
        this.displayDirection = displayDirection;
    }

    /**
     * Returns the first version's id, or 0 when versionList is null or empty.
     */
    public int getVersionId() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getVersionId();
        }

        return 0;
    }

    /**
     * Chooses between the two resource fields of the first version by menuType. For example,
     * menuType "React" lowercases to "react" and returns androidMenuResource, while "h5" returns
     * menuResource. It returns null when there are no versions. menuType must be non-null whenever
     * versions exist, because it is lowercased before the comparison.
     */
    public String getMenuResource() {
        if (versionList != null && versionList.size() > 0) {
            if ("react".equals(menuType.toLowerCase())) {
                return versionList.get(0).getAndroidMenuResource();
            } else {
                return versionList.get(0).getMenuResource();
            }
        }
        return null;
    }

    /**
     * Reads mainMenuResource of the first version for every menuType, even though the setter below
     * writes it only for non-react entries.
     */
    public String getMainMenuResource() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getMainMenuResource();
        }
        return null;
    }

    /**
     * Writes only when a first version exists and menuType is not "react" in any case; otherwise
     * the call has no effect. menuType must be set when versions exist, since it is lowercased
     * here.
     */
    public void setMainMenuResource(String mainMenuResource) {
        if (versionList != null && versionList.size() > 0&&!"react".equals(menuType.toLowerCase())) {
            versionList.get(0).setMainMenuResource(mainMenuResource);

        }
    }

    /**
     * Mirrors getMenuResource: for a "react" entry the value goes to androidMenuResource,
     * otherwise to menuResource, so the same getter reads back what was set. With no versions the
     * value is dropped.
     */
    public void setMenuResource(String menuResource) {
        if (versionList != null && versionList.size() > 0) {
            if ("react".equals(menuType.toLowerCase())) {
                versionList.get(0).setAndroidMenuResource(menuResource);
            } else {
                versionList.get(0).setMenuResource(menuResource);
            }

        }
    }

    /**
     * This getter and the pass-through getters below return null instead of throwing when
     * versionList is null or empty.
     */
    public String getMenuVersion() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getMenuVersion();
        }
        return null;
    }

    public String getVersionDesc() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getVersionDesc();
        }
        return null;
    }

    /**
     * Follows the same menuType switch as getMenuResource: for "react" it returns
     * androidMenuLocalPath, otherwise menuLocalPath, and null with no versions.
     */
    public String getMenuLocalPath() {
        if (versionList != null && versionList.size() > 0) {
            if ("react".equals(menuType.toLowerCase())) {
                return versionList.get(0).getAndroidMenuLocalPath();
            } else {
                return versionList.get(0).getMenuLocalPath();
            }
        }
        return null;
    }

    public String getSilenceUpdateFlag() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getSilenceUpdateFlag();
        }
        return null;
    }

    public String getForceUpdateFlag() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getForceUpdateFlag();
        }
        return null;
    }


    public String getFileSize() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getFileSize();
        }
        return null;
    }

    public String getContactAddPath() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getContactAddPath();
        }
        return null;
    }

    public String getContactDetailPath() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getContactDetailPath();
        }
        return null;
    }

    public String getContactMainPath() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getContactMainPath();
        }
        return null;
    }

    public String getSearchHeaderId() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getSearchHeaderId();
        }
        return null;
    }

    public String getSearchLineId() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getSearchLineId();
        }
        return null;
    }

    public String getIosMenuResource() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getIosMenuResource();
        }
        return null;
    }

    /**
     * Unlike getMenuResource, always returns the Android field of the first version whatever
     * menuType is.
     */
    public String getAndroidMenuResource() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getAndroidMenuResource();
        }
        return null;
    }

    public String getIosMenuLocalPath() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getIosMenuLocalPath();
        }
        return null;
    }

    /**
     * Always returns the first version's androidMenuLocalPath, independent of menuType, unlike
     * getMenuLocalPath.
     */
    public String getAndroidMenuLocalPath() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getAndroidMenuLocalPath();
        }
        return null;
    }

    public String getIosComponentName() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getIosComponentName();
        }
        return null;
    }

    public String getAndroidComponentName() {
        if (versionList != null && versionList.size() > 0) {
            return versionList.get(0).getAndroidComponentName();
        }
        return null;

    }

    /**
     * Returns the stored list itself, so adding, removing or editing elements through it changes
     * this Application.
     */
    public ArrayList<Version> getVersionList() {
        return versionList;
    }

    /**
     * Stores the given reference as is; a null list makes every delegating accessor fall back to
     * its null or 0 default.
     */
    public void setVersionList(ArrayList<Version> versionList) {
        this.versionList = versionList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPushExtra() {
        return pushExtra;
    }

    public void setPushExtra(String pushExtra) {
        this.pushExtra = pushExtra;
    }

    public String getArgsExtra() {
        return argsExtra;
    }

    public void setArgsExtra(String argsExtra) {
        this.argsExtra = argsExtra;
    }

    public String getBannerSplashExtra() {
        return bannerSplashExtra;
    }

    public void setBannerSplashExtra(String bannerSplashExtra) {
        this.bannerSplashExtra = bannerSplashExtra;
    }

    /**
     * Object.clone copies fields one by one, so the clone and the original share one versionList
     * instance. For example, calling setMenuResource on the clone also changes what
     * getMenuResource returns on the original. To separate them, copy the list and clone each
     * Version.
     */
    @Override
    public Application clone() {
        Application mModel = null;
        try {
            mModel = (Application) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Fallback when cloning fails: an Application with every field at its default, not a
            // copy.
            mModel = new Application();
        }
        return mModel;
    }

    /**
     * Version holds one release of an application: generic resource and local-path fields sit
     * beside iOS and Android variants, and Application chooses among them by menuType. All fields
     * are Strings except versionId.
     */
    public static final class Version implements Parcelable, Cloneable {

        /**
         * Gson maps the JSON key "id" onto versionId, parsed as an int.
         */
        @SerializedName("id")
        private int versionId;//版本ID

        private String menuResource;//应用资源

        private String mainMenuResource; //主应用资源

        private String menuVersion;//版本名(版本字面值）

        private String versionDesc;//版本描述

        private String menuLocalPath;//本地资源文件存储地址

        private String silenceUpdateFlag;//是否静默更新

        private String forceUpdateFlag;//是否强制更新

        private String fileSize;//文件大小

        private String contactAddPath;//添加联系人页面路径

        private String contactDetailPath;//联系人详情页面路径

        private String contactMainPath;//联系人首页面路径

        private String searchHeaderId;
        private String searchLineId;

        private String iosMenuResource;

        private String androidMenuResource;

        private String iosMenuLocalPath;

        private String androidMenuLocalPath;

        private String iosComponentName;

        private String androidComponentName;


        public Version() {
        }

        /**
         * Reads fields in the same order writeToParcel at the end of this class writes them;
         * changing one sequence requires the same change in the other.
         */
        protected Version(Parcel in) {
            versionId = in.readInt();
            menuResource = in.readString();
            mainMenuResource = in.readString();
            menuVersion = in.readString();
            versionDesc = in.readString();
            menuLocalPath = in.readString();
            silenceUpdateFlag = in.readString();
            forceUpdateFlag = in.readString();
            fileSize = in.readString();
            contactAddPath = in.readString();
            contactDetailPath = in.readString();
            contactMainPath = in.readString();
            searchHeaderId = in.readString();
            searchLineId = in.readString();
            iosMenuResource = in.readString();
            androidMenuResource = in.readString();
            iosMenuLocalPath = in.readString();
            androidMenuLocalPath = in.readString();
            iosComponentName = in.readString();
            androidComponentName = in.readString();
        }

        /**
         * Application's Parcel constructor uses this CREATOR to rebuild versionList element by
         * element.
         */
        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                return new Version(in);
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public String getMenuResource() {
            return menuResource;
        }

        public void setMenuResource(String menuResource) {
            this.menuResource = menuResource;
        }

        public String getMainMenuResource() {
            return mainMenuResource;
        }

        public void setMainMenuResource(String mainMenuResource) {
            this.mainMenuResource = mainMenuResource;
        }

        public String getMenuVersion() {
            return menuVersion;
        }

        public void setMenuVersion(String menuVersion) {
            this.menuVersion = menuVersion;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public String getMenuLocalPath() {
            return menuLocalPath;
        }

        public void setMenuLocalPath(String menuLocalPath) {
            this.menuLocalPath = menuLocalPath;
        }

        public String getSilenceUpdateFlag() {
            return silenceUpdateFlag;
        }

        public void setSilenceUpdateFlag(String silenceUpdateFlag) {
            this.silenceUpdateFlag = silenceUpdateFlag;
        }

        public String getForceUpdateFlag() {
            return forceUpdateFlag;
        }

        public void setForceUpdateFlag(String forceUpdateFlag) {
            this.forceUpdateFlag = forceUpdateFlag;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getContactAddPath() {
            return contactAddPath;
        }

        public void setContactAddPath(String contactAddPath) {
            this.contactAddPath = contactAddPath;
        }

        public String getContactDetailPath() {
            return contactDetailPath;
        }

        public void setContactDetailPath(String contactDetailPath) {
            this.contactDetailPath = contactDetailPath;
        }

        public String getContactMainPath() {
            return contactMainPath;
        }

        public void setContactMainPath(String contactMainPath) {
            this.contactMainPath = contactMainPath;
        }

        public String getSearchHeaderId() {
            return searchHeaderId;
        }

        public void setSearchHeaderId(String searchHeaderId) {
            this.searchHeaderId = searchHeaderId;
        }

        public String getSearchLineId() {
            return searchLineId;
        }

        public void setSearchLineId(String searchLineId) {
            this.searchLineId = searchLineId;
        }

        public String getIosMenuResource() {
            return iosMenuResource;
        }

        public void setIosMenuResource(String iosMenuResource) {
            this.iosMenuResource = iosMenuResource;
        }

        public String getAndroidMenuResource() {
            return androidMenuResource;
        }

        public void setAndroidMenuResource(String androidMenuResource) {
            this.androidMenuResource = androidMenuResource;
        }

        public String getIosMenuLocalPath() {
            return iosMenuLocalPath;
        }

        public void setIosMenuLocalPath(String iosMenuLocalPath) {
            this.iosMenuLocalPath = iosMenuLocalPath;
        }

        public String getAndroidMenuLocalPath() {
            return androidMenuLocalPath;
        }

        public void setAndroidMenuLocalPath(String androidMenuLocalPath) {
            this.androidMenuLocalPath = androidMenuLocalPath;
        }

        public String getIosComponentName() {
            return iosComponentName;
        }

        public void setIosComponentName(String iosComponentName) {
            this.iosComponentName = iosComponentName;
        }

        public String getAndroidComponentName() {
            return androidComponentName;
        }

        public void setAndroidComponentName(String androidComponentName) {
            this.androidComponentName = androidComponentName;
        }

        /**
         * Because every field is an int or an immutable String, this shallow copy is independent
         * of the original, and setters on one do not affect the other.
         */
        @Override
        public Version clone() {
            Version mModel = null;
            try {
                mModel = (Version) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                // Fallback when cloning fails: a Version with all fields unset, not a copy.
                mModel = new Version();
            }
            return mModel;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(versionId);
            dest.writeString(menuResource);
            dest.writeString(mainMenuResource);
            dest.writeString(menuVersion);
            dest.writeString(versionDesc);
            dest.writeString(menuLocalPath);
            dest.writeString(silenceUpdateFlag);
            dest.writeString(forceUpdateFlag);
            dest.writeString(fileSize);
            dest.writeString(contactAddPath);
            dest.writeString(contactDetailPath);
            dest.writeString(contactMainPath);
            dest.writeString(searchHeaderId);
            dest.writeString(searchLineId);
            dest.writeString(iosMenuResource);
            dest.writeString(androidMenuResource);
            dest.writeString(iosMenuLocalPath);
            dest.writeString(androidMenuLocalPath);
            dest.writeString(iosComponentName);
            dest.writeString(androidComponentName);
        }
    }

}
