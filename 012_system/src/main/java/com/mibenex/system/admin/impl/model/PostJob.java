/*
 * Holds one post job record as private fields with plain getters and setters, and nothing here
 * validates any of them.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A post job (table sys_PostJob), a tree by parent_code.
 */
public class PostJob extends BaseModel<PostJob> {
    private String id;
    private String jobCode;
    private String jobName;
    /**
     * The level is held as text, so comparing levels as numbers needs parsing outside this class.
     */
    private String jobLevel;
    private String jobDescription;
    /**
     * This is plain text. Nothing here checks that it names an existing job or that following the
     * parents never loops back.
     */
    private String parentCode;
    private String tenantId;
    /**
     * The getter returns the stored Date object itself, not a copy.
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String value) {
        this.jobCode = value;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String value) {
        this.jobName = value;
    }

    public String getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(String value) {
        this.jobLevel = value;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String value) {
        this.jobDescription = value;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String value) {
        this.parentCode = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
