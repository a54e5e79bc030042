/*
 * Carries the id, code, name and type of the activity behind a pending node through plain getters
 * and setters; PendingNode adds the users and flags on top of these.
 */
package com.mibenex.process.engine.api.entity.restfull;

import java.io.Serializable;

/**
 * The activity a pending node stands for: id, code, name and type.
 */
public class PendingNodeBase implements Serializable {

    private String activityId;

    private String activityCode;

    private String activityName;

    /**
     * Held as a plain string; nothing here checks it against a set of known types.
     */
    private String activityType;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
}
