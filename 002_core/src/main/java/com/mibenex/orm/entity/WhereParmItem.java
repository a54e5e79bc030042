package com.mibenex.orm.entity;

import com.mibenex.orm.enums.DbType;
import com.mibenex.orm.enums.PrendType;

/**
 * One condition of a where fragment built from the request: the request parameter parmName, compared with the
 * column fieldName (parmName when none is given) by prendType. A value given here stands instead of the
 * request's.
 */
public class WhereParmItem {

    private String parmName;
    private String fieldName;
    private String value;
    private PrendType prendType;
    private DbType dbType;

    public WhereParmItem(String parmName, PrendType prendType) {
        this(parmName, parmName, null, prendType);
    }

    public WhereParmItem(String parmName, String fieldName, PrendType prendType) {
        this(parmName, fieldName, null, prendType);
    }

    public WhereParmItem(String parmName, String fieldName, String value, PrendType prendType) {
        this.parmName = parmName;
        this.fieldName = fieldName;
        this.value = value;
        this.prendType = prendType;
    }

    public WhereParmItem(String parmName, String fieldName, PrendType prendType, String value, DbType dbType) {
        this(parmName, fieldName, value, prendType);
        this.dbType = dbType;
    }

    public String getParmName() {
        return parmName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }

    public PrendType getPrendType() {
        return prendType;
    }

    public DbType getDbType() {
        return dbType;
    }
}
