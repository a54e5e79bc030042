/*
 * Holds one process application record as a mutable bean, where each private field is read and
 * written only through a public getter and setter pair that returns or stores the value unchanged,
 * with no checks. It extends BaseModel parameterized with its own type, so whatever BaseModel
 * offers applies to ProcessApp instances. Boolean properties use getIsX-style getters instead of
 * isX, so bean tooling derives property names such as isMobileStart from them. Fields without an
 * initializer start at Java defaults (null, false, 0.0), and the one Date field starts at the
 * epoch.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 应用
 */
public class ProcessApp extends BaseModel<ProcessApp> {

    /**
     * Read through getIsSnapshot and written through setIsSnapshot near the end of the class; it
     * stays false until set.
     */
    private boolean isSnapshot;

    /**
     * appCode, appAlias, appAlias2 and isViewActForms have no doc comments, and their accessors
     * sit at the end of the class, apart from these declarations.
     */
    private String appCode;
    private String appAlias;
    private String appAlias2;
    private boolean isViewActForms;

    /**
     * 主键ID
     */
    private String id;

    /**
     * 创建者名称
     */
    private String creatorRealName;

    /**
     * 应用ID
     */
    public String getAppId() {
        return appId; 
    }

    /**
     * Stores the argument as given, so null and empty strings are accepted; the field itself is
     * declared after this pair, which Java allows.
     */
    public void setAppId(String value) {
         appId = value;
    }

    private String appId;

    /**
     * 应用分类ID
     */
    public String getAppCategoryID() {
        return appCategoryID; 
    }

    public void setAppCategoryID(String value) {
         appCategoryID = value;
    }

    private String appCategoryID;

    /**
     * 应用名称
     */
    public String getAppName() {
        return appName; 
    }

    public void setAppName(String value) {
         appName = value;
    }

    private String appName;

    /**
     * 流程定义代码
     */
    public String getWorkflowKey() {
        return workflowKey; 
    }

    public void setWorkflowKey(String value) {
         workflowKey = value;
    }

    private String workflowKey;

    /**
     * 表单代码
     */
    public String getFormKey() {
        return formKey; 
    }

    public void setFormKey(String value) {
         formKey = value;
    }

    private String formKey;

    /**
     * 流程定义名称
     */
    public String getWorkflowDefTitle() {
        return workflowDefTitle; 
    }

    public void setWorkflowDefTitle(String value) {
         workflowDefTitle = value;
    }

    private String workflowDefTitle;

    /**
     * 表单定义名称
     */
    public String getFormDefTitle() {
        return formDefTitle; 
    }

    public void setFormDefTitle(String value) {
         formDefTitle = value;
    }

    private String formDefTitle;

    /**
     * 说明
     */
    public String getDescription() {
        return description; 
    }

    public void setDescription(String value) {
         description = value;
    }

    private String description;

    /**
     * 分类
     */
    public String getAppType() {
        return appType; 
    }

    public void setAppType(String value) {
         appType = value;
    }

    private String appType;

    /**
     * 显示顺序
     */
    public double getShowOrder() {
        // Returned as a double, so an order such as 1.5 can sit between 1 and 2 without
        // renumbering the others.
        return showOrder; 
    }

    public void setShowOrder(double value) {
         showOrder = value;
    }

    /**
     * Starts at 0.0 until set, so unsorted new records all share the same order value.
     */
    private double showOrder;

    /**
     * 应用图标(别称)
     */
    public String getAliasImageUrl() {
        return aliasImageUrl; 
    }

    public void setAliasImageUrl(String value) {
         aliasImageUrl = value;
    }

    private String aliasImageUrl;

    /**
     * 移动端可启动
     */
    public boolean getIsMobileStart() {
        // JavaBeans introspection derives the property name isMobileStart from this getter,
        // because it begins with get rather than is.
        return isMobileStart; 
    }

    public void setIsMobileStart(boolean value) {
         isMobileStart = value;
    }

    private boolean isMobileStart;

    /**
     * 移动端可审批
     */
    public boolean getIsMobileApproval() {
        return isMobileApproval; 
    }

    public void setIsMobileApproval(boolean value) {
         isMobileApproval = value;
    }

    private boolean isMobileApproval;

    /**
     * 启用
     */
    public boolean getEnable() {
        return enable; 
    }

    public void setEnable(boolean value) {
         enable = value;
    }

    /**
     * Starts false, so a newly built application is not enabled until setEnable(true) is called.
     */
    private boolean enable;

    /**
     * 创建人登录名
     */
    public String getCreator() {
        return creator; 
    }

    public void setCreator(String value) {
         creator = value;
    }

    private String creator;

    /**
     * 创建时间
     */
    public Date getCreatedTime() {
        return createdTime; 
    }

    public void setCreatedTime(Date value) {
         createdTime = value;
    }

    /**
     * Starts at new Date(0), the epoch instant, so a fresh object returns a non-null Date, and a
     * null check can't tell an unset time from a stored one; only setCreatedTime(null) makes it
     * null.
     */
    private Date createdTime = new Date(0);

    /**
     * 权限分配
     */
    public String getPermissions() {
        return permissions; 
    }

    public void setPermissions(String value) {
         permissions = value;
    }

    /**
     * Kept as one raw String; this class does not parse or split the assignment.
     */
    private String permissions;

    /**
     * 发起编号格式
     */
    public String getSheetNumberFormatExpression() {
        return sheetNumberFormatExpression; 
    }

    public void setSheetNumberFormatExpression(String value) {
         sheetNumberFormatExpression = value;
    }

    /**
     * Stored as raw text; no expression is evaluated or validated here.
     */
    private String sheetNumberFormatExpression;

    /**
     * 发起编号重置周期
     */
    public String getSheetNumberCycle() {
        return sheetNumberCycle; 
    }

    public void setSheetNumberCycle(String value) {
         sheetNumberCycle = value;
    }

    /**
     * Any string is accepted; nothing here restricts it to particular cycle values.
     */
    private String sheetNumberCycle;

    /**
     * 其他参数
     */
    public String getOtherParameter() {
        return otherParameter; 
    }

    public void setOtherParameter(String value) {
         otherParameter = value;
    }

    private String otherParameter;

    /**
     * 是否启用权限
     */
    public boolean getIsPowerEnable() {
        return isPowerEnable; 
    }

    public void setIsPowerEnable(boolean value) {
         isPowerEnable = value;
    }

    /**
     * Starts false until set.
     */
    private boolean isPowerEnable;

    /**
     * 模板标题
     */
    public String getTitleTemplate() {
        return titleTemplate; 
    }

    public void setTitleTemplate(String value) {
         titleTemplate = value;
    }

    private String titleTemplate;

    /**
     * id and creatorRealName are declared near the top, but their accessors are here, at the end
     * of the class.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatorRealName() {
        return creatorRealName;
    }

    public void setCreatorRealName(String creatorRealName) {
        this.creatorRealName = creatorRealName;
    }

    public boolean getIsSnapshot() {
        return isSnapshot;
    }

    /**
     * The parameter is named snapshot, but it assigns the isSnapshot field declared at the top.
     */
    public void setIsSnapshot(boolean snapshot) {
        isSnapshot = snapshot;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppAlias() {
        return appAlias;
    }

    public void setAppAlias(String appAlias) {
        this.appAlias = appAlias;
    }

    public String getAppAlias2() {
        return appAlias2;
    }

    public void setAppAlias2(String appAlias2) {
        this.appAlias2 = appAlias2;
    }

    public boolean getIsViewActForms() {
        return isViewActForms;
    }

    /**
     * Same pattern as setIsSnapshot: the parameter drops the "is" prefix, and the field keeps it.
     */
    public void setIsViewActForms(boolean viewActForms) {
        isViewActForms = viewActForms;
    }
}
