package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A splash ad (adsId = TAdsInfo id) that the user chose not to see again.
 */
@Entity
public class TAdsForbidden {

    @Id
    private Long id;
    private Long adsId;

    public TAdsForbidden(Long id, Long adsId) {
        this.id = id;
        this.adsId = adsId;
    }

    public TAdsForbidden() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAdsId() {
        return this.adsId;
    }

    public void setAdsId(Long adsId) {
        this.adsId = adsId;
    }

}
