package uatt;

/**
 * UATT 配置回调接口
 * 当 UATT 配置请求成功时，会通过此回调通知
 */
public interface UattConfigCallback {
    /**
     * UATT 配置结果回调
     * 
     * @param config 返回的 UATT 配置 JSON 字符串
     */
    void result(String config);
}
