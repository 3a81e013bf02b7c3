// Part of the ad stand-ins (ad services, not rebuilt): a shown full-screen ad, a plain view over the
// activity tagged with its name; tapping it is a click, tapping its "close" child closes it.
package stubmodules;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdOverlay {

    public static void show(Activity activity, String tag, Runnable onClick, Runnable onClose) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(tag);
        overlay.setBackgroundColor(Color.DKGRAY);
        overlay.setOnClickListener(v -> onClick.run());
        TextView close = new TextView(activity);
        close.setTag(tag + "-close");
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            onClose.run();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private AdOverlay() {
    }
}
