/*
 * Records one run of a workflow node inside a workflow instance. It holds the ids of the instance,
 * workflow, app and activity it belongs to, its state and operate type, the actor and command, its
 * timing, result, expiry and form. It is a plain data holder of getter/setter pairs over private
 * fields. The activity name, code, type, step and respond type are this object's own fields rather
 * than values read through an Activity, so they hold only what was set on the instance.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 节点实例
 */
public class ActivityInstance extends BaseModel<ActivityInstance>
{
    public String getActivityInstanceId() {
        return activityInstanceId;
    }
    public void setActivityInstanceId(String value) {
        this.activityInstanceId = value;
    }
    private String activityInstanceId;
    
    public String getWorkflowInstanceId() {
        return workflowInstanceId;
    }
    public void setWorkflowInstanceId(String value) {
        this.workflowInstanceId = value;
    }
    /**
     * Links the node run to its workflow instance by id; workflowId, appId and activityId are
     * separate strings with no consistency check between them.
     */
    private String workflowInstanceId;
    
    public String getFinishedCommand() {
        return finishedCommand;
    }
    public void setFinishedCommand(String value) {
        this.finishedCommand = value;
    }
    private String finishedCommand;
    
    public String getOpenBizDate() {
        return openBizDate;
    }
    public void setOpenBizDate(String value) {
        this.openBizDate = value;
    }
    /**
     * Kept as a String rather than a Date, so no parsing or format check happens when it is set.
     */
    private String openBizDate;
    
    public String getWorkflowId() {
        return workflowId;
    }
    public void setWorkflowId(String value) {
        this.workflowId = value;
    }
    private String workflowId;
    
    public String getAppId() {
        return appId;
    }
    public void setAppId(String value) {
        this.appId = value;
    }
    private String appId;
    
    public String getActivityId() {
        return activityId;
    }
    public void setActivityId(String value) {
        this.activityId = value;
    }
    private String activityId;
    
    public int getStepId() {
        return stepId;
    }
    public void setStepId(int value) {
        this.stepId = value;
    }
    private int stepId;
    
    public String getActivityType() {
        return activityType;
    }
    public void setActivityType(String value) {
        this.activityType = value;
    }
    private String activityType;
    
    public int getActivityState() {
        return activityState;
    }
    public void setActivityState(int value) {
        this.activityState = value;
    }
    /**
     * State and operate type are int codes with no constants in this class; an instance that was
     * never assigned either reports 0.
     */
    private int activityState;
    
    public int getOperateType() {
        return operateType;
    }
    public void setOperateType(int value) {
        this.operateType = value;
    }
    private int operateType;
    
    public Date getCreatedTime() {
        return createdTime;
    }
    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
    /**
     * Starts at the epoch instant rather than null, while finishedTime and actInstExpireTime start
     * as null; code reading these times must allow for both defaults.
     */
    private Date createdTime = new Date(0L);

    public Date getFinishedTime() {
        return finishedTime;
    }
    public void setFinishedTime(Date value) {
        this.finishedTime = value;
    }
    /**
     * Null until a setter assigns it; unlike createdTime it has no default value.
     */
    private Date finishedTime;
    
    public String getActor() {
        return actor;
    }
    public void setActor(String value) {
        this.actor = value;
    }
    private String actor;
    
    public String getCommand() {
        return command;
    }
    public void setCommand(String value) {
        this.command = value;
    }
    /**
     * command and finishedCommand are two independent strings, and setting one never touches the
     * other.
     */
    private String command;
    
    public String getExternalEntityType() {
        return externalEntityType;
    }
    public void setExternalEntityType(String value) {
        this.externalEntityType = value;
    }
    private String externalEntityType;
    
    public String getExternalEntityId() {
        return externalEntityId;
    }
    public void setExternalEntityId(String value) {
        this.externalEntityId = value;
    }
    private String externalEntityId;
    
    public String getActorDescription() {
        return actorDescription;
    }
    public void setActorDescription(String value) {
        this.actorDescription = value;
    }
    private String actorDescription;
    
    public String getRespondType() {
        return respondType;
    }
    public void setRespondType(String value) {
        this.respondType = value;
    }
    private String respondType;
    
    public String getActivityRemark() {
        return activityRemark;
    }
    public void setActivityRemark(String value) {
        this.activityRemark = value;
    }
    private String activityRemark;
    
    public String getSubWorkflowInstanceId() {
        return subWorkflowInstanceId;
    }
    public void setSubWorkflowInstanceId(String value) {
        this.subWorkflowInstanceId = value;
    }
    /**
     * Sub-workflow instance id as a string; it is null until set, and nothing here checks that it
     * refers to an existing instance.
     */
    private String subWorkflowInstanceId;
    
    public String getAlreadyJoinAndUser() {
        return alreadyJoinAndUser;
    }
    public void setAlreadyJoinAndUser(String value) {
        this.alreadyJoinAndUser = value;
    }
    /**
     * Free-form string that this class never parses; whatever structure it has is decided by the
     * code that writes it.
     */
    private String alreadyJoinAndUser;
    
    public String getActivityResult() {
        return activityResult;
    }
    public void setActivityResult(String value) {
        this.activityResult = value;
    }
    private String activityResult;
    
    public double getActInstDealHours() {
        return actInstDealHours;
    }
    public void setActInstDealHours(double value) {
        this.actInstDealHours = value;
    }
    /**
     * Primitive double, so it reads 0.0 rather than null until set.
     */
    private double actInstDealHours;
    
    public Date getActInstExpireTime() {
        return actInstExpireTime;
    }
    public void setActInstExpireTime(Date value) {
        this.actInstExpireTime = value;
    }
    private Date actInstExpireTime;
    
    public String getActFormId() {
        return actFormId;
    }
    public void setActFormId(String actFormId) {
        this.actFormId = actFormId;
    }

    /**
     * Form id stored as a plain string; Activity keeps its form data in activityFormPath instead,
     * and nothing here links the two.
     */
    private String actFormId;

    public String getActivityName() {
        return activityName;
    }
    public void setActivityName(String value) {
        this.activityName = value;
    }
    /**
     * Stored on the instance itself, so it does not follow later edits to an Activity that has the
     * same activityId.
     */
    private String activityName;
    
    public String getActivityCode() {
        return activityCode;
    }
    public void setActivityCode(String value) {
        this.activityCode = value;
    }
    private String activityCode;
    
}
