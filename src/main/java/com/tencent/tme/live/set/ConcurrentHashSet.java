/*
 * Set backed by a ConcurrentHashMap whose add uses putIfAbsent, so an existing element is never
 * overwritten; null elements throw NullPointerException.
 */
package com.tencent.tme.live.set;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentHashSet<E> extends MapBackedSet<E>{
   public ConcurrentHashSet(){
        super(new ConcurrentHashMap<>());
    }

    @Override
    public boolean add(E e) {
        return ((ConcurrentMap)backingMap).putIfAbsent(e,Boolean.TRUE) == null;
    }
}
