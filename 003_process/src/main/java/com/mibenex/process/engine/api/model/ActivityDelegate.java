/*
 * Holds one delegation record for an activity. It stores the ids tying it to its app-level
 * delegation, the activity name, a start and end time, the delegate user's id and name, the
 * creation time, the creator's name and a remark. It is a plain data holder, and no method checks
 * that endTime follows startTime or that the ids are present.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 任务代办
 */
public class ActivityDelegate extends BaseModel<ActivityDelegate>
{
    public String getActivityAppDelegateId() {
        return activityAppDelegateId;
    }
    public void setActivityAppDelegateId(String value) {
        this.activityAppDelegateId = value;
    }
    private String activityAppDelegateId;
    
    public String getAppDelegateId() {
        return appDelegateId;
    }
    public void setAppDelegateId(String value) {
        this.appDelegateId = value;
    }
    private String appDelegateId;
    
    public String getActivityName() {
        return activityName;
    }
    public void setActivityName(String value) {
        this.activityName = value;
    }
    private String activityName;
    
    public Date getStartTime() {
        return startTime;
    }
    public void setStartTime(Date value) {
        this.startTime = value;
    }
    /**
     * startTime, endTime and createdTime all start at the epoch instant (new Date(0L)) rather than
     * null, so an unset period reads as the epoch and Date comparisons on it do not throw.
     */
    private Date startTime= new Date(0L);
    public Date getEndTime() {
        return endTime;
    }
    public void setEndTime(Date value) {
        this.endTime = value;
    }
    private Date endTime = new Date(0L);
    
    public String getActivityDelegateUserId() {
        return activityDelegateUserId;
    }
    public void setActivityDelegateUserId(String value) {
        this.activityDelegateUserId = value;
    }
    private String activityDelegateUserId;
    
    public String getActivityDelegateUserRealName() {
        return activityDelegateUserRealName;
    }
    public void setActivityDelegateUserRealName(String value) {
        this.activityDelegateUserRealName = value;
    }
    /**
     * The name is stored alongside activityDelegateUserId, and nothing in this class keeps the two
     * in step when one is changed.
     */
    private String activityDelegateUserRealName;
    
    public Date getCreatedTime() {
        return createdTime;
    }
    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
    private Date createdTime = new Date(0L);

    public String getCreatorRealName() {
        return creatorRealName;
    }
    public void setCreatorRealName(String value) {
        this.creatorRealName = value;
    }
    private String creatorRealName;
    
    public String getRemark() {
        return remark;
    }
    public void setRemark(String value) {
        this.remark = value;
    }
    private String remark;
    
}
