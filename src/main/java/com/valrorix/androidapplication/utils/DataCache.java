package com.valrorix.androidapplication.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small cache that drops the least recently used entry beyond its size.
 */
public class DataCache<K, V> {
	private final Map<K, V> map;

	public DataCache(final int size) {
		map = new LinkedHashMap<K, V>(size, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) { return size() > size; }
		};
	}

	public synchronized boolean containsKey(K key) { return map.containsKey(key); }

	public synchronized void putObjectForKey(K key, V value) { map.put(key, value); }

	public synchronized V objectForKey(K key) { return map.get(key); }
}
