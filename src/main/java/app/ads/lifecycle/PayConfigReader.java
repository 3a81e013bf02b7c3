/*
 * Reads public static fields by name through reflection from two lazily loaded classes: one named
 * by configClassName for boolean, int and String values, and one named by payConstantClassName for
 * getConfigString. Each Class object is cached in a public static field after the first successful
 * load. After that, changing the class name has no effect unless the cached field is set back to
 * null. Any failure, such as a missing class, a missing field or a value of the wrong type, is
 * caught and the caller's default is returned. UserAppHelper uses getStringConfig for the APISIX
 * parameters.
 */
package app.ads.lifecycle;

import app.ads.core.ChannelLog;
import app.ads.core.ErrorReporter;

import java.lang.reflect.Field;

/**
 * 配置读取工具类
 *
 * 通过反射读取配置类和支付常量类中的静态字段，
 * 支持boolean、int、String类型。
 */
public class PayConfigReader {
    /** 支付常量类名称 */
    public static String payConstantClassName = "com.pay.PayConstant";

    /** 支付常量类对象 */
    public static Class<?> payConstantClass;

    /** 配置类名称 */
    public static String configClassName = "";

    /** 配置类对象 */
    public static Class<?> configClass;

    /**
     * 读取布尔类型配置
     *
     * 通过反射从配置类中读取布尔字段值。
     * 如果字段不存在或读取失败，返回默认值。
     *
     * @param configKey 配置字段名称
     * @param defaultValue 默认值（配置不存在时返回）
     * @return boolean 配置值或默认值
     */
    public static boolean getBooleanConfig(String configKey, boolean defaultValue) {
        try {
            // The class is looked up only while the cache is null; if Class.forName throws, the
            // cache stays null and every later call tries the lookup again.
            if (configClass == null) {
                configClass = Class.forName(configClassName);
            }
            // getField finds only public fields, including inherited ones, so a private or
            // package-private field lands in the catch and yields the default.
            Field field = configClass.getField(configKey);
            // For a static field the object passed to get is ignored. A field of another type
            // throws ClassCastException, and a null Boolean fails on unboxing; both are caught, so
            // getBooleanConfig("X", true) on an int field returns true.
            return (Boolean) field.get(configClass);
        } catch (Exception e) {
            ChannelLog.warn(configKey + "");
        }
        return defaultValue;
    }

    /**
     * 读取整数类型配置
     *
     * 通过反射从配置类中读取整数字段值。
     * 如果字段不存在或读取失败，返回默认值。
     *
     * @param configKey 配置字段名称
     * @param defaultValue 默认值（配置不存在时返回）
     * @return int 配置值或默认值
     */
    public static int getIntConfig(String configKey, int defaultValue) {
        try {
            if (configClass == null) {
                configClass = Class.forName(configClassName);
            }
            Field field = configClass.getField(configKey);
            // Same lookup as the boolean reader. For example, getIntConfig("X", 5) on a String
            // field fails the Integer cast and returns 5. This reader logs at info level with the
            // class name as tag, while the other readers use warn.
            return (Integer) field.get(configClass);
        } catch (Exception e) {
            ChannelLog.info(PayConfigReader.class.getName(), configKey + "");
        }
        return defaultValue;
    }

    /**
     * 读取字符串类型配置
     *
     * 通过反射从配置类中读取字符串字段值。
     * 如果字段不存在或读取失败，返回默认值。
     *
     * @param configKey 配置字段名称
     * @param defaultValue 默认值（配置不存在时返回）
     * @return String 配置值或默认值
     */
    public static String getStringConfig(String configKey, String defaultValue) {
        try {
            if (configClass == null) {
                configClass = Class.forName(configClassName);
            }
            Field field = configClass.getField(configKey);
            // Casting null to String does not throw, so a public field that holds null returns
            // null here, not defaultValue.
            return (String) field.get(configClass);
        } catch (Exception e) {
            ChannelLog.warn(configKey + "");
        }
        return defaultValue;
    }

    /**
     * 读取支付常量字符串
     *
     * 从支付常量类中读取字符串配置。
     * 如果字段不存在，会报告错误并返回默认值。
     *
     * @param fieldName 字段名称
     * @param param 未使用参数
     * @param defaultValue 默认值（字段不存在时返回）
     * @return String 配置值或默认值
     */
    public static String getConfigString(String fieldName, String param, String defaultValue) {
        try {
            if (payConstantClass == null) {
                // Uses its own cache, which is separate from configClass, so the two classes load
                // and fail independently.
                payConstantClass = Class.forName(payConstantClassName);
            }
            Field field = payConstantClass.getField(fieldName);
            return (String) field.get(payConstantClass);
        } catch (Exception e) {
            // A missing field is reported to ErrorReporter as well as logged. Failures in the
            // other readers are only logged.
            String errorMsg = "警告，PayConstant不存在" + fieldName + "变量，此包不能发布！！！";
            ErrorReporter.getInstance().reportError(errorMsg);
            ChannelLog.warn(errorMsg);
            return defaultValue;
        }
    }
}
