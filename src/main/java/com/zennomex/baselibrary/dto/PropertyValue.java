package com.zennomex.baselibrary.dto;

/**
 * Body of a staff property update: the property key, its type and the new value.
 */
public class PropertyValue {

    private String key;
    private String propertyType;
    private String propertyValue;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
