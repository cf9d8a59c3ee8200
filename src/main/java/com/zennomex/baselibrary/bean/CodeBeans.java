/*
 * Read-only holder filled from the reply, with no setters. Each section pairs its initial with its
 * country entries.
 */
package com.zennomex.baselibrary.bean;

import java.util.List;

/**
 * Dial codes under one initial letter ("#" for the hot codes).
 */
public class CodeBeans {

    private String initial;
    private List<ArrayBean> array;

    public String getInitial() {
        return initial;
    }

    public List<ArrayBean> getArray() {
        return array;
    }

    /**
     * One country of the section: its display name and its telephone code, both kept as strings.
     */
    public static class ArrayBean {

        private String countryName;
        private String telephoneCode;

        public String getCountryName() {
            return countryName;
        }

        public String getTelephoneCode() {
            return telephoneCode;
        }
    }
}
