/*
 * Routes online-config log messages and response handling to OnlineParamUtil.
 */
package app.onlineconfig;

/**
 * 在线参数的日志，以及服务端应答的解密。
 */
public class Logger {

    public static void debug(String message) {
        OnlineParamUtil.logMessage(message);
    }

    /** 解密服务端应答，失败时为 null。 */
    public static String decrypt(String response) {
        return OnlineParamUtil.encryptWithIv(response);
    }
}
