/*
 * Holds the connection settings of one external data source as thirteen fields with plain
 * accessors: twelve strings and the Date createdTime. The class only carries these values; it
 * opens no connection and checks none of them.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 外部数据源：按编码（DbCode）取得连接
 */
public class DataBaseSource extends BaseModel<DataBaseSource> {
    private String id;
    /**
     * Any string is accepted, null included; uniqueness of the code is not enforced here.
     */
    private String dbCode;
    private String title;
    /**
     * Free text; the setter does not limit it to known database kinds.
     */
    private String dbType;
    /**
     * ip and port are both strings, so a port such as 3000 is kept as text and a non-numeric value
     * is not rejected here.
     */
    private String ip;
    private String port;
    private String dbName;
    /**
     * Stored as plain text alongside dbName; neither value is derived from or checked against the
     * other.
     */
    private String dbMode;
    private String userName;
    /**
     * Stored and returned exactly as passed; this class does not transform it.
     */
    private String pwd;
    /**
     * Kept as raw text; nothing here runs it.
     */
    private String validationQuery;
    private String remark;
    /**
     * The getter returns the same Date instance that was set.
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getDbCode() {
        return dbCode;
    }

    public void setDbCode(String value) {
        this.dbCode = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String value) {
        this.dbType = value;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String value) {
        this.ip = value;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String value) {
        this.port = value;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String value) {
        this.dbName = value;
    }

    public String getDbMode() {
        return dbMode;
    }

    public void setDbMode(String value) {
        this.dbMode = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String value) {
        this.pwd = value;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String value) {
        this.validationQuery = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
