/*
 * Holds the header of one authorization definition in seven fields with plain accessors. The
 * related AuthorizeUser and AuthorizeSource rows point back to it through their own authorizeId
 * fields, and this class holds no list of them.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 权限定义：一组授权用户（AuthorizeUser）对一组资源（AuthorizeSource）（表 mibenex_sys_authorizedef）
 */
public class AuthorizeDef extends BaseModel<AuthorizeDef> {
    private String authorizeId;
    private String authTitle;
    /**
     * A plain int with no range check; an unset object reads 0.
     */
    private int authorizeType;
    private String creatorId;
    /**
     * Stored independently of creatorId; changing one does not update the other.
     */
    private String creatorRealName;
    /**
     * The getter returns the same Date instance it was given, so later changes made to that object
     * show here.
     */
    private Date createdTime;
    private String tenantId;

    public String getAuthorizeId() { return authorizeId; }
    public void setAuthorizeId(String value) { this.authorizeId = value; }
    public String getAuthTitle() { return authTitle; }
    public void setAuthTitle(String value) { this.authTitle = value; }
    public int getAuthorizeType() { return authorizeType; }
    public void setAuthorizeType(int value) { this.authorizeType = value; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String value) { this.creatorId = value; }
    public String getCreatorRealName() { return creatorRealName; }
    public void setCreatorRealName(String value) { this.creatorRealName = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
