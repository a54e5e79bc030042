/*
 * Stores one handwritten-signature image as a BaseModel subclass whose key is signId rather than
 * id. The imgData field holds the image as a string. The linkEntityId and linkType fields tie the
 * signature to another record, and isLock is a boolean flag. The remaining fields record the
 * creator, the creation time and the tenant.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 手写签名图（表 mibenex_sys_handsign）
 */
public class Handsign extends BaseModel<Handsign> {
    private String signId;
    /**
     * The image content is kept as a String; the class does not check its format or size.
     */
    private String imgData;
    private boolean isLock;
    private String linkEntityId;
    private String linkType;
    private String creatorId;
    private Date createdTime;
    private String tenantId;

    public String getSignId() { return signId; }
    public void setSignId(String value) { this.signId = value; }
    public String getImgData() { return imgData; }
    public void setImgData(String value) { this.imgData = value; }
    /**
     * Uses the get prefix on a boolean, giving the JavaBeans property name isLock.
     */
    public boolean getIsLock() { return isLock; }
    public void setIsLock(boolean value) { this.isLock = value; }
    public String getLinkEntityId() { return linkEntityId; }
    public void setLinkEntityId(String value) { this.linkEntityId = value; }
    public String getLinkType() { return linkType; }
    public void setLinkType(String value) { this.linkType = value; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String value) { this.creatorId = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
