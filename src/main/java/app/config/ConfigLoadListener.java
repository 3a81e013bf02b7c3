/*
 * Callback fired once a remote configuration load succeeds.
 */
package app.config;

public interface ConfigLoadListener {
    void onLoaded();
}
