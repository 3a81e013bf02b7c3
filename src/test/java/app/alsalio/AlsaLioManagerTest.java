/*
 * Checks AlsaLioManager's bidding rounds over groups of price-ordered ad configs. A round starts
 * at the lowest price at or above a floor; a group that fills tries one price up next, and a group
 * that fails or is limited tries one price down, until no group has a config left. Filled adapters
 * end up in cached, and requested records every ad request so the rounds can be traced. The tests
 * also cover rounds that continue through a config reset, calls made while a round runs, and a
 * timeout for adapters that never answer.
 */
package app.alsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.game.MainGameAct;
import com.jh.adapters.StartappInterstitialAdapter;
import com.jh.adapters.AdAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adapter.GameActivityProvider;
import config.ResultNotifier;
import controller.AdController;
import group.AdPlatGroup;
import stubmodules.AdFill;
import testutil.Loopers;
import testutil.SdkTest;

public class AlsaLioManagerTest extends SdkTest {
    private final MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    /**
     * Adapters keyed by ad platform id, which the manager requests through.
     */
    private final ConcurrentHashMap<Integer, GameActivityProvider> bidMap = new ConcurrentHashMap<>();
    /**
     * Filled adapters are stored here; the test reads the keys to see which configs filled.
     */
    private final ConcurrentHashMap<Integer, GameActivityProvider> cached = new ConcurrentHashMap<>();
    private final AdController controller = new AdController();
    /**
     * Ad platform ids in request order; it is sorted where two groups run in parallel and their
     * order is not fixed.
     */
    private final List<Integer> requested = new ArrayList<>();
    private AlsaLioManager manager;

    /** The ad framework's part: each adapter's result is handed to the bidding round. */
    private final com.jh.listeners.InterstitialCoreListener framework = new com.jh.listeners.InterstitialCoreListener() {
        public void onReceiveAdSuccess(AdAdapter adapter) { manager.notifyBidCompletion(adapter); }
        public void onReceiveAdFailed(AdAdapter adapter, String msg) { manager.notifyRequestCompletion(adapter, false); }
        public void onShowAd(AdAdapter adapter) { }
        public void onClickAd(AdAdapter adapter) { }
        public void onCloseAd(AdAdapter adapter) { }
    };

    /**
     * When set, a request is recorded but never sent, so the adapter never reports back and only
     * the round's timeout can end it.
     */
    private boolean silent;

    private AdPlatGroup group(int platId, double... prices) {
        List<ResultNotifier> configs = new ArrayList<>();
        for (int i = 0; i < prices.length; i++) {
            // Ids are the group id times 100 plus a position from 1: group 816 with prices 1.0,
            // 2.0 and 3.0 gives 81601, 81602 and 81603.
            int adPlatId = platId * 100 + i + 1;
            configs.add(new ResultNotifier(adPlatId, prices[i]));
            com.jh.config.AdPlatConfig plat = new com.jh.config.AdPlatConfig();
            plat.platId = adPlatId;
            plat.adIdVals = "app1,t" + adPlatId;
            plat.price = prices[i];
            bidMap.put(adPlatId, new StartappInterstitialAdapter(game, new com.jh.config.InterstitialConfig(), plat, framework) {
                @Override
                public boolean startRequestAd() {
                    requested.add(getAdPlatId());
                    // The adapter's own request result is kept unless silent is set.
                    return silent || super.startRequestAd();
                }
            });
        }
        return new AdPlatGroup(platId, configs);
    }

    private Map<Integer, AdPlatGroup> groups() {
        Map<Integer, AdPlatGroup> groups = new HashMap<>();
        groups.put(816, group(816, 1.0, 2.0, 3.0));
        groups.put(817, group(817, 1.0, 2.0));
        return groups;
    }

    @Test
    public void successesExploreHigherFailuresLowerUntilNoPlatformIsLeft() {
        manager = new AlsaLioManager(groups(), bidMap, cached, 10, controller, "INTERSTITAL");
        AdFill.queue("startapp:t81602");
        AdFill.queue("startapp:t81603");
        manager.startAlsaLio(1.5);
        // Round 1 at the floor: 816 and 817 at 2.0; 816 fills, 817 does not.
        // Round 2: 816 one price up (3.0), 817 one price down (1.0); round 3: nothing left.
        Loopers.idleUntil(() -> requested.size() == 4 && cached.size() == 2);
        requested.sort(null);
        assertEquals(Arrays.asList(81602, 81603, 81701, 81702), requested);
        assertTrue(cached.containsKey(81602) && cached.containsKey(81603));

        // A new round skips cached configs and goes up; configs the controller limits go down.
        requested.clear();
        // At floor 1.5, group 816 requests nothing because 81602 and 81603 are cached, and 81702
        // is limited, so 817 drops to 81701; that is the first request.
        controller.setRequestLimit(81702, true);
        manager.resetConfig(groups(), 10);
        manager.startAlsaLio(1.5);
        // A second call during the round waits for it, then starts at its own floor.
        manager.startAlsaLio(1.0);
        Loopers.idleUntil(() -> requested.size() >= 3);
        assertEquals(Integer.valueOf(81701), requested.get(0));
        List<Integer> second = new ArrayList<>(requested.subList(1, 3));
        second.sort(null);
        // The waiting call at floor 1.0 requests 81601 and asks for 81701 again, since that
        // earlier request failed.
        assertEquals(Arrays.asList(81601, 81701), second);
    }

    @Test
    public void aRoundOutlivesAResetAndAWaitingCallOutlivesAnEmptyRound() throws Exception {
        Map<Integer, AdPlatGroup> groups = groups();
        manager = new AlsaLioManager(groups, bidMap, cached, 10, controller, "INTERSTITAL");
        AdFill.queue("startapp:t81602");
        manager.startAlsaLio(1.5);
        // 816 leaves the config while its request fills; 817, which failed, goes one price down.
        Map<Integer, AdPlatGroup> rest = new HashMap<>(groups);
        rest.remove(816);
        manager.resetConfig(rest, 10);
        Loopers.idleUntil(() -> requested.size() == 3);
        requested.sort(null);
        // 81603 is never requested because 816 left the config before its success could move it
        // up.
        assertEquals(Arrays.asList(81602, 81701, 81702), requested);

        // From another thread both calls are posted: the first finds nothing at 5.0, the second waits for it.
        requested.clear();
        Thread caller = new Thread(() -> {
            manager.startAlsaLio(5.0);
            manager.startAlsaLio(1.5);
        });
        caller.start();
        caller.join();
        Loopers.idleUntil(() -> requested.size() == 2);
        // With only group 817 left, the order is fixed: 81702 at floor 1.5 fails, then 81701.
        assertEquals(Arrays.asList(81702, 81701), requested);
    }

    @Test
    public void aRoundEndsAtItsTimeoutWithTheSilentOnesFailed() {
        silent = true;
        Map<Integer, AdPlatGroup> groups = new HashMap<>();
        groups.put(818, group(818, 1.0, 2.0));
        // The 5 passed here is the round length that the 5 idle seconds below reach.
        manager = new AlsaLioManager(groups, bidMap, cached, 5, controller, "VIDEO");
        manager.startAlsaLio(2.0);
        // The first request is made during the startAlsaLio call itself, before any looper idling.
        assertEquals(Arrays.asList(81802), requested);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At the timeout the silent 81802 counts as failed, so 818 goes one price down to 81801.
        assertEquals(Arrays.asList(81802, 81801), requested);
    }
}
