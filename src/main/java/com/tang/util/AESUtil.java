package com.tang.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "data" field of encrypted API responses (AES/ECB/PKCS5Padding, Base64 text).
 */
public final class AESUtil {

    /**
     * The app's setting: the 16-byte AES key shared with the API server. Placeholder, like
     * NetClient.BASE_URL; set it to the server's key.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESUtil() {
    }

    /**
     * Base64 cipher text in, UTF-8 plain text out. A bad key or input throws a RuntimeException.
     */
    public static String aesDecrypt(String encrypted) {
        try {
            // A new Cipher on each call, since Cipher objects are not thread-safe.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 bytes must number 16, 24 or 32, or init throws.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
            // Input that is not whole 16-byte blocks, or has bad padding, fails in doFinal.
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(plain, UTF_8);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
