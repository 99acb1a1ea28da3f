// Stand-in for the Airship SDK's com.urbanairship.channel.TagGroupsEditor (not served by any registry):
// collects the changes and applies them to the channel's tag groups in memory.
package com.urbanairship.channel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagGroupsEditor {
    private final Map<String, Set<String>> groups;
    private final List<Runnable> changes = new ArrayList<>();

    TagGroupsEditor(Map<String, Set<String>> groups) {
        this.groups = groups;
    }

    public TagGroupsEditor addTags(String group, Set<String> tags) {
        Set<String> copy = new HashSet<>(tags);
        changes.add(() -> groups.computeIfAbsent(group, g -> new HashSet<>()).addAll(copy));
        return this;
    }

    public TagGroupsEditor removeTags(String group, Set<String> tags) {
        Set<String> copy = new HashSet<>(tags);
        changes.add(() -> groups.computeIfAbsent(group, g -> new HashSet<>()).removeAll(copy));
        return this;
    }

    public void apply() {
        synchronized (groups) {
            for (Runnable change : changes) change.run();
        }
        changes.clear();
    }
}
