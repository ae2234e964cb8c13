/*
 * An empty interface that declares no methods, constants or supertypes.
 */
package com.tencent.tme.live.render2;

public interface Tag {
}
