/*
 * Stores one status code as a BaseModel subclass with one-line accessors. The objCode and objTitle
 * fields give the code and its label, objType groups it and isGlobal flags it. The remarks,
 * createdTime, updateTime and tenantId fields complete the row.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 状态码（表 mibenex_sys_systemstatus）
 */
public class SystemStatus extends BaseModel<SystemStatus> {
    private String id;
    private String objCode;
    private String objTitle;
    private String objType;
    /**
     * A primitive boolean, so a new status reads false until setIsGlobal(true) is called; the
     * getter name getIsGlobal gives the JavaBeans property isGlobal.
     */
    private boolean isGlobal;
    private String remarks;
    private Date createdTime;
    /**
     * Independent of createdTime; nothing here sets either date automatically.
     */
    private Date updateTime;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getObjCode() { return objCode; }
    public void setObjCode(String value) { this.objCode = value; }
    public String getObjTitle() { return objTitle; }
    public void setObjTitle(String value) { this.objTitle = value; }
    public String getObjType() { return objType; }
    public void setObjType(String value) { this.objType = value; }
    public boolean getIsGlobal() { return isGlobal; }
    public void setIsGlobal(boolean value) { this.isGlobal = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { this.remarks = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date value) { this.updateTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
