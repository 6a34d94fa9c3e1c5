package com.drateno.http2.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/** A sorted map from each key to its list of values. */
public class MultiValueMap<K, V> extends TreeMap<K, List<V>> {

    public MultiValueMap(Comparator<? super K> comparator) {
        super(comparator);
    }

    public void add(K key, V value) {
        List<V> values = super.get(key);
        if (values == null) {
            values = new ArrayList<>();
            put(key, values);
        }
        values.add(value);
    }

    public void set(K key, List<V> values) {
        put(key, new ArrayList<>(values));
    }

    /** The value at index under key, or null. */
    public V getValue(K key, int index) {
        List<V> values = get(key);
        return values != null && index < values.size() ? values.get(index) : null;
    }
}
