/*
 * Lists the fully qualified names of the classes that sit directly in one package by walking every
 * class path entry. For a folder it reads the package's subfolder. For a jar it scans the entries.
 * The names go into a set, so a class found in several entries appears once.
 */
package com.zennomex.hippius.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part of ARouter: on a device it finds the route tables by scanning the APK's dex files; a JVM has
 * none, so this lists the classes of the package from the class path (folders and jars).
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                File[] children = new File(file, path).listFiles();
                // listFiles gives null when this entry has no such package folder, so the entry
                // adds nothing.
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    if (child.getName().endsWith(".class")) {
                        classNames.add(packageName + "." + child.getName().replace(".class", ""));
                    }
                }
            } else if (file.getName().endsWith(".jar") && file.isFile()) {
                try (JarFile jar = new JarFile(file)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        // The slash check drops nested packages: for path "a/b", "a/b/C.class" has
                        // no slash from index 4 on, but "a/b/c/D.class" has one at index 5.
                        if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                            // "a/b/C.class" becomes "a.b.C".
                            classNames.add(name.replace('/', '.').replace(".class", ""));
                        }
                    }
                }
            }
        }
        return classNames;
    }
}
