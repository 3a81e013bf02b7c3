package uatt;

/**
 * UATT 配置管理外观类
 * 提供外部访问 UATT 配置功能的简化接口
 */
public class UattFacade {
    /**
     * 获取 UATT 配置信息
     * 
     * @return 返回 UATT 配置的 JSON 字符串，如果未配置则返回空字符串
     */
    public static String getUattConfig() {
        return UattConfigManager.getInstance().getUattConfig();
    }

    /**
     * 设置是否支持 UATT 功能
     * 
     * @param support true 表示支持 UATT，false 表示不支持
     */
    public static void setSupportUatt(boolean support) {
        UattConfigManager.getInstance().setSupportUatt(support);
    }

    /**
     * 注册 UATT 配置回调监听器
     * 当 UATT 配置请求成功时，会通过回调通知
     * 
     * @param callback UATT 配置回调接口
     */
    public static void registerCallback(UattConfigCallback callback) {
        UattConfigManager.getInstance().registerCallback(callback);
    }

    /**
     * 初始化 UATT 配置管理器
     * 检查本地配置并根据需要去服务端拉取最新配置
     */
    public static void init() {
        UattConfigManager.getInstance().init();
    }
}
