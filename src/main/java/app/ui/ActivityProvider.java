package app.ui;

import android.app.Activity;

/**
 * 轻量 Activity 访问接口。
 */
public interface ActivityProvider {

    Activity getAct();
}
