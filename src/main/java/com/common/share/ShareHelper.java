/*
 * Builds an ACTION_SEND intent and opens it through a chooser titled with appName; shareType is
 * never read.
 */
package com.common.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ads.lifecycle.UserAppHelper;

/**
 * 通过系统分享面板（ACTION_SEND）分享：标题、文字，有图片时附第一张。
 */
public class ShareHelper {

    public void share(int shareType, String appName, String title, String description, String[] imgs) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // An empty or null description falls back to the title as the shared text.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(description) ? title : description);
        // Only the first image is attached, as a URI parsed from its string, with read permission
        // granted on it; without a usable first image the share is plain text.
        if (imgs != null && imgs.length > 0 && !TextUtils.isEmpty(imgs[0])) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgs[0]));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        Context context = UserAppHelper.getTopActivity();
        Intent chooser = Intent.createChooser(send, appName);
        // With no top activity, the application context starts the chooser, and starting an
        // activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        if (context == null) {
            context = UserAppHelper.getApplication();
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
