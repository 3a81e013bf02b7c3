package version;

/**
 * 应用版本信息类
 * 用于存储版本号信息
 */
public class AppVersion {
    
    /**
     * 版本名称
     */
    public static String versionName = "3.1.1";
}
