/*
 * Mutable record for one portal row. It holds a key and name, the portal type, two pairs of
 * content and script text (the second pair named mobile), the adoptions options text, the tenant
 * and the creator.
 */
package com.mibenex.system.frame.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A portal page designed from fences (table mibenex_sys_app_portal); adoptions holds its options as a JSON array.
 */
public class AppPortal extends BaseModel<AppPortal> {
    private String id;
    /**
     * IAppPortalService.getModelByPortalKey looks this up together with tenantId, so the same key
     * can occur in different tenants.
     */
    private String portalKey;
    private String portalName;
    private String portalType;
    /**
     * The template content and script are kept apart from their mobile counterparts, so either
     * pair can be set without the other.
     */
    private String templateContent;
    private String templateScript;
    private String mobileContent;
    private String mobileScript;
    /**
     * A plain String. IAppPortalService.updateOptions replaces this text alone, given the portal
     * id.
     */
    private String adoptions;
    private String tenantId;
    /**
     * Only the creator's id is stored, with no name.
     */
    private String creatorId;
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getPortalKey() {
        return portalKey;
    }

    public void setPortalKey(String value) {
        this.portalKey = value;
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String value) {
        this.portalName = value;
    }

    public String getPortalType() {
        return portalType;
    }

    public void setPortalType(String value) {
        this.portalType = value;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String value) {
        this.templateContent = value;
    }

    public String getTemplateScript() {
        return templateScript;
    }

    public void setTemplateScript(String value) {
        this.templateScript = value;
    }

    public String getMobileContent() {
        return mobileContent;
    }

    public void setMobileContent(String value) {
        this.mobileContent = value;
    }

    public String getMobileScript() {
        return mobileScript;
    }

    public void setMobileScript(String value) {
        this.mobileScript = value;
    }

    public String getAdoptions() {
        return adoptions;
    }

    public void setAdoptions(String value) {
        this.adoptions = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String value) {
        this.creatorId = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
