/*
 * Records one change-log entry as a BaseModel subclass. An entry has a title, the content before
 * and after the change, and links to a workflow instance (wiid) and a sheet (sheetId). It also
 * holds remarks and who made the change and when. All fields are strings or dates passed straight
 * through one-line accessors, and the two contents are never compared here.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 变动日志：变动前后的内容（表 mibenex_sys_logchange）
 */
public class LogChange extends BaseModel<LogChange> {
    private String id;
    private String logTitle;
    /**
     * The before and after contents are separate opaque strings; the class computes no difference,
     * so readers compare them themselves.
     */
    private String beforeContent;
    private String afterContent;
    /**
     * The wiid field is used as it stands; it and sheetId are independent string links.
     */
    private String wiid;
    private String sheetId;
    private String remarks;
    private String creatorId;
    /**
     * The creator's display name is stored beside creatorId rather than looked up, so it keeps
     * whatever value was set when the entry was written.
     */
    private String creatorRealName;
    private Date createdTime;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getLogTitle() { return logTitle; }
    public void setLogTitle(String value) { this.logTitle = value; }
    public String getBeforeContent() { return beforeContent; }
    public void setBeforeContent(String value) { this.beforeContent = value; }
    public String getAfterContent() { return afterContent; }
    public void setAfterContent(String value) { this.afterContent = value; }
    public String getWiid() { return wiid; }
    public void setWiid(String value) { this.wiid = value; }
    public String getSheetId() { return sheetId; }
    public void setSheetId(String value) { this.sheetId = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { this.remarks = value; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String value) { this.creatorId = value; }
    public String getCreatorRealName() { return creatorRealName; }
    public void setCreatorRealName(String value) { this.creatorRealName = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
