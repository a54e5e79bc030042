/*
 * Mutable pair of a name and an arbitrary value. Its no-argument constructor and getters and
 * setters let bean tools build and fill it.
 */
package com.mibenex.base.core.enums;

import java.io.Serializable;

/**
 * 名称与值，如业务数据的一个字段
 */
public class NameValueItem implements Serializable {

    private String name;
    /**
     * Any type, null allowed. Java serialization of this item succeeds only if the value is itself
     * serializable.
     */
    private Object value;

    public NameValueItem() {
    }

    public NameValueItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
