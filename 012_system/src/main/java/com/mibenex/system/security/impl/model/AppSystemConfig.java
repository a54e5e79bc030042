/*
 * Maps one application-system record as a BaseModel with seven fields and plain accessors; nothing
 * is checked or defaulted, so a new object starts with nulls and an isEnable of 0.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 接入的应用系统：CorpId 与其密钥，用于令牌签名认证
 */
public class AppSystemConfig extends BaseModel<AppSystemConfig> {
    private String id;
    private String corpId;
    private String corpName;
    private String corpsecret;
    /**
     * An int rather than a boolean, so an unset record reads 0; the code that reads it decides
     * which numbers count as enabled.
     */
    private int isEnable;
    private String remark;
    /**
     * The accessors pass the same mutable Date in and out, so changing a returned Date changes
     * this record.
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String value) {
        this.corpId = value;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String value) {
        this.corpName = value;
    }

    public String getCorpsecret() {
        return corpsecret;
    }

    public void setCorpsecret(String value) {
        this.corpsecret = value;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int value) {
        this.isEnable = value;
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
