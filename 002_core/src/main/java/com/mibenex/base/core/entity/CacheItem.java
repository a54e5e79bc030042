/*
 * Bean for one row of the cache listing: the group, key, value, size and expiry.
 */
package com.mibenex.base.core.entity;

/**
 * 缓存管理列出的一个缓存项
 */
public class CacheItem {

    private String groupName;

    private String key;

    private String value;

    /**
     * A double, so it can hold fractional sizes. No unit is fixed here.
     */
    private double length;

    /**
     * Stored as text with no format enforced.
     */
    private String expired;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }
}
