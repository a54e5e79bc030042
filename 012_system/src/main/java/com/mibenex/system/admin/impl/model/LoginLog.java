/*
 * Holds one login record as private fields, each read and written through a plain getter and
 * setter that does no checking or conversion.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * One login attempt (table sys_LoginLog). A failure carries the day in loginDate; the failures of a day count
 * towards the lock until a success moves their loginDate away.
 */
public class LoginLog extends BaseModel<LoginLog> {
    private String id;
    private String userName;
    private String realName;
    private String tenantId;
    private String loginIP;
    /**
     * The Date object passed in is kept as it is, and getLoginTime returns that same object, so
     * changing it afterwards changes this record.
     */
    private Date loginTime;
    private String loginType;
    /**
     * This is a primitive boolean, so a record whose status was never set reads as false.
     */
    private boolean status;
    /**
     * This is held as text rather than as a Date. LoginLogService passes a day in this form as
     * loginDate to its countFailures statement, and to its updateLoginDate statement together with
     * a newLoginDate.
     */
    private String loginDate;
    private String exception;
    private String serialNumber;
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String value) {
        this.realName = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String value) {
        this.loginIP = value;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date value) {
        this.loginTime = value;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String value) {
        this.loginType = value;
    }

    /**
     * The getter is named getStatus rather than isStatus, so the JavaBeans property it forms is
     * still called status.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean value) {
        this.status = value;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String value) {
        this.loginDate = value;
    }

    public String getException() {
        return exception;
    }

    public void setException(String value) {
        this.exception = value;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
