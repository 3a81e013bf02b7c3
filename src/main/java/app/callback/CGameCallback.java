/*
 * Changes two defaults of DefaultGameCallbackHelper and keeps every other inherited callback as it
 * is.
 */
package app.callback;

/**
 * C 游戏应用的回调：游戏引擎运行在 MainGameAct 中，回调同样交给它；引擎自己管理视频广告状态，平台码原样传给游戏。
 */
public class CGameCallback extends DefaultGameCallbackHelper {

    /**
     * Returns false where the parent returns true.
     */
    @Override
    public boolean stateManagedShowVideoAd() {
        return false;
    }

    /**
     * Passes the code through unchanged, so 5 stays 5, while the parent maps every code to 0.
     */
    @Override
    public int mapPlatformExtraCode(int sdkCode) {
        return sdkCode;
    }
}
