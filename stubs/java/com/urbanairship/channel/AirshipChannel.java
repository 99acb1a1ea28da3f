// Stand-in for the Airship SDK's com.urbanairship.channel.AirshipChannel (not served by any registry):
// a channel id made at take-off, with its tags and tag groups kept in memory.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {
    private final String id = UUID.randomUUID().toString();
    private final Set<String> tags = new HashSet<>();
    private final Map<String, Set<String>> tagGroups = new HashMap<>();

    public String getId() {
        return id;
    }

    /** A copy, as in the SDK: changes take effect through setTags. */
    public synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public synchronized void setTags(Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor(tagGroups);
    }
}
