// Stand-in for the Airship SDK's com.urbanairship.actions.ActionRegistry (not served by any registry):
// entries by name, each with the predicate the app sets. No action runs without a push.
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    private final Map<String, Entry> entries = new HashMap<>();

    public synchronized Entry getEntry(String name) {
        return entries.computeIfAbsent(name, n -> new Entry());
    }

    public interface Predicate {
        boolean apply(ActionArguments arguments);
    }

    public static class Entry {
        private Predicate predicate;

        public void setPredicate(Predicate predicate) {
            this.predicate = predicate;
        }

        public Predicate getPredicate() {
            return predicate;
        }
    }
}
