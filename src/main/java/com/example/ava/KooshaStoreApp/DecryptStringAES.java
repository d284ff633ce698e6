package com.example.ava.KooshaStoreApp;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the feed's editor field: Base64 text of AES/ECB/PKCS5 cipher data, keyed by the UTF-8
 * bytes of the key.
 */
public class DecryptStringAES {

    /**
     * Returns the plain text, or an empty body when the value does not decrypt, so one bad item
     * does not stop the parse.
     */
    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
