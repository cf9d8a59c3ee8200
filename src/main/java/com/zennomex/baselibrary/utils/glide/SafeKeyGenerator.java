package com.zennomex.baselibrary.utils.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * Names a key's entry in Glide 3's disk cache the way Glide does: the SHA-256 of the key, in hex.
 */
public class SafeKeyGenerator {

    public String getSafeKey(Key key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(messageDigest);
            return Util.sha256BytesToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
