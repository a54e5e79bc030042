/*
 * Represents one free-flow activity added to a running workflow instance. It links an activity id
 * and name to an app and an instance, and records how it responds, who acts on it, its order and
 * who created it. Every field is a string except createdTime, and the getters and setters pass
 * values through without checks.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 自由流节点
 */
public class FreeflowActivity extends BaseModel<FreeflowActivity>
{
    private String freeflowActId;
    private String activityId;
    private String  activityName;
    private String appId;
    private String workflowInstanceId;
    private String respondType;
    private String actors;
    /**
     * orderNum is a string, so ordering by it is textual unless callers convert it: "10" sorts
     * before "9".
     */
    private String orderNum;
    private String creatorId;
    private String createRealName;
    /**
     * Set to the moment of construction, so an object never given a time still carries when it was
     * built; setCreatedTime overwrites it, and can also set it to null.
     */
    private Date createdTime = new Date();

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWorkflowInstanceId() {
        return workflowInstanceId;
    }

    public void setWorkflowInstanceId(String workflowInstanceId) {
        this.workflowInstanceId = workflowInstanceId;
    }

    public String getRespondType() {
        return respondType;
    }

    public void setRespondType(String respondType) {
        this.respondType = respondType;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateRealName() {
        return createRealName;
    }

    public void setCreateRealName(String createRealName) {
        this.createRealName = createRealName;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getFreeflowActId() {
        return freeflowActId;
    }

    public void setFreeflowActId(String freeflowActId) {
        this.freeflowActId = freeflowActId;
    }

}
