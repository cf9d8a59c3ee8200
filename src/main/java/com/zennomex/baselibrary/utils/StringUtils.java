package com.zennomex.baselibrary.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Keeps letters, digits, CJK characters, '.', '-' and '_' (for file names sent in upload
     * headers); everything else is removed.
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[^\\w.\\-\\u4e00-\\u9fa5]", "").trim();
    }
}
