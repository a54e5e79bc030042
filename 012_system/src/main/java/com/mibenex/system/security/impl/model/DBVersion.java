/*
 * Holds one database version entry as eight fields with plain accessors; values are stored and
 * returned unchanged, and the class carries no tenantId.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 数据库版本与注册记录
 */
public class DBVersion extends BaseModel<DBVersion> {
    private String id;
    /**
     * The version text is kept as given; nothing here parses or compares it.
     */
    private String version;
    /**
     * Stored and returned verbatim; no check or decoding happens in this class.
     */
    private String license;
    /**
     * Both primitive flags start false. Setting isCurrent on one object does not clear it on any
     * other, and isSuccess is not tied to isCurrent.
     */
    private boolean isCurrent;
    private boolean isSuccess;
    private String releaseName;
    private String remark;
    /**
     * The Date passed to the setter is stored as it is and returned by the getter.
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String value) {
        this.license = value;
    }

    public boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean value) {
        this.isCurrent = value;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean value) {
        this.isSuccess = value;
    }

    public String getReleaseName() {
        return releaseName;
    }

    public void setReleaseName(String value) {
        this.releaseName = value;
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
