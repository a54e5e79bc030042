/*
 * Holds one article as fourteen fields with plain accessors. Values go in and come out unchanged,
 * and nothing links one field to another; for example, changing the content does not refresh the
 * update time.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 文章与公告（表 mibenex_sys_article）
 */
public class Article extends BaseModel<Article> {
    private String articleId;
    private String articleCode;
    private String articleTitle;
    private String articleContent;
    /**
     * The two photo paths are stored separately; neither setter derives the full path from the
     * short one, so callers set each on its own.
     */
    private String articlePhotoPath;
    private String articlePhotoFullPath;
    private String infoType;
    private String functionID;
    /**
     * Kept as an int, not a boolean, so it can hold values other than 0 and 1; an unset article
     * reads 0.
     */
    private int isAudited;
    private int orderNo;
    private String creator;
    /**
     * Getters return the stored Date object itself and setters keep the caller's instance, so
     * changing that Date later changes this record too; articleUpdateTime works the same way.
     */
    private Date createdTime;
    private Date articleUpdateTime;
    private String tenantId;

    public String getArticleId() { return articleId; }
    public void setArticleId(String value) { this.articleId = value; }
    public String getArticleCode() { return articleCode; }
    public void setArticleCode(String value) { this.articleCode = value; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String value) { this.articleTitle = value; }
    public String getArticleContent() { return articleContent; }
    public void setArticleContent(String value) { this.articleContent = value; }
    public String getArticlePhotoPath() { return articlePhotoPath; }
    public void setArticlePhotoPath(String value) { this.articlePhotoPath = value; }
    public String getArticlePhotoFullPath() { return articlePhotoFullPath; }
    public void setArticlePhotoFullPath(String value) { this.articlePhotoFullPath = value; }
    public String getInfoType() { return infoType; }
    public void setInfoType(String value) { this.infoType = value; }
    /**
     * The accessors keep the field's upper-case ID spelling, which bean-style tooling turns into
     * the property name functionID.
     */
    public String getFunctionID() { return functionID; }
    public void setFunctionID(String value) { this.functionID = value; }
    public int getIsAudited() { return isAudited; }
    public void setIsAudited(int value) { this.isAudited = value; }
    public int getOrderNo() { return orderNo; }
    public void setOrderNo(int value) { this.orderNo = value; }
    public String getCreator() { return creator; }
    public void setCreator(String value) { this.creator = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public Date getArticleUpdateTime() { return articleUpdateTime; }
    public void setArticleUpdateTime(Date value) { this.articleUpdateTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
