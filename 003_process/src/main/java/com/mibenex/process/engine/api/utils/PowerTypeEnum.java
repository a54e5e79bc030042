/*
 * Permission type values; toString yields the constant name, for example none.
 */
package com.mibenex.process.engine.api.utils;

public enum PowerTypeEnum {

    none,

    all,

    detail

}
