/*
 * Describes one solution entry as a BaseModel subclass with one-line accessors. The solutionKey
 * and solutionTitle fields identify it, and solutionType tells which kind it is. The formKey and
 * formId fields point to its form, refAppId and refFormDefId to the records it was made from, and
 * workflowKey to a workflow. The tenantId and remarks fields complete the row.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 方案库：由模板生成的表单或流程表单应用（表 mibenex_sys_solution）
 */
public class Solution extends BaseModel<Solution> {
    private String id;
    private String solutionKey;
    private String solutionTitle;
    /**
     * The type is free text; the class does not limit its values or tie them to which link fields
     * are filled.
     */
    private String solutionType;
    /**
     * The formKey and formId fields are two separate references to a form, each stored as set;
     * nothing here keeps them consistent.
     */
    private String formKey;
    private String formId;
    private String refAppId;
    private String refFormDefId;
    /**
     * Stays null unless it is set; the class does not require it for any solutionType.
     */
    private String workflowKey;
    private String tenantId;
    private String remarks;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getSolutionKey() { return solutionKey; }
    public void setSolutionKey(String value) { this.solutionKey = value; }
    public String getSolutionTitle() { return solutionTitle; }
    public void setSolutionTitle(String value) { this.solutionTitle = value; }
    public String getSolutionType() { return solutionType; }
    public void setSolutionType(String value) { this.solutionType = value; }
    public String getFormKey() { return formKey; }
    public void setFormKey(String value) { this.formKey = value; }
    public String getFormId() { return formId; }
    public void setFormId(String value) { this.formId = value; }
    public String getRefAppId() { return refAppId; }
    public void setRefAppId(String value) { this.refAppId = value; }
    public String getRefFormDefId() { return refFormDefId; }
    public void setRefFormDefId(String value) { this.refFormDefId = value; }
    public String getWorkflowKey() { return workflowKey; }
    public void setWorkflowKey(String value) { this.workflowKey = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { this.remarks = value; }
}
