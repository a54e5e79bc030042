/*
 * Holds one seal definition as a BaseModel subclass keyed by sealId, with one-line accessors. The
 * sealTitle field names the seal. The sealPhoto and sealPhotoFullPaht fields hold two string
 * references to its image. The creator, creation time and tenant complete the row.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 印章（表 mibenex_sys_seal）
 */
public class Seal extends BaseModel<Seal> {
    private String sealId;
    private String sealTitle;
    private String sealPhoto;
    /**
     * Spelled FullPaht as it stands, and the accessors share the spelling. It is stored apart from
     * sealPhoto, so nothing here keeps the two in step.
     */
    private String sealPhotoFullPaht;
    private String creatorId;
    private Date createdTime;
    private String tenantId;

    public String getSealId() { return sealId; }
    public void setSealId(String value) { this.sealId = value; }
    public String getSealTitle() { return sealTitle; }
    public void setSealTitle(String value) { this.sealTitle = value; }
    public String getSealPhoto() { return sealPhoto; }
    public void setSealPhoto(String value) { this.sealPhoto = value; }
    public String getSealPhotoFullPaht() { return sealPhotoFullPaht; }
    public void setSealPhotoFullPaht(String value) { this.sealPhotoFullPaht = value; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String value) { this.creatorId = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
