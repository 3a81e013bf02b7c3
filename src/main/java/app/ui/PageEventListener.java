/*
 * Callback contract for page reloads, view attachment and page position changes.
 */
package app.ui;

import android.view.View;

/**
 * 页面事件监听接口。
 */
public interface PageEventListener {

    void onReload();
    void onViewAttached(View view);
    void onPageChanged(int position);
}
