/*
 * Robolectric tests for NativeBannerView rendering, driven through its Builder and a callback that
 * records each outcome as a string. They cover data rendering that fetches the media image from
 * StandInServer, media sizing in each layout mode, the failure after setTimeOut, template
 * rendering with fixed view IDs, and a collapsible banner that shrinks when its collapse button is
 * clicked. Each test compares the whole result list, so both the number and the order of callbacks
 * are checked.
 */
package ads.nativebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.game.MainGameAct;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

public class NativeBannerViewTest extends SdkTest {
    /**
     * A fresh activity, taken through its full setup per test instance, serves as the context for
     * every view and builder.
     */
    private final MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    /**
     * Each callback appends one entry, "success" or "fail " plus the tip, so an extra or missing
     * callback changes the compared string.
     */
    private final List<String> results = new ArrayList<>();
    private final NativeBannerView.RenderCallback callback = new NativeBannerView.RenderCallback() {
        @Override
        public void onRenderFail(String tips) {
            results.add("fail " + tips);
        }

        @Override
        public void onRenderSuccess(NativeBannerView view) {
            results.add("success");
        }
    };

    /**
     * A data-view builder with every asset set: layout, media view, icon, action button and three
     * texts. The tests add sizing options on top and pass the banner type through.
     */
    private NativeBannerView.Builder viewBuilder(int bannerType) {
        return new NativeBannerView.Builder().setRenderType(NativeBannerView.Builder.DATA_VIEW_TYPE)
                .setBannerType(bannerType).setNativeAdLayout(new FrameLayout(game))
                .setMediaView(new ImageView(game)).setIconView(new ImageView(game)).setActionView(action())
                .setTitle("Dragon Quest").setDesc("Play now").setCtaText("Install");
    }

    private Button action() {
        Button action = new Button(game);
        action.setText("Install");
        return action;
    }

    /**
     * Rendering writes the size of the media into its layout params, which is where each sizing
     * mode can be checked.
     */
    private static ViewGroup.LayoutParams mediaSize(NativeBannerView.Builder builder) {
        return builder.getMediaView().getLayoutParams();
    }

    @Test
    public void dataRenderFetchesTheImageAndReportsFailures() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        StandInServer server = new StandInServer().start();
        try {
            // The close icon's PNG bytes are served at /ad/main.png, so the image fetch returns a
            // real image.
            server.putFile("/ad/main.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_ad_close.png")), "image/png", null);
            NativeBannerView view = new NativeBannerView.Builder().setNativeAdLayout(new FrameLayout(game))
                    .setTitle("Dragon Quest").setDesc("Play now").setCtaText("Install")
                    .setMediaUrl("https://files.example/ad/main.png").build(game);
            view.render(callback);
            // Rendering from a URL completes asynchronously, so the loopers are idled until a
            // callback arrives.
            Loopers.idleUntil(() -> !results.isEmpty());
            assertEquals("[success]", results.toString());
            assertNotNull(view.findViewById(view.getMediaViewResId()));
            assertEquals("Dragon Quest", ((TextView) view.findViewById(view.getTitleResId())).getText().toString());
            assertEquals("Install", ((TextView) view.findViewById(view.getActionResId())).getText().toString());

            results.clear();
            // Nothing is registered at missing.png, so the fetch fails and render reports the tip
            // for a failed mediaView request.
            new NativeBannerView.Builder().setNativeAdLayout(new FrameLayout(game))
                    .setMediaUrl("https://files.example/ad/missing.png").build(game).render(callback);
            Loopers.idleUntil(() -> !results.isEmpty());
            assertEquals("[fail mediaView请求失败]", results.toString());
        } finally {
            server.stop();
        }
        // With no media URL the failure is reported during render itself, so no idling is needed.
        results.clear();
        new NativeBannerView.Builder().build(game).render(callback);
        assertEquals("[fail mediaUrl is empty]", results.toString());
    }

    @Test
    public void viewRenderSizesTheMediaByItsModeAndStopsAfterATimeout() {
        // With FIX_W and a 300x150 drawable, the width is fixed at 100 dp and the height follows
        // the 2:1 image ratio. At density 1.0 that is 100 px wide and 50 px high.
        NativeBannerView.Builder fromDrawable = viewBuilder(NativeBannerView.Builder.DATA_TYPE)
                .setFixType(NativeBannerView.Builder.FIX_W)
                .setMainDrawable(new BitmapDrawable(game.getResources(), Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888)));
        fromDrawable.build(game).render(callback);
        float density = game.getResources().getDisplayMetrics().density;
        assertEquals((int) (100 * density + 0.5f), mediaSize(fromDrawable).width);
        assertEquals(mediaSize(fromDrawable).width / 2, mediaSize(fromDrawable).height);

        // MEDIA_TYPE_EXACT ends with layout params of exactly 120 by 60.
        NativeBannerView.Builder exact = viewBuilder(0).setMediaLayoutType(NativeBannerView.Builder.MEDIA_TYPE_EXACT).setMediaW(120).setMediaH(60);
        exact.build(game).render(callback);
        assertEquals(120, mediaSize(exact).width);
        assertEquals(60, mediaSize(exact).height);

        // MEDIA_TYPE_DIMENSION with FIX_H sets the height to 40 and leaves the width as
        // WRAP_CONTENT.
        NativeBannerView.Builder dimension = viewBuilder(0).setMediaLayoutType(NativeBannerView.Builder.MEDIA_TYPE_DIMENSION)
                .setFixType(NativeBannerView.Builder.FIX_H).setMediaH(40);
        dimension.build(game).render(callback);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, mediaSize(dimension).width);
        assertEquals(40, mediaSize(dimension).height);

        // In ratio mode with FIX_H, the height is 56 dp and the width is that height times the
        // ratio. At density 2.0 the media is 112 px high and (int)(112*1.5) = 168 px wide.
        NativeBannerView.Builder ratio = viewBuilder(0).setMediaLayoutType(NativeBannerView.Builder.MEDIA_TYPE_RATIO)
                .setFixType(NativeBannerView.Builder.FIX_H).setRatio(1.5f);
        ratio.build(game).render(callback);
        int height = (int) (56 * density + 0.5f);
        assertEquals(height, mediaSize(ratio).height);
        assertEquals((int) (height * 1.5f), mediaSize(ratio).width);
        // All four renders finish synchronously, each adding one success.
        assertEquals("[success, success, success, success]", results.toString());

        results.clear();
        NativeBannerView late = viewBuilder(0).build(game);
        // Once setTimeOut has been called, render reports the missing-material tip even though
        // every asset is set.
        late.setTimeOut();
        late.render(callback);
        assertEquals("[fail 信息流素材缺失，无法渲染]", results.toString());
    }

    @Test
    public void templateRendersWithTheFixedIds() {
        // Template rendering needs only the layout. Every fixed-ID getter must then resolve to a
        // view in the rendered tree, and getTitleView must be that same title view.
        NativeBannerView view = new NativeBannerView.Builder().setRenderType(NativeBannerView.Builder.TEMPLATE_VIEW_TYPE)
                .setNativeAdLayout(new FrameLayout(game)).build(game);
        view.render(callback);
        assertEquals("[success]", results.toString());
        for (int id : new int[]{view.getAdchoiceContainerResId(), view.getAdchoiceViewResId(), view.getIconViewResId(),
                view.getMediaViewResId(), view.getTitleResId(), view.getDescResId()}) {
            assertNotNull("id " + id, view.findViewById(id));
        }
        assertEquals(view.getTitleView(), view.findViewById(view.getTitleResId()));
    }

    @Test
    public void collapsibleBannerCollapsesIntoTheSmallBanner() {
        // Banner type 1 renders expanded: the media is taller than the 50 px given, and a collapse
        // button is present.
        NativeBannerView.Builder builder = viewBuilder(1).setMediaLayoutType(NativeBannerView.Builder.MEDIA_TYPE_EXACT).setMediaW(100).setMediaH(50);
        NativeBannerView view = builder.build(game);
        view.render(callback);
        assertEquals("[success]", results.toString());
        Button collapse = findCollapse(view);
        assertNotNull(collapse);
        int expandedHeight = mediaSize(builder).height;
        assertTrue(expandedHeight > 50);
        // The warning must be visible, with a non-zero alpha, and use the same text size as the
        // description.
        TextView warning = builder.getWarningText();
        assertTrue(Color.alpha(warning.getCurrentTextColor()) > 0);
        assertEquals(builder.getDescView().getTextSize(), warning.getTextSize(), 0f);

        // Clicking collapse removes the button and brings the media back to 50 px without another
        // render callback.
        collapse.performClick();
        assertNull(findCollapse(view));
        assertEquals(50, mediaSize(builder).height);
        assertEquals("[success]", results.toString());
    }

    /** The collapse button: a Button without text, shown with ic_ad_collasp. */
    private static Button findCollapse(View view) {
        // A depth-first search that returns the first Button without text. The action button
        // carries the text Install, so it is never matched.
        if (view instanceof Button && ((Button) view).getText().length() == 0) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findCollapse(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
