/*
 * Labels an item with an index and a weight, and orders items by ascending weight.
 */
package com.tencent.tme.live.bean;

public class WeightedItem implements Comparable{
    public int index;
    public String label;
    public int weight;

    @Override
    public int compareTo(Object o) {
        // The weight difference gives the order directly; an argument that is not a WeightedItem
        // throws ClassCastException.
        WeightedItem weightedItem = (WeightedItem)o;
        return this.weight - weightedItem.weight;
    }

    public WeightedItem(int index, int weight, String label) {
        this.index = index;
        this.label = label;
        this.weight = weight;
    }
}
