/*
 * Holds one grantee entry of an authorization definition as six strings with plain accessors,
 * joined to AuthorizeDef only by the authorizeId value.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 权限定义的授权对象：powerType 为 user、org、role 或 everyone，memberKey 为对应的编码（表 mibenex_sys_authorizeuser）
 */
public class AuthorizeUser extends BaseModel<AuthorizeUser> {
    private String authorizeUserId;
    private String authorizeId;
    /**
     * Any string is accepted, null included; the setter does not restrict it to particular kinds
     * or change its case.
     */
    private String powerType;
    private String memberKey;
    /**
     * Kept apart from memberKey; setting one does not fill in or check the other.
     */
    private String memName;
    private String tenantId;

    public String getAuthorizeUserId() { return authorizeUserId; }
    public void setAuthorizeUserId(String value) { this.authorizeUserId = value; }
    public String getAuthorizeId() { return authorizeId; }
    public void setAuthorizeId(String value) { this.authorizeId = value; }
    public String getPowerType() { return powerType; }
    public void setPowerType(String value) { this.powerType = value; }
    public String getMemberKey() { return memberKey; }
    public void setMemberKey(String value) { this.memberKey = value; }
    public String getMemName() { return memName; }
    public void setMemName(String value) { this.memName = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
