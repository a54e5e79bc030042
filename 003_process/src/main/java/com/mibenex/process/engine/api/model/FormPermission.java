package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 表单权限
 */
public class FormPermission  extends BaseModel<FormPermission>
{
    /**
     *权限InstanceID
     */
    private String rightId;
    /**
     *getter for rightId
     */
    public String getRightId(){
        return rightId;
    }
    /**
     *setter for  rightId
     */
    public void setRightId(String value){
        rightId = value;
    }
    /**
     *表单唯一键
     */
    private String formKey;
    /**
     *getter for formKey
     */
    public String getFormKey(){
        return formKey;
    }
    /**
     *setter for  formKey
     */
    public void setFormKey(String value){
        formKey = value;
    }
    /**
     *流程唯一键
     */
    private String appId;
    /**
     *getter for appId
     */
    public String getAppId(){
        return appId;
    }
    /**
     *setter for  appId
     */
    public void setAppId(String value){
        appId = value;
    }
    /**
     *流程实例编号
     */
    private String workflowKey;
    /**
     *getter for workflowKey
     */
    public String getWorkflowKey(){
        return workflowKey;
    }
    /**
     *setter for  workflowKey
     */
    public void setWorkflowKey(String value){
        workflowKey = value;
    }
    /**
     *表单权限（编辑（1）、只读（2）、隐藏（3）、查看（4））
     */
    private String permission;
    /**
     *getter for permission
     */
    public String getPermission(){
        return permission;
    }
    /**
     *setter for  permission
     */
    public void setPermission(String value){
        // Per the field comment, 1 means edit, 2 read-only, 3 hidden and 4 view. This is not the
        // same order as FieldPermission.itemPermission. Any string is accepted.
        permission = value;
    }
    /**
     *绑定权限1.初始化2.活动节点
     */
    private String rightType;
    /**
     *getter for rightType
     */
    public String getRightType(){
        return rightType;
    }
    /**
     *setter for  rightType
     */
    public void setRightType(String value){
        // Per the field comments, 1 binds on initialization and 2 binds to an activity node named
        // by activityCode. Nothing here requires activityCode when this is 2.
        rightType = value;
    }
    /**
     *权限来源(1 公共权限 2 会签权限)
     */
    private String sourceType;
    /**
     *getter for sourceType
     */
    public String getSourceType(){
        return sourceType;
    }
    /**
     *setter for  sourceType
     */
    public void setSourceType(String value){
        // Per the field comment, 1 means a public permission and 2 a countersign permission. The
        // value is not validated.
        sourceType = value;
    }
    /**
     *激活的节点Code
     */
    private String activityCode;
    /**
     *getter for activityCode
     */
    public String getActivityCode(){
        return activityCode;
    }
    /**
     *setter for  activityCode
     */
    public void setActivityCode(String value){
        activityCode = value;
    }
    /**
     *createdTime
     */
    private java.util.Date createdTime = new java.util.Date(0L);
    /**
     *getter for createdTime
     */
    public java.util.Date getCreatedTime(){
        // Defaults to the Unix epoch rather than null, until setCreatedTime replaces it.
        return createdTime;
    }
    /**
     *setter for  createdTime
     */
    public void setCreatedTime(java.util.Date value){
        createdTime = value;
    }
}
