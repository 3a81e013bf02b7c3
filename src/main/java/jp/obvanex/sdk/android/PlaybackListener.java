/*
 * Declares two package-private callbacks, one for showing and one for hiding.
 */
package jp.obvanex.sdk.android;

interface PlaybackListener {

    void onShow();

    void onHide();
}
