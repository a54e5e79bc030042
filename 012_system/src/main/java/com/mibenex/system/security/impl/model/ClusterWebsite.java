/*
 * Holds one site entry as seven fields with plain accessors that store and return values
 * unchanged; it carries no tenantId field.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 集群站点；siteType 为 MainSite 的站点只有一个（表 mibenex_sys_clusterwebsite）
 */
public class ClusterWebsite extends BaseModel<ClusterWebsite> {
    private String id;
    private String webSiteCode;
    /**
     * Stored as raw text without parsing or normalising, so a trailing slash or a missing scheme
     * is kept as given.
     */
    private String webSiteUrl;
    /**
     * A free string; the setter accepts any value and does not check how many sites share it.
     */
    private String siteType;
    private String creatorRealName;
    private Date createdTime;
    /**
     * The other setters do not refresh it; it changes only through setLastUpdateTime, and the Date
     * instance passed in is stored as it is.
     */
    private Date lastUpdateTime;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getWebSiteCode() { return webSiteCode; }
    public void setWebSiteCode(String value) { this.webSiteCode = value; }
    public String getWebSiteUrl() { return webSiteUrl; }
    public void setWebSiteUrl(String value) { this.webSiteUrl = value; }
    public String getSiteType() { return siteType; }
    public void setSiteType(String value) { this.siteType = value; }
    public String getCreatorRealName() { return creatorRealName; }
    public void setCreatorRealName(String value) { this.creatorRealName = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public Date getLastUpdateTime() { return lastUpdateTime; }
    public void setLastUpdateTime(Date value) { this.lastUpdateTime = value; }
}
