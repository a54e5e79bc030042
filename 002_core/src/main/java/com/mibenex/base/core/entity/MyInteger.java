package com.mibenex.base.core.entity;

/**
 * A mutable int handed to paged queries, which set the record and page counts in it.
 */
public class MyInteger {

    private int value;

    public MyInteger() {
    }

    public MyInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
