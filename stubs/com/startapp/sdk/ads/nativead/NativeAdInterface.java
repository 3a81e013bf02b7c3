// Stand-in for the StartApp SDK (an ad service, not rebuilt): a native ad as its display listener sees it.
package com.startapp.sdk.ads.nativead;

public interface NativeAdInterface {
}
