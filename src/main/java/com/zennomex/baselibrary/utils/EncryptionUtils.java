package com.zennomex.baselibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptionUtils {

    public static class RSA {
        /** What Android's provider gives for a plain "RSA": no padding, so the same text always encrypts alike. */
        private static final String TRANSFORMATION = "RSA/ECB/NoPadding";

        /**
         * Encrypts the UTF-8 text with a Base64 X.509 RSA public key and returns the Base64
         * cipher text, or null when the key or the text is unusable.
         */
        public static String encrypt(String data, String publicKey) {
            try {
                byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
