/*
 * Wraps any object with a text key so that a list can be sorted by that key, after which
 * getSourceObject returns the wrapped objects.
 */
package com.mibenex.base.core.entity;

/**
 * 按文本键排序的对象
 */
public class SortEntity implements Comparable<SortEntity> {

    private final String key;
    private final Object sourceObject;

    public SortEntity(String key, Object sourceObject) {
        this.key = key;
        this.sourceObject = sourceObject;
    }

    public Object getSourceObject() {
        return sourceObject;
    }

    @Override
    public int compareTo(SortEntity other) {
        // String.compareTo is case-sensitive and orders by character code, so "B" sorts before
        // "a". A null key throws.
        return key.compareTo(other.key);
    }
}
