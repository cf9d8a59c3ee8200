package com.zennomex.baselibrary.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class Zip4jUtils {

    /**
     * Extracts the whole archive into targetDir, replacing files of the same name.
     */
    public static void unZipFile(String zipPath, String targetDir) throws ZipException {
        ZipFile zipFile = new ZipFile(zipPath);
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("invalid zip file: " + zipPath);
        }
        zipFile.extractAll(targetDir);
    }
}
