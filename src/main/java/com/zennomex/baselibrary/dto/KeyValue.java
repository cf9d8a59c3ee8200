package com.zennomex.baselibrary.dto;

/**
 * Body of a user-info update: one field (propertyKey) and its new value. propertyValue2 carries
 * a second value where the update needs one.
 */
public class KeyValue {

    private String propertyKey;
    private String propertyValue;
    private String propertyValue2;

    public KeyValue() {
    }

    public KeyValue(String propertyKey, String propertyValue) {
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setPropertyValue2(String propertyValue2) {
        this.propertyValue2 = propertyValue2;
    }
}
