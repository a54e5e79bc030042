package com.mibenex.orm.enums;

/**
 * The type of a where item's value, where it is not text.
 */
public enum DbType {
    DateTime
}
