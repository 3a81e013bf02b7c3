package app.ui;

/**
 * 通用值提供者接口。
 * @param <T> 返回值类型
 */
public interface ValueSupplier<T> {

    T getValue();
}
