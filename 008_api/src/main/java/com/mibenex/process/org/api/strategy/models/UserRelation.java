package com.mibenex.process.org.api.strategy.models;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 用户关系：在某关系类型下，from 用户是 to 用户的上级
 */
public class UserRelation extends BaseModel<UserRelation> {
    /**
     * 主键
     */
    private String relId;

    /**
     * 关系类型Id
     */
    private String relTypeId;

    /**
     * 上级用户Id
     */
    private String fromUserId;

    /**
     * 上级用户帐号
     */
    private String fromAccount;

    /**
     * 上级用户姓名
     */
    private String fromRealName;

    /**
     * 下级用户Id
     */
    private String toUserId;

    /**
     * 下级用户帐号
     */
    private String toAccount;

    /**
     * 下级用户姓名
     */
    private String toRealName;

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getRelTypeId() {
        return relTypeId;
    }

    public void setRelTypeId(String relTypeId) {
        this.relTypeId = relTypeId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getFromRealName() {
        return fromRealName;
    }

    public void setFromRealName(String fromRealName) {
        this.fromRealName = fromRealName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getToRealName() {
        return toRealName;
    }

    public void setToRealName(String toRealName) {
        this.toRealName = toRealName;
    }
}
