/*
 * Two column kinds, base and virtual, with no behaviour beyond the constants themselves.
 */
package com.mibenex.process.smartForm.api.enums;

public enum ColumnType {

    base,
    virtual
}
