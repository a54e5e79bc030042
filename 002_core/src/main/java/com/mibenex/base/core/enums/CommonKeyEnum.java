/*
 * Two key names, searchfields and searchtext, held as enum constants.
 */
package com.mibenex.base.core.enums;

public enum CommonKeyEnum {
    searchfields,
    searchtext
}
