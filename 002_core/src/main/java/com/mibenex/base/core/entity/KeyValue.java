/*
 * Serializable pair of a string key and an arbitrary value, with a no-argument constructor and
 * setters for binding.
 */
package com.mibenex.base.core.entity;

import java.io.Serializable;

/**
 * 键与值，如流程变量
 */
public class KeyValue implements Serializable {

    private String key;
    /**
     * Serializing the pair also serializes this value, so a value that is not Serializable makes
     * serialization fail.
     */
    private Object value;

    public KeyValue() {
    }

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
