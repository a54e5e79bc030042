/*
 * Holds one saved snapshot of a form's submitted data. The JSON payload is kept as a single string
 * and tied to an instance id, a business key, a form id and the activity at which it was taken. It
 * also records who made the snapshot, when, and a change note. Every field is a plain reference
 * that starts null, and nothing here parses or validates jsonData, so its shape is whatever the
 * writer stored.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 表单快照数据
 */
public class SnapshotData extends BaseModel<SnapshotData> {

    /**
     实例ID
     */
    private String wiid;
   /**
    业务主键
    */	
   private String businessKey;

   /**
    * 表单提交的数据
    */
   private String  jsonData;

    /**
     修改说明
     */
    private String modifyDescription;

    /**
     活动编码
     */
    private String activityCode;
    /**
     活动名称
     */
    private String activityName;

    /**
     表单ID
     */
    private String formId;

   /**
    主键
    */	
   private String id;


    /**
     创建时间
     */
    private java.util.Date createdTime;

    /**
     创建者ID
     */
    private String creatorId;
    /**
     创建者姓名
     */
    private String creatorRealName;
    /**
     备注
     */
    private String  remarks;

    public void setId(String value) {
        id = value;
    }

    public String getId() {
        return id;
    }

    public void setWiid(String value) {
        wiid = value;
    }

    public String getWiid() {
        return wiid;
    }

    public void setFormId(String value) {
        formId = value;
    }

    public String getFormId() {
        return formId;
    }

    /**
     * The data is kept as raw text, so any serializing before set and parsing after get happens
     * outside this class.
     */
    public void setJsonData(String value) {
        jsonData = value;
    }

    public String getJsonData() {
        return jsonData;
    }


    public void setModifyDescription(String value) {
        modifyDescription = value;
    }

    public String getModifyDescription() {
        return modifyDescription;
    }


    /**
     * activityCode and activityName are stored separately; setting one leaves the other unchanged,
     * so keep them in step.
     */
    public void setActivityCode(String value) {
        activityCode = value;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityName(String value) {
        activityName = value;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * Unlike TableColumn and TableDefinition, createdTime here has no default and stays null until
     * this setter runs.
     */
    public void setCreatedTime(java.util.Date value) {
        createdTime = value;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatorId(String value) {
        creatorId = value;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorRealName(String value) {
        creatorRealName = value;
    }

    public String getCreatorRealName() {
        return creatorRealName;
    }


    public void setRemarks(String value) {
        remarks = value;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }
}
