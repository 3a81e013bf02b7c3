package app.onlineconfig;

public class SyncResult {
    public boolean success;
    public boolean fromCache;

    /**
     * 创建同步结果对象
     * @param success 是否成功
     * @param fromCache 是否来自缓存
     */
    public SyncResult(boolean success, boolean fromCache) {
        this.success = success;
        this.fromCache = fromCache;
    }
}
