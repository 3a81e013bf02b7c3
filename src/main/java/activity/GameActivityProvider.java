/*
 * Holds one process-wide reference to the game Activity, set through setGameAct and read back by
 * callbacks; it stays null until something sets it.
 */
package activity;

import android.app.Activity;

/**
 * 持有游戏主界面，供回调使用。
 */
public class GameActivityProvider {
    private static final GameActivityProvider instance = new GameActivityProvider();
    private Activity gameAct;

    public static GameActivityProvider getInstance() {
        return instance;
    }

    public Activity getGameAct() {
        return gameAct;
    }

    public void setGameAct(Activity activity) {
        gameAct = activity;
    }
}
