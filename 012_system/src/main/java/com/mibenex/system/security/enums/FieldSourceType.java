/*
 * Declares a single constant, dbtable; no other field source exists here.
 */
package com.mibenex.system.security.enums;

/**
 * DataMate 行数据的字段来源
 */
public enum FieldSourceType {
    dbtable
}
