package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * A tenant option (optionCode = optionValue). The watermark uses two: "WATERMARK_TYPE", one of
 * WatermarkType, and "WATERMARK_PAGE", the pages that show it as a comma list of "user",
 * "contact" and "homePage".
 */
public class Option {

    public static final String WATERMARK_TYPE = "WATERMARK_TYPE";
    public static final String WATERMARK_PAGE = "WATERMARK_PAGE";

    private String optionCode;
    private String optionValue;

    public static class WatermarkType {
        public static final String N = "N";
        public static final String EMPLOYEE_NUM_NAME = "EMPLOYEE_NUM_NAME";
        public static final String NAME_MOBILE = "NAME_MOBILE";
    }

    /**
     * The configured watermark type, or null when the options do not set one.
     */
    public static String getWaterMarkType(ArrayList<Option> options) {
        return getValue(WATERMARK_TYPE, options);
    }

    public static boolean isPageWaterMarkEnable(String page, ArrayList<Option> options) {
        String pages = getValue(WATERMARK_PAGE, options);
        if (pages == null || page == null) {
            return false;
        }
        for (String item : pages.split(",")) {
            if (page.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String getValue(String code, ArrayList<Option> options) {
        if (options != null) {
            for (Option option : options) {
                if (code.equals(option.optionCode)) {
                    return option.optionValue;
                }
            }
        }
        return null;
    }
}
