package com.mibenex.process.engine.api.entity;

import java.io.Serializable;

/**
 * One condition of a where-condition option: field, operator (==, contain, uncontain, or a SQL
 * operator), the value compared with, and the and/or that joins it to the next condition.
 */
public class ConditionItem implements Serializable {

    public String fieldName;

    public String operator;

    public String comparValue;

    public String andOrChar;

    public String getAndOrChar() {
        return andOrChar;
    }
}
