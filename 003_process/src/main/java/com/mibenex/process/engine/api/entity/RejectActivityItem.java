/*
 * Holds one activity that a task can be rejected back to: its id and definition, the application
 * and workflow it belongs to, and the users who handled it there. The class has only plain getters
 * and setters and no logic. itemType starts as the empty string rather than null, so callers can
 * compare it without a null check.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.io.Serializable;
import java.util.List;

/**
 * An activity a task can be rejected back to, with the users who handled it there. itemType is
 * "mainWorkflow" for an activity of the main process, else empty.
 */
public class RejectActivityItem implements Serializable {

    /**
     * Id of the target activity; activityInfo carries that activity's definition alongside it.
     */
    private String activityId;

    private ActivityInfo activityInfo;

    private String appId;

    private String workflowId;

    /**
     * Public and also settable through setItemType, so either way of writing it changes the same
     * value.
     */
    public String itemType = "";

    private List<IUser> listUsers;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public List<IUser> getListUsers() {
        return listUsers;
    }

    public void setListUsers(List<IUser> listUsers) {
        this.listUsers = listUsers;
    }
}
