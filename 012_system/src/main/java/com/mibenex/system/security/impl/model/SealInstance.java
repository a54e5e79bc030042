/*
 * Records one application of a seal as a BaseModel subclass keyed by sealInstanceId, with one-line
 * accessors and no logic. The entityId and activityCode fields say where the seal was placed. The
 * checkCode field and its image path, sealImgpath and stampImg carry the verification code and the
 * images. The ipAddress, logType and logTime fields describe the logged event, while validEndTime
 * and sealUseTime are separate dates. The stampIsEnable field flags the stamp, and the operator
 * fields and operatype record who acted and how.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 盖在一个流程实例（entityId）某环节上的印章（表 mibenex_sys_SealInstance）
 */
public class SealInstance extends BaseModel<SealInstance> {
    private String sealInstanceId;
    private String entityId;
    private String activityCode;
    private String checkCode;
    private String checkCodeImgPath;
    private String sealImgpath;
    private String stampImg;
    private String ipAddress;
    private String logType;
    private Date logTime;
    /**
     * The validEndTime, sealUseTime and logTime fields are independent Date values; the class
     * never compares them, so any expiry check lives wherever they are read.
     */
    private Date validEndTime;
    private Date sealUseTime;
    /**
     * A primitive boolean, so a new record reads false until setStampIsEnable(true) runs.
     */
    private boolean stampIsEnable;
    private String operatorId;
    private String operatorRealName;
    /**
     * Spelled operatype as it stands; it sits beside logType, and both are free text.
     */
    private String operatype;
    private String tenantId;

    public String getSealInstanceId() { return sealInstanceId; }
    public void setSealInstanceId(String value) { this.sealInstanceId = value; }
    public String getEntityId() { return entityId; }
    public void setEntityId(String value) { this.entityId = value; }
    public String getActivityCode() { return activityCode; }
    public void setActivityCode(String value) { this.activityCode = value; }
    public String getCheckCode() { return checkCode; }
    public void setCheckCode(String value) { this.checkCode = value; }
    public String getCheckCodeImgPath() { return checkCodeImgPath; }
    public void setCheckCodeImgPath(String value) { this.checkCodeImgPath = value; }
    public String getSealImgpath() { return sealImgpath; }
    public void setSealImgpath(String value) { this.sealImgpath = value; }
    public String getStampImg() { return stampImg; }
    public void setStampImg(String value) { this.stampImg = value; }
    /**
     * The accessors are spelled IPAddress while the field is ipAddress. JavaBeans leaves a name
     * that starts with two capitals unchanged, so the derived property is IPAddress, not
     * ipAddress.
     */
    public String getIPAddress() { return ipAddress; }
    public void setIPAddress(String value) { this.ipAddress = value; }
    public String getLogType() { return logType; }
    public void setLogType(String value) { this.logType = value; }
    public Date getLogTime() { return logTime; }
    public void setLogTime(Date value) { this.logTime = value; }
    public Date getValidEndTime() { return validEndTime; }
    public void setValidEndTime(Date value) { this.validEndTime = value; }
    public Date getSealUseTime() { return sealUseTime; }
    public void setSealUseTime(Date value) { this.sealUseTime = value; }
    public boolean getStampIsEnable() { return stampIsEnable; }
    public void setStampIsEnable(boolean value) { this.stampIsEnable = value; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String value) { this.operatorId = value; }
    public String getOperatorRealName() { return operatorRealName; }
    public void setOperatorRealName(String value) { this.operatorRealName = value; }
    public String getOperatype() { return operatype; }
    public void setOperatype(String value) { this.operatype = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
