/*
 * Holds one dialog definition as sixteen fields with plain accessors: fifteen strings and the Date
 * createdTime. Query, field and parameter settings are opaque text that this class stores and
 * returns unchanged, without parsing or checks between fields.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 自定义对话框（表 mibenex_sys_customdialog）
 */
public class CustomDialog extends BaseModel<CustomDialog> {
    private String id;
    /**
     * code is kept apart from id; neither setter fills in or checks the other, including for
     * uniqueness.
     */
    private String code;
    private String name;
    private String objName;
    /**
     * Free text accepted without checks; nothing here ties objName to a particular sourceType.
     */
    private String sourceType;
    /**
     * conditionField and resultField are independent strings; nothing here checks them against
     * objName.
     */
    private String conditionField;
    private String resultField;
    /**
     * Raw SQL text stored as given; this class neither runs nor inspects it.
     */
    private String divideSql;
    private String remark;
    /**
     * authorParams and urlParamsOption are separate opaque strings, with no parsing on set or get.
     */
    private String authorParams;
    private String urlParamsOption;
    /**
     * These carry the same names as on CustomDataGrid, but the two classes share no code, so
     * changing one pair does not affect the other.
     */
    private String defaultWhereAssembly;
    private String defaultWhereIsJoinAssembly;
    private String creator;
    /**
     * The stored Date instance is returned as it is, so outside changes to it show here.
     */
    private Date createdTime;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getCode() { return code; }
    public void setCode(String value) { this.code = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getObjName() { return objName; }
    public void setObjName(String value) { this.objName = value; }
    public String getSourceType() { return sourceType; }
    public void setSourceType(String value) { this.sourceType = value; }
    public String getConditionField() { return conditionField; }
    public void setConditionField(String value) { this.conditionField = value; }
    public String getResultField() { return resultField; }
    public void setResultField(String value) { this.resultField = value; }
    public String getDivideSql() { return divideSql; }
    public void setDivideSql(String value) { this.divideSql = value; }
    public String getRemark() { return remark; }
    public void setRemark(String value) { this.remark = value; }
    public String getAuthorParams() { return authorParams; }
    public void setAuthorParams(String value) { this.authorParams = value; }
    public String getUrlParamsOption() { return urlParamsOption; }
    public void setUrlParamsOption(String value) { this.urlParamsOption = value; }
    public String getDefaultWhereAssembly() { return defaultWhereAssembly; }
    public void setDefaultWhereAssembly(String value) { this.defaultWhereAssembly = value; }
    public String getDefaultWhereIsJoinAssembly() { return defaultWhereIsJoinAssembly; }
    public void setDefaultWhereIsJoinAssembly(String value) { this.defaultWhereIsJoinAssembly = value; }
    public String getCreator() { return creator; }
    public void setCreator(String value) { this.creator = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
