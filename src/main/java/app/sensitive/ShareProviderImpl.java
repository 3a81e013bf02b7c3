/*
 * Shares app content through a ShareHelper that is created lazily on first use. The six-argument
 * overload ignores scene and forwards the rest.
 */
package app.sensitive;

import com.common.route.share.ShareProvider;

public class ShareProviderImpl implements ShareProvider {

    private com.common.share.ShareHelper shareHelper;

    @Override
    public void shareApp(int shareType, String title, String content, String imgUrl, String[] extra, int scene) {
        shareApp(shareType, title, content, imgUrl, extra);
    }

    @Override
    public void shareApp(int shareType, String appName, String title, String description, String[] imgs) {
        // One helper is reused for every later share on this instance.
        if (shareHelper == null) {
            shareHelper = new com.common.share.ShareHelper();
        }
        shareHelper.share(shareType, appName, title, description, imgs);
    }

    @Override
    public void init() {

    }
}
