/*
 * Single-method callback that consumes one value of type E.
 */
package com.tencent.tme.live.set;

public interface Acceptor<E>{
     void accept(E e);
}
