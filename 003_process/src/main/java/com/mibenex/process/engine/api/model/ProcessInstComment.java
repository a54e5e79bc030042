/*
 * Holds one comment posted on a workflow instance, including its id, the instance and workflow it
 * belongs to, the message text, the author name and id, the time, the source activity name and
 * three spare string fields. It extends BaseModel parameterized with its own type, and every
 * accessor only stores or returns its field with no checks.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/** 
 * 流程评论
*/
public class ProcessInstComment  extends BaseModel<ProcessInstComment> {

    /**
     * 流程评论ID
     */
    public String getId() {
        return id; 
    }

    public void setId(String value) {
         id = value;
    }

    private String id;

    /**
     * 流程实例ID
     */
    public String getWorkflowInstanceId() {
        return workflowInstanceId; 
    }

    public void setWorkflowInstanceId(String value) {
         workflowInstanceId = value;
    }
    /**
     * The instance and workflow ids are stored independently; nothing here checks that the
     * instance belongs to that workflow.
     */
    private String workflowInstanceId;

    /**
     * 流程ID
     */
    public String getWorkflowId() {
        return workflowId; 
    }

    public void setWorkflowId(String value) {
         workflowId = value;
    }

    private String workflowId;

    /**
     * 评论信息
     */
    public String getMessage() {
        return message; 
    }

    public void setMessage(String value) {
         message = value;
    }

    /**
     * Any text is accepted, including null or empty, with no length limit in this class.
     */
    private String message;

    /**
     * 评论人
     */
    public String getCreator() {
        return creator; 
    }

    public void setCreator(String value) {
         creator = value;
    }

    /**
     * creator and creatorId are separate fields set through separate setters; nothing ties them to
     * the same person.
     */
    private String creator;

    /**
     * 创建时间
     */
    public Date getCreatedTime() {
        return createdTime; 
    }

    public void setCreatedTime(Date value) {
         createdTime = value;
    }

    /**
     * Starts at new Date(0), so an unsaved comment reports the epoch rather than null.
     */
    private Date createdTime = new Date(0);

    /**
     * 来源活动名称
     */
    public String getActivityName() {
        return activityName; 
    }

    public void setActivityName(String value) {
         activityName = value;
    }

    private String activityName;

    /**
     * 扩展字段1
     */
    public String getExtStr1() {
        return extStr1; 
    }

    public void setExtStr1(String value) {
         extStr1 = value;
    }

    /**
     * extStr1, extStr2 and extStr3 get no meaning from this class; each holds whatever string is
     * set.
     */
    private String extStr1;

    /**
     * 扩展字段2
     */
    public String getExtStr2() {
        return extStr2; 
    }

    public void setExtStr2(String value) {
         extStr2 = value;
    }

    private String extStr2;

    /**
     * 扩展字段3
     */
    public String getExtStr3() {
        return extStr3; 
    }

    public void setExtStr3(String value) {
         extStr3 = value;
    }

    private String extStr3;

    private String creatorId;

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
