package app.ui;

import android.app.Activity;

/**
 * 轻量 Activity 控制接口。
 */
public interface ActivityController {

    void finishAct();
    Activity getAct();
}
