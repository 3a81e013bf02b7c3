package callback;

public interface FlagCallback {
    /**
     * 布尔结果回调
     *
     * @param success 结果
     */
    void onResult(boolean success);
}
