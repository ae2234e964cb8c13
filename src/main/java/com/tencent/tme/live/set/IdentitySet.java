/*
 * Set that compares elements by reference rather than equals, through an IdentityHashMap.
 */
package com.tencent.tme.live.set;

import java.util.IdentityHashMap;

public class IdentitySet<E> extends MapBackedSet<E> {
    public IdentitySet(){
           super(new IdentityHashMap<>());
    }
}
