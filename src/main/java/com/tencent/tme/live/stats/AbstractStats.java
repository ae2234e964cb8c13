/*
 * Abstract class implementing Stats that adds no members of its own.
 */
package com.tencent.tme.live.stats;

abstract public class AbstractStats implements Stats {
}
