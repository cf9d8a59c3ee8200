/*
 * A disk-cache Key built from a string id and a signature Key. Both parts feed the digest and both
 * decide equality, so two instances with the same id and an equal signature map to one cache
 * entry. SafeKeyGenerator turns such a key into its SHA-256 file name.
 */
package com.zennomex.baselibrary.utils.glide;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Glide 3's disk-cache key for a source (its OriginalKey is package-private): the id's UTF-8
 * bytes, then the signature's.
 */
public class OriginalKey implements Key {
    private final String id;
    private final Key signature;

    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // STRING_CHARSET_NAME is inherited from the Key interface.
        messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OriginalKey that = (OriginalKey) o;
        // Neither field is null-checked, so both must be set for equals and hashCode to work.
        return id.equals(that.id) && signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal keys always share a hash.
        return 31 * id.hashCode() + signature.hashCode();
    }
}
