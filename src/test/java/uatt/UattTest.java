package uatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.game.MainGameAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.config.AppConfig;
import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

/** One test: the UATT manager lives as long as the process, as in the app. */
public class UattTest extends SdkTest {

    @Test
    public void failuresRetryToTheOnlineCountThenTheConfigReachesGameAndCallbacks() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            // uatt_count 2 is the cap the second request reports as total_request_num.
            server.onlineConfig.put("{\"uatt_count\":\"2\",\"uatt_interval\":\"1\"}", null, null);
            MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
            Loopers.idleUntil(() -> game.getCallbacks().contains("83 {code=1}"));
            UattFacade.setSupportUatt(true);

            // No UATT data yet: the first request 15 s after start fails, one retry a second later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Loopers.idleUntil(() -> server.uatt.requests().size() == 2);
            // Lets 2.5 s of wall time pass, longer than the retry gap, so a third request would
            // have shown up by now.
            long until = System.currentTimeMillis() + 2500;
            Loopers.idleUntil(() -> System.currentTimeMillis() > until);
            assertEquals(2, server.uatt.requests().size());
            assertEquals(2, new JSONObject(server.uatt.requests().get(1)).getInt("total_request_num"));
            assertEquals("", UattFacade.getUattConfig());

            server.uatt.put("{\"media_source\":\"ads\"}");
            AtomicReference<String> heard = new AtomicReference<>();
            UattFacade.registerCallback(heard::set);
            // init starts a new round after the first one gave up, and the 15 s idle moves the
            // main looper past its start delay.
            UattFacade.init();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Loopers.idleUntil(() -> game.getCallbacks().contains("106 {value={\"media_source\":\"ads\"}, code=1}"));
            assertEquals("{\"media_source\":\"ads\"}", heard.get());
            assertEquals("{\"media_source\":\"ads\"}", UattFacade.getUattConfig());
            // The saved UATT config goes with the online-config requests, which restart.
            Loopers.idleUntil(() -> server.onlineConfig.requests().stream().anyMatch(r -> r.contains("\"media_source\":\"ads\"")));
        } finally {
            // Stopped in finally so the server's port is freed even when an assertion fails.
            server.stop();
        }
    }
}
