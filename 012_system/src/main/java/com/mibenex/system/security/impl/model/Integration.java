/*
 * Holds the connection settings for one external integration as a BaseModel subclass, with one
 * getter and one setter per field and no checks. The integrationType field tells which kind of
 * integration a row is for. The corpId, agentId, agentSecret and agentUrl fields carry the values
 * used to reach it, and state and isEnabled describe its status.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 第三方接入配置（企业微信、钉钉）
 */
public class Integration extends BaseModel<Integration> {
    private String id;
    /**
     * The type key is free text; nothing here restricts it to a fixed set of values.
     */
    private String integrationType;
    private String corpId;
    private String agentId;
    private String agentSecret;
    private String agentUrl;
    /**
     * The state is free text kept beside the boolean isEnabled; the class does not keep the two
     * consistent.
     */
    private String state;
    /**
     * A primitive boolean, so a new instance reads false until setIsEnabled(true) is called.
     */
    private boolean isEnabled;
    private String remark;
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getIntegrationType() {
        return integrationType;
    }

    public void setIntegrationType(String value) {
        this.integrationType = value;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String value) {
        this.corpId = value;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String value) {
        this.agentId = value;
    }

    public String getAgentSecret() {
        return agentSecret;
    }

    public void setAgentSecret(String value) {
        this.agentSecret = value;
    }

    public String getAgentUrl() {
        return agentUrl;
    }

    public void setAgentUrl(String value) {
        this.agentUrl = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        this.state = value;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean value) {
        this.isEnabled = value;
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
