/*
 * Serializable text and value pair with a no-argument constructor and setters for binding.
 */
package com.mibenex.base.core.entity;

import java.io.Serializable;

/**
 * 文本与值，如下拉项
 */
public class TextValue implements Serializable {

    private String text;
    /**
     * Unlike KeyValue, the value here is a String, so only text is held.
     */
    private String value;

    public TextValue() {
    }

    public TextValue(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
