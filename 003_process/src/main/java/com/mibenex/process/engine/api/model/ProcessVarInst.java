/*
 * Holds one variable value belonging to a process instance. It records the definition it comes
 * from (varId), the instance, its type and name, the value, the form-field kind, the tenant, the
 * sheet number and timestamps. The value is kept as a string whatever dataType names, so
 * conversion falls to callers. Accessors are plain with no validation, and every field starts
 * null.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 流程变量实例
 */


public class ProcessVarInst extends BaseModel<ProcessVarInst> {


    /**
     * 流程变量定义ID
     */

    private String varId;

    public void setVarId(String value) {
        this.varId = value;
    }

    public String getVarId() {
        return this.varId;
    }

    /**
     * 流程实例ID
     */

    private String procInstId;

    public void setProcInstId(String value) {
        this.procInstId = value;
    }

    public String getProcInstId() {
        return this.procInstId;
    }

    /**
     * 变量数据类型
     */

    private String dataType;

    public void setDataType(String value) {
        this.dataType = value;
    }

    public String getDataType() {
        return this.dataType;
    }

    /**
     * 变量描述
     */

    private String varText;

    public void setVarText(String value) {
        this.varText = value;
    }

    public String getVarText() {
        return this.varText;
    }

    /**
     * Stored apart from varId; the name is not looked up from the definition here, so the two can
     * disagree.
     */
    private String varName;

    public void setVarName(String value) {
        this.varName = value;
    }

    public String getVarName() {
        return this.varName;
    }

    /**
     * 值字符串
     */

    private String varValue;

    /**
     * Always a String. For example, a number is stored as "42", and turning it back into a number
     * per dataType is the caller's job.
     */
    public void setVarValue(String value) {
        this.varValue = value;
    }

    public String getVarValue() {
        return this.varValue;
    }

    /**
     * 其他信息
     */

    private String extData;

    public void setExtData(String value) {
        this.extData = value;
    }

    public String getExtData() {
        return this.extData;
    }

    /**
     * 表单字段的类型，如果是 绑定的 则为  3=单选按钮组 4=下拉选择框 5=查询框 6=值为子表单Html的 GridViewControl顶级控件 7=值为子表单Html的 ItemGridViewControl子列
     */

    private String updateType;

    /**
     * Holds the code as text, so the drop-down option is stored as "3". Comparisons must therefore
     * use the string, not the int 3.
     */
    public void setUpdateType(String value) {
        this.updateType = value;
    }

    public String getUpdateType() {
        return this.updateType;
    }

    /**
     * 租户
     */

    private String tenant;

    public void setTenant(String value) {
        this.tenant = value;
    }

    public String getTenant() {
        return this.tenant;
    }

    /**
     * Stored as given. No setter here fills it in when varValue changes, and none refreshes
     * lastModifyTime either.
     */
    private String lastUpdateTaskId;
    public void setLastUpdateTaskId(String value) {
        this.lastUpdateTaskId = value;
    }
    public String getLastUpdateTaskId() {
        return this.lastUpdateTaskId;
    }
    private Date lastModifyTime;

    public void setLastModifyTime(Date value) {
        this.lastModifyTime = value;
    }

    public Date getLastModifyTime() {
        return this.lastModifyTime;
    }

    /**
     * 流转单号
     */

    private String sheetId;

    public void setSheetId(String value) {
        this.sheetId = value;
    }

    public String getSheetId() {
        return this.sheetId;
    }
    /**
     * Has no default, so it is null until set.
     */
    private Date createdTime;

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
    /**
     * Declared in this class with its own accessors; null until setId runs.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
