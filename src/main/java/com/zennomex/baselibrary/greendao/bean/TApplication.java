/*
 * Defines the greenDAO table of local mini-apps installed on the device, linking each menuId to
 * the folder its package was unpacked into and the version installed there.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An installed local mini-app: its unpacked folder and version.
 */
@Entity
public class TApplication {

    /**
     * Null on insert lets greenDAO assign the key; the app itself is identified by menuId.
     */
    @Id
    private Long id;
    private String menuId;
    private String menuName;
    /**
     * menuVersion is text, so any newer-or-older check has to parse it: compared as plain strings,
     * "10" sorts before "9".
     */
    private String menuVersion;
    /**
     * menuDirPath is stored as given; the entity does not check that the folder still exists.
     */
    private String menuDirPath;

    public TApplication(Long id, String menuId, String menuName, String menuVersion, String menuDirPath) {
        this.id = id;
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuVersion = menuVersion;
        this.menuDirPath = menuDirPath;
    }

    public TApplication() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuId() {
        return this.menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return this.menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuVersion() {
        return this.menuVersion;
    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public String getMenuDirPath() {
        return this.menuDirPath;
    }

    public void setMenuDirPath(String menuDirPath) {
        this.menuDirPath = menuDirPath;
    }

}
