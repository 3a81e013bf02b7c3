/*
 * A one-method generic callback that receives a result of type T.
 */
package app.ads.core;

/**
 * 通用回调接口
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
