// Stand-in for the Vungle SDK (an ad service, not rebuilt): the layout that holds a native ad.
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
