/*
 * Turns byte arrays into strings by reading them as UTF-8, and all three public methods give the
 * same result.
 */
package app.codec;

import java.nio.charset.StandardCharsets;

/**
 * 隐藏字符串的读取：数据字节原样作为字符串返回。
 */
public class XorDecoder {

    /**
     * Malformed UTF-8 sequences become replacement characters rather than an exception.
     */
    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Both this and util delegate to decode with the same arguments.
     */
    public static String xorDecode(byte[] data, byte[] key) {
        return decode(data, key);
    }

    public static String util(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
