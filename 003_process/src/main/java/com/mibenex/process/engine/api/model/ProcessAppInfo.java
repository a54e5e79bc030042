/*
 * Extends the application record with the fields of one associated form, so a single object
 * carries both the inherited application data and form data such as template content, desktop and
 * mobile addresses, master flag and version. Like its parent, each accessor only stores or returns
 * its field. It inherits BaseModel parameterized with ProcessApp, not with this subclass.
 */
package com.mibenex.process.engine.api.model;

/**
 * 流程应用表单关联实体
 */
public class ProcessAppInfo extends ProcessApp {

    /**
     * 表单
     */
    public String getFormId() {
        return formId; 
    }

    public void setFormId(String value) {
         formId = value;
    }

    /**
     * formId is stored apart from the inherited formKey and formDefId; each is set on its own, and
     * nothing here keeps them consistent.
     */
    private String formId;

    /**
     * 表单分类代码
     */
    public String getFormCategoryCode() {
        return formCategoryCode; 
    }

    public void setFormCategoryCode(String value) {
         formCategoryCode = value;
    }

    private String formCategoryCode;

    /**
     * 表单定义
     */
    public String getFormDefId() {
        return formDefId; 
    }

    public void setFormDefId(String value) {
         formDefId = value;
    }

    private String formDefId;

    /**
     * 表单名称
     */
    public String getFormName() {
        return formName; 
    }

    public void setFormName(String value) {
         formName = value;
    }

    private String formName;

    /**
     * 模板内容
     */
    public String getTemplateContent() {
        return templateContent; 
    }

    public void setTemplateContent(String value) {
         templateContent = value;
    }

    /**
     * Desktop and mobile template content are separate strings; setting one leaves the other
     * unchanged.
     */
    private String templateContent;

    /**
     * 手机端模板内容
     */
    public String getMobileTemplateContent() {
        return mobileTemplateContent; 
    }

    public void setMobileTemplateContent(String value) {
         mobileTemplateContent = value;
    }

    private String mobileTemplateContent;

    /**
     * 表单定位
     */
    public String getFormAddress() {
        return formAddress; 
    }

    public void setFormAddress(String value) {
         formAddress = value;
    }

    private String formAddress;

    /**
     * 移动端表单地址
     */
    public String getMobileFormAddress() {
        return mobileFormAddress; 
    }

    public void setMobileFormAddress(String value) {
         mobileFormAddress = value;
    }

    private String mobileFormAddress;

    /**
     * 是否母版
     */
    public boolean getIsMaster() {
        return isMaster; 
    }

    public void setIsMaster(boolean value) {
         isMaster = value;
    }

    /**
     * Here the master flag is a boolean, while ProcessForm keeps it as an int read through
     * getBoolIsMaster; moving a value between the two needs that conversion.
     */
    private boolean isMaster;

    /**
     * 版本号
     */
    public int getVersionNo() {
        return versionNo; 
    }

    public void setVersionNo(int value) {
         versionNo = value;
    }

    /**
     * Starts at 0 until set.
     */
    private int versionNo;

    /**
     * 类型(普通表单/智能表单)
     */
    public String getFormType() {
        return formType; 
    }

    public void setFormType(String value) {
         formType = value;
    }

    /**
     * Stored as given; nothing checks it against the two kinds named in the doc comment.
     */
    private String formType;

}
