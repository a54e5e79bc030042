/*
 * Carries one custom activity attached to a workflow instance: its id and name, the owning app and
 * instance ids, the actors, a step number and creator details. Unlike most models in this package
 * it does not extend BaseModel. createdTime and stepNo are kept as strings, so callers must do any
 * parsing or formatting.
 */
package com.mibenex.process.engine.api.model;

/**
 * 自定义节点(Sts + Freeflow自由加签)
 */
public class CustActivity {
    private String custActId;
    private String custActName;//任务名称

    private String appId;
    private String workflowInstanceId;
    /**
     * Unless setActors is called, every new object starts with this JSON array holding a single
     * AssignActor entry for one fixed user, so leaving actors unset still yields that assignee
     * rather than none.
     */
    private String actors = "[{\"actorType\":\"AssignActor\",\"param\":[{\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17ce\",\"realname\":\"admin\"}]}]";
    private String stepNo;
    private String creatorId;
    private String createRealName;
    private String createdTime;

    public String getCustActName() {
        return custActName;
    }

    public void setCustActName(String custActName) {
        this.custActName = custActName;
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

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getStepNo() {
        return stepNo;
    }

    public void setStepNo(String stepNo) {
        this.stepNo = stepNo;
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

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCustActId() {
        return custActId;
    }

    public void setCustActId(String custActId) {
        this.custActId = custActId;
    }
}
