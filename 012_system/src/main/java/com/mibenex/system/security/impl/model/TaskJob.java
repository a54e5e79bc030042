/*
 * Holds one scheduled job record as a plain mutable bean that extends BaseModel parameterised with
 * itself. Each field is read and written only through its getter and setter pair, and the class
 * adds no checks or logic of its own.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 定时作业
 */
public class TaskJob extends BaseModel<TaskJob> {
    private String jobId;
    private String jobName;
    private String jobTitle;
    /**
     * Kept as raw text; nothing in this class parses or validates the cron expression, so a
     * malformed value passes through unchanged.
     */
    private String cron;
    private String assemblyName;
    /**
     * Free text as stored; no format is imposed here.
     */
    private String params;
    private String lastRunStatus;
    private String remark;
    /**
     * getCreatedTime returns the stored Date object itself, so a caller that mutates it changes
     * this record.
     */
    private Date createdTime;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String value) {
        this.jobId = value;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String value) {
        this.jobName = value;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String value) {
        this.jobTitle = value;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String value) {
        this.cron = value;
    }

    public String getAssemblyName() {
        return assemblyName;
    }

    public void setAssemblyName(String value) {
        this.assemblyName = value;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String value) {
        this.params = value;
    }

    public String getLastRunStatus() {
        return lastRunStatus;
    }

    public void setLastRunStatus(String value) {
        this.lastRunStatus = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
