/*
 * Encrypts and decrypts strings with AES in CBC mode. Encrypt returns Base64 text without line
 * breaks, and the decrypt overloads take either Base64 text or raw bytes. Every method builds a
 * fresh Cipher through the private helper and turns any exception into a null result.
 */
package app.ads.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据的 AES/CBC/PKCS5Padding 加解密，密文为 Base64；密钥按 16 字节补零或截断。
 */
public class AesCipher {
    private static final String DEFAULT_IV = "0000000000000000";

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // The key is fixed at 16 bytes, so AES-128 is used whatever the length of the key text.
        byte[] keyBytes = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV text must encode to exactly 16 UTF-8 bytes, otherwise init throws and the public
        // callers return null; a null iv falls back to DEFAULT_IV.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec((iv == null ? DEFAULT_IV : iv).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encrypt(String value, String key) {
        try {
            // Always uses DEFAULT_IV, so decrypt must get the same IV, or null, to reverse it; a
            // null value throws inside the try and gives null.
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, DEFAULT_IV).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptString(String data, String key, String iv) {
        // Delegates to the Base64 string overload.
        return decrypt(data, key, iv);
    }

    /** 解密失败时返回 null。 */
    public static byte[] decrypt(byte[] data, String key, String iv) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** 解密失败时返回 null。 */
    public static String decrypt(String data, String key, String iv) {
        try {
            // A Base64 decoding error, a wrong key or bad padding all end in the catch and give
            // null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
