package com.ralsabex.nativecore.helpers;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * Numbers the ad slots of one list. Each key (a list's hashCode, for example) keeps the positions
 * asked for so far; a position's count is its 1-based rank among them, so the same position always
 * gets the same count and ads at rows 3, 8 and 13 become 1, 2 and 3.
 */
public class AdPositionCounterHelper {

    private static final HashMap<String, TreeSet<Integer>> sPositions = new HashMap<>();

    public static synchronized int getPositionCount(String key, int position) {
        TreeSet<Integer> positions = sPositions.get(key);
        if (positions == null) {
            positions = new TreeSet<>();
            sPositions.put(key, positions);
        }
        positions.add(position);
        return positions.headSet(position, true).size();
    }
}
