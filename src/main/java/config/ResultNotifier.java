package config;

/**
 * 一个平台的竞价配置：平台 ID（大于等于 1000 时为平台 ID*100+序号）与价格。
 */
public class ResultNotifier {
    public final int platformId;
    public final double price;

    public ResultNotifier(int platformId, double price) {
        this.platformId = platformId;
        this.price = price;
    }

    @Override
    public String toString() {
        return platformId + "@" + price;
    }
}
