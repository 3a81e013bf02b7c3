/*
 * Starts the app end to end in Robolectric and checks each stage in order. The SDK initialises and
 * tracks the game activity, and a Volley request passes through the SDK's monitoring interceptor.
 * The online config is then synced and decrypted, and a StartApp interstitial loads, shows and
 * closes through AdsController. Last, it sends a callback to the game and reads the text the game
 * displays.
 */
package run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.common.game.MainGameAct;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import activity.GameActivityProvider;
import app.ads.manager.AdsController;
import app.ads.manager.DauShowAdsManager;
import app.config.AppConfig;
import com.jh.adapters.StartappInterstitialAdapter;
import config.AdConfig;
import stubmodules.AdFill;
import app.ads.core.ChannelUtil;
import app.ads.lifecycle.UserAppHelper;
import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

/**
 * Starts the app as a user would: Robolectric, the host, makes UserApp and opens MainGameAct; the
 * stand-in server answers the SDK's requests. Run alone with: mvn -B test -Dtest=run.AppStart
 */
public class AppStart extends SdkTest {

    @Test
    public void startsTheSdkAndOpensTheGame() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            // Set before the activity is built, so the sync at start finds this config; coins
            // later reads back as 50.
            server.onlineConfig.put("{\"coins\":\"50\"}", null, null);
            MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
            System.out.println("app: " + UserApp.curApp().getClass().getName() + ", SDK initialized: " + UserAppHelper.isInitialized());
            System.out.println("channel: " + ChannelUtil.getInstance().getChannel() + ", top activity: " + UserAppHelper.getTopActivity());
            // The helper holds the application Robolectric created, and the built activity is
            // registered as the game activity.
            assertSame(UserApp.curApp(), UserAppHelper.getApplication());
            assertTrue(UserAppHelper.isInitialized());
            assertSame(game, GameActivityProvider.getInstance().getGameAct());

            // The registered interceptor hands each request to DogMonitorService.
            server.putFile("/hello.txt", "hello".getBytes(), "text/plain", null);
            AtomicReference<String> body = new AtomicReference<>();
            VolleySingleton.getInstance(game).addToRequestQueue(
                    new StringRequest(0, "https://files.example/hello.txt", body::set, null));
            Loopers.idleUntil(() -> body.get() != null);
            System.out.println("request through the SDK's interceptor: " + body.get());
            // The monitor logs both the start and the success of the request.
            assertLogged("COM-MonitorReporter", "state=start");
            assertLogged("COM-MonitorReporter", "state=success");

            // The online config synced at start; the game heard its load state.
            Loopers.idleUntil(() -> game.getCallbacks().contains("83 {code=1}"));
            System.out.println("online config coins=" + AppConfig.decrypt("coins") + ", game heard 83 {code=1}");
            // AppConfig.decrypt reads the coins value from the synced config.
            assertEquals("50", AppConfig.decrypt("coins"));

            // An interstitial slot loads a StartApp ad; the game asks to show it and the user closes it.
            com.jh.config.AdPlatConfig plat = new com.jh.config.AdPlatConfig();
            plat.platId = 816;
            plat.adIdVals = "app1,start";
            AdFill.queue("startapp:start");
            // AdsController itself is the adapter's listener, so load and close events reach the
            // slot named INTERSTITAL.
            AdsController.getInstance().addSlot("INTERSTITAL", new AdConfig(),
                    new StartappInterstitialAdapter(game, new com.jh.config.InterstitialConfig(), plat, AdsController.getInstance()));
            // Waits for the load report before asking the slot to show.
            Loopers.idleUntil(() -> logged("COM-AdReport", "requestSuccess plat=816"));
            DauShowAdsManager.getInstance().show("INTERSTITAL");
            // Closing the ad makes AdsController report back to the game for that slot.
            game.getWindow().getDecorView().findViewWithTag("startapp-interstitial-close").performClick();
            System.out.println("interstitial shown and closed: " + logged("COM-AdsController", "gameAdsBack INTERSTITAL"));
            assertLogged("COM-AdsController", "gameAdsBack INTERSTITAL");

            HashMap<String, Object> values = new HashMap<>();
            values.put("result", 1);
            // The game shows callback 67 as its id followed by the value map, in the first child
            // of the content view.
            game.commonCallbackByMap("67", values);
            // A single idle pass lets posted UI work run before the text is read.
            Loopers.idleUntil(() -> true);
            String shown = ((TextView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
            System.out.println("game shows: " + shown);
            assertEquals("67 {result=1}", shown);
        } finally {
            // Stopping the server in finally closes it even when an assertion fails.
            server.stop();
        }
    }
}
