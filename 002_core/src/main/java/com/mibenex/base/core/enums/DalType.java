/*
 * Lists the database kinds the code can target, plus none; sqlserver and mssql are separate
 * constants.
 */
package com.mibenex.base.core.enums;

public enum DalType {
    oracle,
    mysql,
    sqlserver,
    mssql,
    postgresql,
    dm,
    none,
    kingbase,
    oceanbase,

}
