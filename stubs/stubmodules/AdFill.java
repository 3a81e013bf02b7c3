// Part of the ad stand-ins (AdMob, StartApp, Vungle: ad services, not rebuilt): the ads a test or the
// run harness queued for an ad unit; a load takes one, or gets no fill.
package stubmodules;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdFill {
    private static final Map<String, Integer> queued = new ConcurrentHashMap<>();

    /** Queues one ad for the network's unit (such as "startapp:tag"). */
    public static void queue(String unit) {
        queued.merge(unit, 1, Integer::sum);
    }

    /** Takes a queued ad for the unit; false means no fill. */
    public static synchronized boolean take(String unit) {
        Integer left = queued.get(unit);
        if (left == null || left == 0) {
            return false;
        }
        queued.put(unit, left - 1);
        return true;
    }

    private AdFill() {
    }
}
