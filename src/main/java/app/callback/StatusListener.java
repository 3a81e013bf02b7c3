/*
 * Callback that reports a status as an integer code with a message.
 */
package app.callback;

public interface StatusListener {
    void onStatus(int code, String message);
}
