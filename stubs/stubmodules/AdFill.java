// Part of the ad stand-ins (AdMob, StartApp, Vungle: ad services, not rebuilt): the ads a test or the
// run harness queued for an ad unit, each with its content (a native ad's assets) or none; a load
// takes one, or gets no fill.
package stubmodules;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdFill {
    private static final Map<String, Deque<Object>> queued = new ConcurrentHashMap<>();

    /** Queues one ad for the network's unit (such as "startapp:tag"). */
    public static void queue(String unit) {
        queue(unit, Boolean.TRUE);
    }

    /** Queues one ad with its content. */
    public static synchronized void queue(String unit, Object content) {
        queued.computeIfAbsent(unit, u -> new ArrayDeque<>()).add(content);
    }

    /** Takes a queued ad's content for the unit; null means no fill. */
    public static synchronized Object take(String unit) {
        Deque<Object> ads = queued.get(unit);
        return ads == null ? null : ads.poll();
    }

    private AdFill() {
    }
}
