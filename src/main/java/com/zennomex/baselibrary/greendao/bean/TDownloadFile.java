/*
 * Defines the greenDAO table that maps a download URL to the path of its local copy.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Local copy of a downloaded file, by its URL.
 */
@Entity
public class TDownloadFile {

    @Id
    private Long id;
    /**
     * No unique index is declared on url, so one URL can have several rows unless the writer
     * checks first.
     */
    private String url;
    /**
     * filePath is stored as given and is not checked against the disk.
     */
    private String filePath;

    public TDownloadFile(Long id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public TDownloadFile() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
