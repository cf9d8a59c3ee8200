/*
 * Lists one directory's entries whose names do not start with a dot, optionally filtered by a
 * case-insensitive substring of the name, and returns regular files followed by directories, each
 * group sorted.
 */
package com.zennomex.baselibrary.filemanager;

import android.support.annotation.Nullable;

import com.zennomex.baselibrary.fragment.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileSelectFragPresenter extends BasePresenter<IFileSelectFragment> {

    public ArrayList<File> getFileList(File dir, @Nullable String keyword){

        // A path that is not a directory, or one whose listing fails below, yields an empty list
        // rather than null.
        if (!dir.isDirectory()){
            return new ArrayList<>();
        }

        // The keyword is lower-cased once, so each comparison only lowers the name; "Rep" matches
        // "report.PDF".
        if (keyword != null){
            keyword = keyword.toLowerCase();
        }

        ArrayList<File> fileList = new ArrayList<>();

        ArrayList<File> directList = new ArrayList<>();
        ArrayList<File> fList = new ArrayList<>();

        File array[] = dir.listFiles();
        if (array == null){
            return fileList;
        }
        for (File file : array){
            if (file.isDirectory() && !file.getName().startsWith(".")){
                if (keyword == null || file.getName().toLowerCase().contains(keyword)){
                    directList.add(file);
                }
            }else if (!file.getName().startsWith(".")){
                if (keyword == null || file.getName().toLowerCase().contains(keyword)){
                    fList.add(file);
                }
            }
        }

        // File.compareTo orders by path, and on Android that comparison is case-sensitive, so
        // "B.txt" sorts before "a.txt".
        Collections.sort(directList);
        Collections.sort(fList);

        // Files are listed before directories
        fileList.addAll(fList);
        fileList.addAll(directList);

        return fileList;
    }
}
