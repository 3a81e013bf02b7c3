/*
 * Converts values to strings, Base64 and numbers. Each numeric parser trims its input and returns
 * the given default when the text is null, empty or not a number, since a null input throws inside
 * the try.
 */
package app.ads.core;

/**
 * 取值与转换。
 */
public class EncodeUtil {

    /** meta-data 的值转字符串（数字渠道名会被读成数字）。 */
    public static String asString(Object value) {
        // Null stays null instead of becoming the text "null".
        return value == null ? null : String.valueOf(value);
    }

    /** 请求数据的 Base64 文本。 */
    public static String encode(String data) {
        // NO_WRAP keeps the output on one line; null data throws.
        return android.util.Base64.encodeToString(data.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    public static int getIntOrDefault(String value, int defValue) {
        return toInt(value, defValue);
    }

    public static long getLongOrDefault(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float toFloat(String value, float defValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean toBoolean(String value) {
        // Only "true" in any letter case gives true; null and any other text give false.
        return Boolean.parseBoolean(value);
    }

    public static int parseInt(String value, int defValue) {
        return toInt(value, defValue);
    }

    public static int toInt(String value, int defValue) {
        try {
            // Numbers outside the int range also fail and give the default, for example
            // "3000000000".
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
