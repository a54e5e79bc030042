/*
 * Carries one organisation record between code and storage: its identifiers, its place in the
 * tree, the company and tenant it belongs to, and audit fields. Every accessor stores and returns
 * values unchanged. Nothing here keeps the full code, full name or level in step with parentOrgId,
 * so whoever fills the object must keep them consistent.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * An organisation unit (table sys_Organizations), a tree by ParentOrgId ("Root" at the top).
 * OrgFullCode and OrgFullName hold the path from the top, joined by the configured separator.
 * An update with no id finds the row by oleOrgId (the code before the change) and the tenant.
 */
public class Organization extends BaseModel<Organization> {
    /**
     * This is separate from orgId, and nothing in the class sets one from the other.
     */
    private String id;
    private String orgId;
    private String orgCode;
    private String orgName;
    private String parentOrgId;
    /**
     * This is a plain string, and nothing here rebuilds it when orgCode or parentOrgId changes.
     * The same holds for orgFullName when orgName changes.
     */
    private String orgFullCode;
    private String orgFullName;
    private String orgLevel;
    /**
     * This is an Integer wrapper, so it can be null. Unboxing a null into an int throws a
     * NullPointerException.
     */
    private Integer orgOrderNo;
    private String type;
    private String companyCode;
    private String tenantId;
    /**
     * Nothing here copies orgId into this field. When an update leaves id empty, the old value has
     * to be saved here before setOrgId replaces it.
     */
    private String oleOrgId;
    private String creator;
    /**
     * Both this Date and lastModTime are stored and returned as the same object, not as copies.
     */
    private Date createdTime;
    private String lastModifier;
    private Date lastModTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String value) {
        this.orgId = value;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String value) {
        this.orgCode = value;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String value) {
        this.orgName = value;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(String value) {
        this.parentOrgId = value;
    }

    public String getOrgFullCode() {
        return orgFullCode;
    }

    public void setOrgFullCode(String value) {
        this.orgFullCode = value;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public void setOrgFullName(String value) {
        this.orgFullName = value;
    }

    public String getOrgLevel() {
        return orgLevel;
    }

    public void setOrgLevel(String value) {
        this.orgLevel = value;
    }

    public Integer getOrgOrderNo() {
        return orgOrderNo;
    }

    public void setOrgOrderNo(Integer value) {
        this.orgOrderNo = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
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

    public String getOleOrgId() {
        return oleOrgId;
    }

    public void setOleOrgId(String value) {
        this.oleOrgId = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(String value) {
        this.lastModifier = value;
    }

    public Date getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(Date value) {
        this.lastModTime = value;
    }
}
