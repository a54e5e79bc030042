/*
 * Links one controlled entity to an authorization definition through four strings, with plain
 * accessors that store and return values unchanged; it carries no tenantId.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 授权资源：授权定义（AuthorizeDef）所控制的对象，如流程应用
 */
public class AuthorizeSource extends BaseModel<AuthorizeSource> {
    private String authorizeSourceId;
    /**
     * Holds the AuthorizeDef authorizeId as text only; no lookup or existence check happens when
     * it is set.
     */
    private String authorizeId;
    /**
     * entityKey and entityName are set separately, so nothing keeps the name in step with the key.
     */
    private String entityKey;
    private String entityName;

    public String getAuthorizeSourceId() {
        return authorizeSourceId;
    }

    public void setAuthorizeSourceId(String value) {
        this.authorizeSourceId = value;
    }

    public String getAuthorizeId() {
        return authorizeId;
    }

    public void setAuthorizeId(String value) {
        this.authorizeId = value;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String value) {
        this.entityKey = value;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String value) {
        this.entityName = value;
    }
}
