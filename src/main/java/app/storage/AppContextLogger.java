/*
 * Contract for a logging sink that exposes an enabled check and a Context.
 */
package app.storage;

import android.content.Context;

/**
 * 上下文日志判定。
 */
public interface AppContextLogger {

    boolean isEnabled();

    Context getContext();
    void log(String tag, String message);
}
