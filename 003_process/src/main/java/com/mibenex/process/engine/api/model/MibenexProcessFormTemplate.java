package com.mibenex.process.engine.api.model;

import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 流程表单模板
 */
public class MibenexProcessFormTemplate extends BaseModel<MibenexProcessFormTemplate> {
    /**
     * createdTime has no default here, so it is null until set, unlike the epoch default used by
     * several other models.
     */
    private Date createdTime;
    private String formOptions;


    /**
     *表单ID
     */
    private String formId;
    /**
     *getter for formOptions
     */
    public String getFormOptions(){
        return formOptions;
    }

    /**
     * Stored as raw text. Nothing here parses or checks formOptions.
     */
    public void setFormOptions(String value){
        formOptions = value;
    }
    /**
     *getter for formId
     */
    public String getFormId(){
        return formId;
    }

    /**
     *setter for  formId
     */
    public void setFormId(String value){
        formId = value;
    }
    /**
     *分组
     */
    private String formCategoryCode;
    /**
     *getter for formCategoryCode
     */
    public String getFormCategoryCode(){
        return formCategoryCode;
    }
    /**
     *setter for  formCategoryCode
     */
    public void setFormCategoryCode(String value){
        formCategoryCode = value;
    }
    /**
     *编码
     */
    private String formKey;
    /**
     *getter for formKey
     */
    public String getFormKey(){
        return formKey;
    }
    /**
     *setter for  formKey
     */
    public void setFormKey(String value){
        formKey = value;
    }
    /**
     *引用表单定义名称(空则使用自己的)
     */
    private String refFormDefName;
    /**
     *getter for refFormDefName
     */
    public String getRefFormDefName(){
        return refFormDefName;
    }
    /**
     *setter for  refFormDefName
     */
    public void setRefFormDefName(String value){
        // Per the field comment, an empty value means the template uses its own definition. This
        // class does not resolve that, and it stores null or empty exactly as given.
        refFormDefName = value;
    }
    /**
     *表单定义ID
     */
    private String formDefId;
    /**
     *getter for formDefId
     */
    public String getFormDefId(){
        return formDefId;
    }
    /**
     *setter for  formDefId
     */
    public void setFormDefId(String value){
        formDefId = value;
    }
    /**
     *名称
     */
    private String formName;
    /**
     *getter for formName
     */
    public String getFormName(){
        return formName;
    }
    /**
     *setter for  formName
     */
    public void setFormName(String value){
        formName = value;
    }
    /**
     *模板内容
     */
    private String templateContent;
    /**
     *getter for templateContent
     */
    public String getTemplateContent(){
        return templateContent;
    }
    /**
     *setter for  templateContent
     */
    public void setTemplateContent(String value){
        // Desktop and mobile content are separate fields. Setting this does not update
        // mobileTemplateContent or either script.
        templateContent = value;
    }
    /**
     *模板js
     */
    private String templateContentJavaScript;
    /**
     *getter for templateContentJavaScript
     */
    public String getTemplateContentJavaScript(){
        return templateContentJavaScript;
    }
    /**
     *setter for  templateContentJavaScript
     */
    public void setTemplateContentJavaScript(String value){
        templateContentJavaScript = value;
    }
    /**
     *移动端内容
     */
    private String mobileTemplateContent;
    /**
     *getter for mobileTemplateContent
     */
    public String getMobileTemplateContent(){
        return mobileTemplateContent;
    }
    /**
     *setter for  mobileTemplateContent
     */
    public void setMobileTemplateContent(String value){
        mobileTemplateContent = value;
    }
    /**
     *移动端js
     */
    private String mobileTemplateJavaScript;
    /**
     *getter for mobileTemplateJavaScript
     */
    public String getMobileTemplateJavaScript(){
        return mobileTemplateJavaScript;
    }
    /**
     *setter for  mobileTemplateJavaScript
     */
    public void setMobileTemplateJavaScript(String value){
        mobileTemplateJavaScript = value;
    }
    /**
     *页面表单地址
     */
    private String formAddress;
    /**
     *getter for formAddress
     */
    public String getFormAddress(){
        return formAddress;
    }
    /**
     *setter for  formAddress
     */
    public void setFormAddress(String value){
        formAddress = value;
    }
    /**
     *移动端地址
     */
    private String mobileFormAddress;
    /**
     *getter for mobileFormAddress
     */
    public String getMobileFormAddress(){
        return mobileFormAddress;
    }
    /**
     *setter for  mobileFormAddress
     */
    public void setMobileFormAddress(String value){
        mobileFormAddress = value;
    }
    /**
     *版本
     */
    private int versionNo;
    /**
     *getter for versionNo
     */
    public int getVersionNo(){
        return versionNo;
    }
    /**
     *setter for  versionNo
     */
    public void setVersionNo(int value){
        // versionNo is an int that defaults to 0. Nothing here increments it when content changes.
        versionNo = value;
    }
    /**
     *定义类型
     */
    private String formType;
    /**
     *getter for formType
     */
    public String getFormType(){
        return formType;
    }
    /**
     *setter for  formType
     */
    public void setFormType(String value){
        formType = value;
    }
    /**
     *最后修改时间
     */
    private java.util.Date lastModTime;
    /**
     *getter for lastModTime
     */
    public java.util.Date getLastModTime(){
        return lastModTime;
    }
    /**
     *setter for  lastModTime
     */
    public void setLastModTime(java.util.Date value){
        // Never updated automatically: the other setters here do not touch lastModTime or
        // lastModifier.
        lastModTime = value;
    }
    /**
     *修改者
     */
    private String lastModifier;
    /**
     *getter for lastModifier
     */
    public String getLastModifier(){
        return lastModifier;
    }
    /**
     *setter for  lastModifier
     */
    public void setLastModifier(String value){
        lastModifier = value;
    }
    /**
     *创建人姓名
     */
    private String creatorRealName;
    /**
     *getter for creatorRealName
     */
    public String getCreatorRealName(){
        return creatorRealName;
    }
    /**
     *setter for  creatorRealName
     */
    public void setCreatorRealName(String value){
        creatorRealName = value;
    }
    /**
     *创建者
     */
    private String creatorId;
    /**
     *getter for creatorId
     */
    public String getCreatorId(){
        return creatorId;
    }
    /**
     *setter for  creatorId
     */
    public void setCreatorId(String value){
        creatorId = value;
    }
    /**
     *备注
     */
    private String remark;
    /**
     *getter for remark
     */
    public String getRemark(){
        return remark;
    }
    /**
     *setter for  remark
     */
    public void setRemark(String value){
        remark = value;
    }

    /**
     * Declaring the copy constructor removes Java's implicit no-argument one, so this must stay
     * for code that builds an empty template. It leaves every field null and versionNo at 0.
     */
    public MibenexProcessFormTemplate() {
    }

    /**
     * 流程表单转换
     * @param processForm 源流程表单
     */
    public MibenexProcessFormTemplate(ProcessForm processForm) {
        // Field initializers have already run, so every field is null or 0 when
        // BeanUtil.copyProperties is called. This instance is passed first and processForm second;
        // keep that argument order when editing.
        BeanUtil.copyProperties(this, processForm);
    }

    public java.util.Date getCreatedTime() {
        // Returns the stored Date itself, not a copy.
        return createdTime;
    }

    public void setCreatedTime(java.util.Date createdTime) {
        this.createdTime = createdTime;
    }
}
