package com.mibenex.process.org.api.strategy.models;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 部门分管领导：某类领导分管的组织
 */
public class DepartAssignLeader extends BaseModel<DepartAssignLeader> {
    /**
     * 主键
     */
    private String id;

    /**
     * 领导类型
     */
    private String leaderType;

    /**
     * 领导类型名称
     */
    private String leaderTypeTitle;

    /**
     * 分管组织Id
     */
    private String assignOrgId;

    /**
     * 分管组织名称
     */
    private String assignOrgName;

    /**
     * 领导帐号
     */
    private String userAccount;

    /**
     * 领导姓名
     */
    private String userRealName;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 创建时间
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeaderType() {
        return leaderType;
    }

    public void setLeaderType(String leaderType) {
        this.leaderType = leaderType;
    }

    public String getLeaderTypeTitle() {
        return leaderTypeTitle;
    }

    public void setLeaderTypeTitle(String leaderTypeTitle) {
        this.leaderTypeTitle = leaderTypeTitle;
    }

    public String getAssignOrgId() {
        return assignOrgId;
    }

    public void setAssignOrgId(String assignOrgId) {
        this.assignOrgId = assignOrgId;
    }

    public String getAssignOrgName() {
        return assignOrgName;
    }

    public void setAssignOrgName(String assignOrgName) {
        this.assignOrgName = assignOrgName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
}
