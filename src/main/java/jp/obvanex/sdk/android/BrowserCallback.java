/*
 * An AdCallback that acts on only four events: it opens URLs in a new task and records each open
 * against the request's zone, passes errors and finish to the presenter, and reports failures to
 * the tracker, while every other event is ignored and the count is always zero.
 */
package jp.obvanex.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class BrowserCallback implements AdCallback {
    private final Context context;
    private final AdPresenter presenter;
    private final String zoneId;

    BrowserCallback(AdPresenter presenter, AdRequest request, Context context) {
        this.presenter = presenter;
        // The zone id is read once here, so the later tracking calls need no reference to the
        // request.
        this.zoneId = request.getZoneId();
        this.context = context;
    }

    @Override
    public void onPrepared(Boolean isSucceeded) {
        /* ignore */
    }

    @Override
    public void onOpen() {
        /* ignore */
    }

    @Override
    public void openUrl(String url) {
        // The new-task flag lets the launch work from a context that is not an Activity.
        ActivityLauncher.launch(context, Uri.parse(url), Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTracker.trackOpenUrl(zoneId);
    }

    @Override
    public void onError(String state) {
        presenter.handleError();
    }

    @Override
    public void onFailed(FailNotificationReason reason) {
        AdTracker.trackFailure(reason, zoneId);
    }

    @Override
    public void onSkip() {
        /* ignore */
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void onClose() {
        /* ignore */
    }

    @Override
    public void onFinish() {
        presenter.handleFinish();
    }

    @Override
    public void onCancel() {
        /* ignore */
    }
}
