package jp.obvanex.sdk.android;

/**
 * State change callback
 *
 */
interface StateCallback {
    /**
     * called when the state is changed
     */
    void onStateChanged(int state, boolean isChange, int totalCount, int count);
}
