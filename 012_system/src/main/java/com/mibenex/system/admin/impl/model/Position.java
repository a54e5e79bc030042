/*
 * Holds one post record as private fields with plain getters and setters. Besides its own columns
 * it has two display fields, orgName and jobName, that no code in this class fills.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A post (table sys_Position) in an organisation, of a post job. orgName and jobName are read by getPositionInfoById.
 */
public class Position extends BaseModel<Position> {
    private String id;
    private String postCode;
    private String postName;
    private String postJobCode;
    private String orgId;
    /**
     * This is a primitive boolean, so it is false until it is set. The accessors getIsFixed and
     * setIsFixed form a JavaBeans property named isFixed.
     */
    private boolean isFixed;
    /**
     * This is an Integer wrapper, so an unset status is null rather than 0.
     */
    private Integer postStatus;
    private String postDescription;
    private String companyCode;
    private String tenantId;
    private Date createdTime;
    /**
     * Nothing in this class derives this field or jobName from orgId or postJobCode, so both stay
     * null unless they are set.
     */
    private String orgName;
    private String jobName;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String value) {
        this.postCode = value;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String value) {
        this.postName = value;
    }

    public String getPostJobCode() {
        return postJobCode;
    }

    public void setPostJobCode(String value) {
        this.postJobCode = value;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String value) {
        this.orgId = value;
    }

    public boolean getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(boolean value) {
        this.isFixed = value;
    }

    public Integer getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(Integer value) {
        this.postStatus = value;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String value) {
        this.postDescription = value;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String value) {
        this.companyCode = value;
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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String value) {
        this.orgName = value;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String value) {
        this.jobName = value;
    }
}
