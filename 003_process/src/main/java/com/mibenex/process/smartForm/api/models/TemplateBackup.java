/*
 * Keeps a copy of a process form template as a backup record. It stores the form's id, key and
 * name, its PC and mobile HTML with their JavaScript, template addresses, version number, form
 * type and tenant id. The ProcessForm constructor copies those twelve values in one step and
 * leaves creatorRealName, creatorId, id, remark and createdTime null for the caller to fill. The
 * no-argument constructor leaves every field at its default, for code that fills the object
 * through setters. Values are copied as references, but setters later called on the form do not
 * reach this copy.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.engine.api.model.ProcessForm;

/**
 * 模板版本备份
 *
 */
public class TemplateBackup extends BaseModel<TemplateBackup> {

    /**
     * Leaves every String null and versionNo at 0.
     */
    public TemplateBackup() {
    }

    /**
     * A null processForm makes the first getter call throw NullPointerException, so a form must be
     * passed.
     */
    public TemplateBackup(ProcessForm processForm) {
        formId = processForm.getFormId();
        formKey = processForm.getFormKey();
        formName = processForm.getFormName();
        templateContent = processForm.getTemplateContent();
        templateContentJavaScript=processForm.getTemplateContentJavaScript();
        mobileTemplateContent = processForm.getMobileTemplateContent();
        mobileTemplateJavaScript = processForm.getMobileTemplateJavaScript();
        formAddress = processForm.getFormAddress();
        mobileFormAddress = processForm.getMobileFormAddress();
        // Records the version the form carried when it was copied. The number is not changed here.
        versionNo = processForm.getVersionNo();
        formType = processForm.getFormType();
        // tenantId is copied too, so getTenantId on the backup returns the form's tenant without a
        // separate set.
        tenantId = processForm.getTenantId();


    }

    /**
     表单ID
     */
    private String formId;
   /**
    表单Key
    */	
   private String formKey;
   /**
    标题
    */	
   private String formName;
   /**
    Pc 端模板HTML
    */	
   private String templateContent;
   /**
    Mobile模板html
    */	
   private String mobileTemplateContent;
   /**
    HTML模板访问地址，只记录地址
    */	
   private String formAddress;
   /**
    HTML移动模板访问地址，只记录地址
    */	
   private String mobileFormAddress;
   /**
    模板版本号
    */	
   private int versionNo;
   /**
    表单类型
    */	
   private String formType;
   /**
    创建者姓名
    */	
   private String creatorRealName;
   /**
    创建者ID
    */	
   private String creatorId;

    /**
     主键
     */
    private String id;


   /**
    备注
    */	
   private String remark;

    /**
     创建时间
     */
    private java.util.Date createdTime;

    /**
     租户ID
     */
    private String tenantId;
    /**
     * Overrides the BaseModel accessor to return this class's tenantId field; setTenantId below
     * writes the same field.
     */
    @Override
    public String getTenantId()
    {
        return this.tenantId;
    }

    public void setTenantId(String value)
    {
        this.tenantId = value;
    }
    public void setFormId(String value) {
        formId = value;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormKey(String value) {
        formKey = value;
    }

    public String getFormKey() {
        return formKey;
    }


    public void setFormName(String value) {
        formName = value;
    }

    public String getFormName() {
        return formName;
    }

    public void setTemplateContent(String value) {
        templateContent = value;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public void setMobileTemplateContent(String value) {
        mobileTemplateContent = value;
    }

    public String getMobileTemplateContent() {
        return mobileTemplateContent;
    }

    public void setFormAddress(String value) {
        formAddress = value;
    }

    public String getFormAddress() {
        return formAddress;
    }
    public void setMobileFormAddress(String value) {
        mobileFormAddress = value;
    }

    public String getMobileFormAddress() {
        return mobileFormAddress;
    }
    public void setVersionNo(int value) {
        versionNo = value;
    }

    public int getVersionNo() {
        return versionNo;
    }


    public void setFormType(String value) {
        formType = value;
    }

    public String getFormType() {
        return formType;
    }

    public void setCreatorRealName(String value) {
        creatorRealName = value;
    }

    public String getCreatorRealName() {
        return creatorRealName;
    }

    public void setCreatorId(String value) {
        creatorId = value;
    }

    public String getCreatorId() {
        return creatorId;
    }


    public void setRemark(String value) {
        remark = value;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Kept as its own field, apart from templateContent, so setting the HTML leaves the script
     * unchanged and the reverse.
     */
    public String getTemplateContentJavaScript() {
        return templateContentJavaScript;
    }

    public void setTemplateContentJavaScript(String templateContentJavaScript) {
        this.templateContentJavaScript = templateContentJavaScript;
    }

    public String getMobileTemplateJavaScript() {
        return mobileTemplateJavaScript;
    }

    public void setMobileTemplateJavaScript(String mobileTemplateJavaScript) {
        this.mobileTemplateJavaScript = mobileTemplateJavaScript;
    }

    /**
     *   TemplateContent 模板HTML的JavaScript
     */
    private String templateContentJavaScript;

    /**
     *  MobileTemplateContent 模板HTML的JavaScript
     *
     */
    private String mobileTemplateJavaScript;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The ProcessForm constructor does not set this and it has no default, so it stays null until
     * setCreatedTime runs.
     */
    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }
}
