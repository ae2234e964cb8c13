/*
 * Adapts any Map into a Set by storing each element as a key mapped to TRUE; equality, ordering
 * and thread safety come from the supplied map.
 */
package com.tencent.tme.live.set;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapBackedSet<E> extends AbstractSet<E> implements Serializable{
    public  final Map<E,Boolean> backingMap;

    public MapBackedSet(final Map<E, Boolean> map) {
        backingMap = map;
    }

    @Override
    public boolean add(E e) {
        // put returns null only for a new key, so adding an element already present reports false.
        return backingMap.put(e,Boolean.TRUE) == null;
    }

    @Override
    public void clear() {
        this.backingMap.clear();
    }

    @Override
    public boolean contains(Object o) {
        return backingMap.containsKey(o);
    }

    @Override
    public Iterator<E> iterator() {
        return this.backingMap.keySet().iterator();
    }

    @Override
    public boolean remove(Object o) {
        // Stored values are never null, so a non-null return means the element was present.
        return this.backingMap.remove(o) != null;
    }

    @Override
    public int size() {
        return this.backingMap.size();
    }
}
