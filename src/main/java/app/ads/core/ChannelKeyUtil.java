/*
 * Encrypts, URL-encodes and signs request data, all three with one fixed request key.
 */
package app.ads.core;

import app.codec.XorDecoder;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 渠道相关的键，以及请求数据的加密与签名。
 */
public class ChannelKeyUtil {
    private static final String requestKey = XorDecoder.xorDecode(new byte[]{}, new byte[]{});

    public static String buildKey(String prefix, String name) {
        // Plain concatenation with no separator: buildKey("ad_", "count") gives "ad_count".
        return prefix + name;
    }

    /** 加密后的 Base64 文本。 */
    public static String encrypt(String data) {
        return AesCipher.encrypt(data, requestKey);
    }

    /** 加密并做 URL 编码，可直接放进查询串。 */
    public static String encodeData(String data) {
        try {
            // If encryption fails, encrypt returns null, URLEncoder then throws, and the caller
            // gets an empty string.
            return URLEncoder.encode(encrypt(data), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** 数据与密钥的 MD5 签名（32 位小写十六进制）。 */
    public static String sign(String data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((data + requestKey).getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number positive and %032x pads with leading zeros, so a digest that
        // starts with zero bytes still gives 32 characters.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
