/*
 * Stores one sharing grant as a BaseModel subclass keyed by publicAuthorId, with one-line
 * accessors and no checks. The authorizeType field holds a further type string, and memName holds
 * a display name beside memberKey.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 共享设置：把一个实体（entityKey）共享给 powerType 为 user、org、role 或 everyone 的成员（memberKey）（表 mibenex_sys_publicauthor）
 */
public class PublicAuthor extends BaseModel<PublicAuthor> {
    private String publicAuthorId;
    private String authorizeType;
    private String entityKey;
    /**
     * Free text; the class does not restrict it to the values listed in the class comment.
     */
    private String powerType;
    private String memberKey;
    /**
     * A copy of the member's name kept on the grant; nothing here refreshes it from memberKey.
     */
    private String memName;
    private String tenantId;

    public String getPublicAuthorId() { return publicAuthorId; }
    public void setPublicAuthorId(String value) { this.publicAuthorId = value; }
    public String getAuthorizeType() { return authorizeType; }
    public void setAuthorizeType(String value) { this.authorizeType = value; }
    public String getEntityKey() { return entityKey; }
    public void setEntityKey(String value) { this.entityKey = value; }
    public String getPowerType() { return powerType; }
    public void setPowerType(String value) { this.powerType = value; }
    public String getMemberKey() { return memberKey; }
    public void setMemberKey(String value) { this.memberKey = value; }
    public String getMemName() { return memName; }
    public void setMemName(String value) { this.memName = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
