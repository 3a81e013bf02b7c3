/*
 * Holds the set of event ids that MainAnalytics.recordEvent skips. applyEventFilter builds a new
 * set from a JSON array or a comma-separated string and swaps it in whole, so readers see either
 * the old set or the new one.
 */
package app.analytics;

import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 在线参数 nds_event_filter 给出的不再上报的事件（JSON 数组，或以逗号分隔的文本）。
 */
public class EventFilterManager {
    private static final EventFilterManager instance = new EventFilterManager();
    /**
     * volatile, so a set swapped in on one thread is seen by isFiltered on others.
     */
    private volatile Set<String> filtered = Collections.emptySet();

    public static EventFilterManager getInstance() {
        return instance;
    }

    public void applyEventFilter(JsonElement filter) {
        Set<String> events = new HashSet<>();
        // Null, JSON null or an object gives an empty set and so clears the filter.
        if (filter != null && filter.isJsonArray()) {
            for (JsonElement event : filter.getAsJsonArray()) {
                // Entries are trimmed; an element that is itself an array or object makes
                // getAsString throw.
                events.add(event.getAsString().trim());
            }
        } else if (filter != null && filter.isJsonPrimitive()) {
            // Example: "a, b,,c" gives {a, b, "", c}, and ids are matched exactly.
            for (String event : filter.getAsString().split(",")) {
                events.add(event.trim());
            }
        }
        filtered = events;
    }

    public boolean isFiltered(String eventId) {
        return filtered.contains(eventId);
    }
}
