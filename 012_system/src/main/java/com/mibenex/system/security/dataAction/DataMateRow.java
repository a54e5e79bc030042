/*
 * Mutable holder of one row for DataMate: values keyed by name, plus an optional explicit key that
 * update uses.
 */
package com.mibenex.system.security.dataAction;

import com.mibenex.base.core.entity.FieldItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DataMate 要写入的一行：列名到值（按设置的顺序），及更新时的主键列
 */
public class DataMateRow {
    /**
     * Insertion order decides the column order of DataMate inserts.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private FieldItem primarykey;

    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * 更新时的主键：FieldItem 的 field 为行中的名称，dbField 为表的列名
     */
    public FieldItem getPrimarykey() {
        return primarykey;
    }

    public void setPrimarykey(FieldItem primarykey) {
        this.primarykey = primarykey;
    }
}
