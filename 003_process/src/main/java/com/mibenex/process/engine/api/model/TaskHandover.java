/*
 * Records one task handover: the sender and receiver, each as a login id and real name, the time
 * and reason, the business type, the operator and a notification flag. It is a mutable bean with
 * plain accessors. Nothing here checks that sender and receiver differ or that a name matches its
 * id.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 任务转交
 */
public class TaskHandover extends BaseModel<TaskHandover> {


    /**
     * 转交人登录名
     */

    private String fromUserId;

    /**
     * Stored as given. Nothing fills in fromRealName from it.
     */
    public void setFromUserId(String value) {
        this.fromUserId = value;
    }

    public String getFromUserId() {
        return this.fromUserId;
    }

    /**
     * 转交人真名
     */

    private String fromRealName;

    public void setFromRealName(String value) {
        this.fromRealName = value;
    }

    public String getFromRealName() {
        return this.fromRealName;
    }

    /**
     * 接受人登录名
     */

    private String toUserId;

    public void setToUserId(String value) {
        this.toUserId = value;
    }

    public String getToUserId() {
        return this.toUserId;
    }

    /**
     * 接受人真名
     */

    private String toRealName;

    public void setToRealName(String value) {
        this.toRealName = value;
    }

    public String getToRealName() {
        return this.toRealName;
    }

    /**
     * 转交时间
     */

    private Date handoverTime;

    /**
     * Null until set; it is not stamped automatically when the object is built.
     */
    public void setHandoverTime(Date value) {
        this.handoverTime = value;
    }

    public Date getHandoverTime() {
        return this.handoverTime;
    }

    /**
     * 转交原因
     */

    private String handoverReason;

    public void setHandoverReason(String value) {
        this.handoverReason = value;
    }

    public String getHandoverReason() {
        return this.handoverReason;
    }

    /**
     * 业务类型ID
     */

    private String businessType;

    public void setBusinessType(String value) {
        this.businessType = value;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    /**
     * 操作人
     */

    private String creatorId;

    /**
     * Kept apart from fromUserId, so the operator and the sender can differ. Nothing here copies
     * one into the other.
     */
    public void setCreatorId(String value) {
        this.creatorId = value;
    }

    public String getCreatorId() {
        return this.creatorId;
    }

    /**
     * 操作人真名
     */

    private String creatorRealName;

    public void setCreatorRealName(String value) {
        this.creatorRealName = value;
    }

    public String getCreatorRealName() {
        return this.creatorRealName;
    }
    /**
     * 是否接受到通知 0=否  1=是
     */
    private int isEnabled;

    /**
     * Starts at 0, which reads as not notified by the listed codes until set to 1. Any int is
     * stored unchanged.
     */
    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }
}
