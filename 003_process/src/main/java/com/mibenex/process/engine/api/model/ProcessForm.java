/*
 * Holds one process form record, which covers identity and category, desktop and mobile template
 * markup and script, addresses, master flag, version, audit fields, and a list of style items. It
 * extends BaseModel parameterized with its own type, and apart from getBoolIsMaster, each method
 * only stores or returns a field. The master flag is stored as an int, and getBoolIsMaster derives
 * a boolean from it.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.smartForm.api.entity.FormHtmlStyleItem;

import java.util.Date;
import java.util.List;

/** 
 * 流程表单
*/
public class ProcessForm  extends BaseModel<ProcessForm> {

    /**
     * 表单
     */
    public String getFormId() {
        return formId; 
    }

    public void setFormId(String value) {
         formId = value;
    }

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
     * 表单唯一码【扩展的一个键】
     */
    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String value) {
         formKey = value;
    }

    private String formKey;

    /**
     * 关联表单
     */
    public String getRefFormDefName() {
        return refFormDefName; 
    }

    public void setRefFormDefName(String value) {
         refFormDefName = value;
    }

    /**
     * Holds a name only; nothing here resolves it to another form record.
     */
    private String refFormDefName;

    /**
     * 类型(普通表单/智能表单)
     */
    public String getFormType() {
        return formType; 
    }

    public void setFormType(String value) {
         formType = value;
    }

    private String formType;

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
     * Desktop markup is kept apart from templateContentJavaScript below; setting one does not
     * change the other.
     */
    private String templateContent;

    private String templateContentJavaScript;

    public String getTemplateContentJavaScript() {
        return templateContentJavaScript;
    }

    public void setTemplateContentJavaScript(String templateContentJavaScript) {
        this.templateContentJavaScript = templateContentJavaScript;
    }

    /**
     * 手机端表单源代码
     */
    public String getMobileTemplateJavaScript() {
        return mobileTemplateJavaScript;
    }

    public void setMobileTemplateJavaScript(String mobileTemplateJavaScript) {
        this.mobileTemplateJavaScript = mobileTemplateJavaScript;
    }

    /**
     * The mobile script is likewise independent of mobileTemplateContent, which holds the mobile
     * markup.
     */
    private String mobileTemplateJavaScript;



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
    public int getIsMaster() {
        // Returns the raw int; callers wanting a boolean use getBoolIsMaster.
        return isMaster; 
    }

    public boolean getBoolIsMaster(){
       // Only exactly 1 gives true: 1 gives true, 0 gives false, and any other value, such as 2 or
       // -1, also gives false.
       return this.isMaster  == 1 ? true : false;
    }

    public void setIsMaster(int value) {
         isMaster = value;
    }

    /**
     * Starts at 0, so a fresh form is not a master according to getBoolIsMaster.
     */
    private int isMaster;

    /**
     * 版本
     */
    public int getVersionNo() {
        return versionNo; 
    }

    public void setVersionNo(int value) {
         versionNo = value;
    }
    /**
     * formOptions, parentFormId and applyType have no doc comments; each is a plain string stored
     * as given.
     */
    private String formOptions;

    public String getFormOptions() {
        return formOptions;
    }

    public void setFormOptions(String formOptions) {
        this.formOptions = formOptions;
    }

    /**
     * A plain string; nothing here checks that it names an existing form or differs from formId.
     */
    private String parentFormId;

    public String getParentFormId() {
        return parentFormId;
    }

    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    private String applyType;

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    /**
     * Declared below the unrelated accessors above, this field starts at 0 until setVersionNo is
     * called.
     */
    private int versionNo;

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
     * Both date fields start at the epoch rather than null, so a fresh form reports new Date(0)
     * for creation and last change.
     */
    private Date createdTime = new Date(0);

    /**
     * 最后一次修改时间
     */
    public Date getLastModTime() {
        return lastModTime; 
    }

    public void setLastModTime(Date value) {
         lastModTime = value;
    }

    private Date lastModTime = new Date(0);

    /**
     * 最后修改者
     */
    public String getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(String value) {
         lastModifier = value;
    }

    private String lastModifier;

    /**
     * 创建人姓名
     */
    public String getCreatorRealName() {
        return creatorRealName; 
    }

    public void setCreatorRealName(String value) {
         creatorRealName = value;
    }

    private String creatorRealName;

    /**
     * 创建人ID
     */
    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String value) {
         creatorId = value;
    }

    /**
     * creatorId and creatorRealName are set separately; nothing here keeps them pointing to the
     * same person.
     */
    private String creatorId;

    /**
     * 备注
     */
    public String getRemark() {
        return remark; 
    }

    public void setRemark(String value) {
         remark = value;
    }

    private String remark;

    /**
     * 明细信息
     */
    public List<FormHtmlStyleItem> getFormHtmlStyleItemList() {
        // Returns the same list reference passed to the setter, so changes a caller makes to the
        // returned list are visible through this object; it is null until set.
        return formHtmlStyleItemList; 
    }

    public void setFormHtmlStyleItemList(List<FormHtmlStyleItem> value) {
         formHtmlStyleItemList = value;
    }

    private List<FormHtmlStyleItem> formHtmlStyleItemList;
}
