/*
 * Stores each value as one file, named by the key's hash, inside a folder under the app cache
 * directory. get hands out one shared instance per folder. put writes whole files and getAs reads
 * whole files through newFile. Write failures are printed and dropped. Read failures and missing
 * files return null, so callers cannot tell a missing key from a broken one.
 */
package com.zennomex.baselibrary.net.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small persistent key-value cache: one file per key under the app's cache folder "ACache".
 * Strings are stored as UTF-8 text, bitmaps as PNG.
 */
public class ACache {
    /**
     * Maps a folder's absolute path to its instance. It is guarded by synchronizing on the map
     * itself.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Under the lock, the folder is created only when the instance is first made, and every later
     * call returns that same object.
     */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                dir.mkdirs();
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Storing null deletes the entry, so a later getAsString returns null for this key.
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public void put(String key, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(newFile(key))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        // Returns null when there is no file, and also when the bytes do not decode as an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Returns false when no file existed for the key.
     */
    public boolean remove(String key) {
        return newFile(key).delete();
    }

    private void write(String key, byte[] data) {
        try (OutputStream out = new FileOutputStream(newFile(key))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file into memory in 4096-byte blocks. It returns null if the file is missing or
     * reading fails.
     */
    private byte[] read(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file is named by the key's decimal hashCode, so key "a" gives file "97" and a null key
     * gives "0". The folder is recreated on each call in case the system cleared the cache.
     */
    private synchronized File newFile(String key) {
        cacheDir.mkdirs();
        return new File(cacheDir, String.valueOf(key == null ? 0 : key.hashCode()));
    }
}
