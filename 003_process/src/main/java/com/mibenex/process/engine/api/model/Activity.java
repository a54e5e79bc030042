/*
 * Holds one node definition of a workflow as getter/setter pairs over private fields: identity,
 * type, actor choice, reject, alert, expiration, join and split settings, a form reference and
 * drawing geometry. Several settings are kept as raw strings and read only on demand.
 * getActivityFormKey pulls FormKey out of the JSON in activityFormPath. The two get...ImplOption
 * methods pass advancedOptions or expirationRule to OptionUtil together with the wanted option
 * type. Setters only assign and never parse or validate, so a malformed string surfaces only when
 * one of those readers runs.
 */
package com.mibenex.process.engine.api.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.Date;

/**
 * 流程节点
 */
public class Activity extends BaseModel<Activity>
{
    /**
     * Two alias strings with no logic attached; they are read and written only through the
     * accessors at the end of the class.
     */
    private String activityAlias;
    private String activityAlias2;
    public String getActivityId() {
        return activityId;
    }
    public void setActivityId(String value) {
        this.activityId = value;
    }
    /**
     * Declared after its accessors, as most fields here are; Java ignores declaration order, so
     * new fields can follow the same layout.
     */
    private String activityId;
    
    public String getActivityCode() {
        return activityCode;
    }
    public void setActivityCode(String value) {
        this.activityCode = value;
    }
    private String activityCode;
    
    public String getRejectBackType() {
        return rejectBackType;
    }
    public void setRejectBackType(String value) {
        this.rejectBackType = value;
    }
    private String rejectBackType;
    
    public String getWorkflowId() {
        return workflowId;
    }
    public void setWorkflowId(String value) {
        this.workflowId = value;
    }
    private String workflowId;
    public String getEntityType() {
        return entityType;
    }
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
    private String entityType;

    public String getActivityType() {
        return activityType;
    }
    public void setActivityType(String value) {
        this.activityType = value;
    }
    private String activityType;
    
    public String getActivityName() {
        return activityName;
    }
    public void setActivityName(String value) {
        this.activityName = value;
    }
    private String activityName;
    
    /**
     * Primitive int, so an activity that was never given a step reads as 0 rather than null.
     */
    public int getStepId() {
        return stepId;
    }
    public void setStepId(int value) {
        this.stepId = value;
    }
    private int stepId;
    
    public String getActivityShowName() {
        return activityShowName;
    }
    public void setActivityShowName(String value) {
        this.activityShowName = value;
    }
    private String activityShowName;
    
    /**
     * Boolean getters use the getIsX form instead of isX, so under JavaBeans naming the property
     * is exposed as isEditeForm; renaming the method changes the property name that bean-based
     * tools see.
     */
    public boolean getIsEditeForm() {
        return isEditeForm;
    }
    public void setIsEditeForm(boolean value) {
        this.isEditeForm = value;
    }
    /**
     * Primitive boolean like the other flags in this class, so it reads false until a setter
     * assigns it.
     */
    private boolean isEditeForm;
    
    public String getActorParser() {
        return actorParser;
    }
    public void setActorParser(String value) {
        this.actorParser = value;
    }
    private String actorParser;
    
    public String getActorParamter() {
        return actorParamter;
    }
    public void setActorParamter(String value) {
        this.actorParamter = value;
    }
    private String actorParamter;
    
    public String getCirculatedActor() {
        return circulatedActor;
    }
    public void setCirculatedActor(String value) {
        this.circulatedActor = value;
    }
    private String circulatedActor;
    
    public String getAssistActor() {
        return assistActor;
    }
    public void setAssistActor(String value) {
        this.assistActor = value;
    }
    private String assistActor;
    
    /**
     * ActivityInstance has its own respondType field; the two objects share nothing, so changing
     * one never updates the other.
     */
    public String getRespondType() {
        return respondType;
    }
    public void setRespondType(String value) {
        this.respondType = value;
    }
    private String respondType;
    
    public boolean getIsOpinion() {
        return isOpinion;
    }
    public void setIsOpinion(boolean value) {
        this.isOpinion = value;
    }
    private boolean isOpinion;
    
    public boolean getIsMustAddOpinion() {
        return isMustAddOpinion;
    }
    public void setIsMustAddOpinion(boolean value) {
        this.isMustAddOpinion = value;
    }
    private boolean isMustAddOpinion;
    
    public boolean getIsUserSelectedAll() {
        return isUserSelectedAll;
    }
    public void setIsUserSelectedAll(boolean value) {
        this.isUserSelectedAll = value;
    }
    private boolean isUserSelectedAll;
    
    public boolean getIsUserRadio() {
        return isUserRadio;
    }
    public void setIsUserRadio(boolean value) {
        this.isUserRadio = value;
    }
    private boolean isUserRadio;
    
    public String getAlertUser() {
        return alertUser;
    }
    public void setAlertUser(String value) {
        this.alertUser = value;
    }
    private String alertUser;
    
    public String getAlertRule() {
        return alertRule;
    }
    public void setAlertRule(String value) {
        this.alertRule = value;
    }
    private String alertRule;
    
    public String getRejectType() {
        return rejectType;
    }
    public void setRejectType(String value) {
        this.rejectType = value;
    }
    private String rejectType;
    
    public String getRejectActivity() {
        return rejectActivity;
    }
    public void setRejectActivity(String value) {
        this.rejectActivity = value;
    }
    private String rejectActivity;
    
    /**
     * Raw rule string; getExpirationRuleImplOption is the reader that turns it into an IOption,
     * and it returns null while this is null or empty.
     */
    public String getExpirationRule() {
        return expirationRule;
    }
    public void setExpirationRule(String value) {
        this.expirationRule = value;
    }
    private String expirationRule;
    
    /**
     * Kept as one string here; ActivityInfo.getExtendedPropertyListEntity turns it into TextValue
     * entries through ActivityXmlHelper whenever it is not empty.
     */
    public String getExtendedProperty() {
        return extendedProperty;
    }
    public void setExtendedProperty(String value) {
        this.extendedProperty = value;
    }
    private String extendedProperty;
    
    public String getDescriptions() {
        return descriptions;
    }
    public void setDescriptions(String value) {
        this.descriptions = value;
    }
    private String descriptions;
    
    /**
     * Holds the buttons as a JSON array string; ActivityInfo.getButtonActionList parses it into
     * ActionButton objects and falls back to an empty list when it is blank or the helper returns
     * null.
     */
    public String getActionButtons() {
        return actionButtons;
    }
    public void setActionButtons(String value) {
        this.actionButtons = value;
    }
    private String actionButtons;
    
    /**
     * int code with no constants defined in this class; an activity that was never assigned one
     * reports 0.
     */
    public int getNotifyType() {
        return notifyType;
    }
    public void setNotifyType(int value) {
        this.notifyType = value;
    }
    private int notifyType;
    
    public boolean getIsActivityDelete() {
        return isActivityDelete;
    }
    public void setIsActivityDelete(boolean value) {
        this.isActivityDelete = value;
    }
    private boolean isActivityDelete;
    
    public boolean getIsShowFormOpinion() {
        return isShowFormOpinion;
    }
    public void setIsShowFormOpinion(boolean value) {
        this.isShowFormOpinion = value;
    }
    private boolean isShowFormOpinion;
    
    public boolean getIsShowFormApproval() {
        return isShowFormApproval;
    }
    public void setIsShowFormApproval(boolean value) {
        this.isShowFormApproval = value;
    }
    private boolean isShowFormApproval;
    
    public boolean getIsNotifyStartor() {
        return isNotifyStartor;
    }
    public void setIsNotifyStartor(boolean value) {
        this.isNotifyStartor = value;
    }
    private boolean isNotifyStartor;
    
    public String getMessageTemplate() {
        return messageTemplate;
    }
    public void setMessageTemplate(String value) {
        this.messageTemplate = value;
    }
    private String messageTemplate;
    
    public String getExtendExcuteAssembly() {
        return extendExcuteAssembly;
    }
    public void setExtendExcuteAssembly(String value) {
        this.extendExcuteAssembly = value;
    }
    private String extendExcuteAssembly;
    
    public String getCreatingEvent() {
        return creatingEvent;
    }
    public void setCreatingEvent(String value) {
        this.creatingEvent = value;
    }
    private String creatingEvent;
    
    public String getCompletedEvent() {
        return completedEvent;
    }
    public void setCompletedEvent(String value) {
        this.completedEvent = value;
    }
    private String completedEvent;
    
    /**
     * The four int fields from here through height carry no bounds checks and read 0 until set, so
     * a zero value cannot be told apart from an unset one.
     */
    public int getPostionX() {
        return postionX;
    }
    public void setPostionX(int value) {
        this.postionX = value;
    }
    private int postionX;
    
    public int getPostionY() {
        return postionY;
    }
    public void setPostionY(int value) {
        this.postionY = value;
    }
    private int postionY;
    
    public int getWidth() {
        return width;
    }
    public void setWidth(int value) {
        this.width = value;
    }
    private int width;
    
    public int getHeight() {
        return height;
    }
    public void setHeight(int value) {
        this.height = value;
    }
    private int height;
    
    public Date getCreatedTime() {
        return createdTime;
    }
    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
    /**
     * Starts at the epoch instant (new Date(0L)) rather than null, so reading it never yields null
     * unless a caller sets null explicitly; an unassigned time therefore shows up as the epoch.
     */
    private Date createdTime = new Date(0L);

    public String getCreator() {
        return creator;
    }
    public void setCreator(String value) {
        this.creator = value;
    }
    private String creator;

    public Date getLastModTime() {
        return lastModTime;
    }
    public void setLastModTime(Date value) {
        this.lastModTime = value;
    }
    /**
     * Same epoch default as createdTime, so a freshly built object reports both times as equal.
     */
    private Date lastModTime = new Date(0L);
    
    public String getLastActor() {
        return lastActor;
    }
    public void setLastActor(String value) {
        this.lastActor = value;
    }
    private String lastActor;
    
    /**
     * Plain double, 0.0 until set; no unit conversion or rounding is done here.
     */
    public double getDealHours() {
        return dealHours;
    }
    public void setDealHours(double value) {
        this.dealHours = value;
    }
    private double dealHours;
    
    public String getSubAppId() {
        return subAppId;
    }
    public void setSubAppId(String value) {
        this.subAppId = value;
    }
    private String subAppId;
    
    public String getSubWorkflowAssembly() {
        return subWorkflowAssembly;
    }
    public void setSubWorkflowAssembly(String value) {
        this.subWorkflowAssembly = value;
    }
    private String subWorkflowAssembly;
    
    public String getEnterType() {
        return enterType;
    }
    public void setEnterType(String value) {
        this.enterType = value;
    }
    private String enterType;
    
    public String getOutType() {
        return outType;
    }
    public void setOutType(String value) {
        this.outType = value;
    }
    private String outType;
    
    public String getAutoOutAssembly() {
        return autoOutAssembly;
    }
    public void setAutoOutAssembly(String value) {
        this.autoOutAssembly = value;
    }
    private String autoOutAssembly;
    
    /**
     * Join and split settings are four independent strings, and nothing in this class checks that
     * a type has a matching rule parameter.
     */
    public String getJoinType() {
        return joinType;
    }
    public void setJoinType(String value) {
        this.joinType = value;
    }
    private String joinType;
    
    public String getSplitType() {
        return splitType;
    }
    public void setSplitType(String value) {
        this.splitType = value;
    }
    private String splitType;
    
    public String getJoinRuleParam() {
        return joinRuleParam;
    }
    public void setJoinRuleParam(String value) {
        this.joinRuleParam = value;
    }
    private String joinRuleParam;
    
    public String getSplitRuleParam() {
        return splitRuleParam;
    }
    public void setSplitRuleParam(String value) {
        this.splitRuleParam = value;
    }
    private String splitRuleParam;
    
    public String getActivityFormPath() {
        return activityFormPath;
    }

    /**
     * Returns the FormKey of the first entry in activityFormPath, or an empty string while the
     * path is null or empty. A non-empty path must be a JSON array whose first element is an
     * object. For [{"FormKey":"f1"},{"FormKey":"f2"}] the result is f1, and the later entries are
     * ignored. If the first object has no FormKey, fastjson getString returns null, so the method
     * returns null instead of the empty default.
     */
    public  String getActivityFormKey(){
        String formKey = "";
        if(StringUtil.isNotEmpty( activityFormPath))
        {
            JSONArray array = JSONArray.parseArray(activityFormPath);
            JSONObject jsonObject= array.getJSONObject(0);
            formKey = jsonObject.getString("FormKey");
        }
        return formKey;
    }
    public void setActivityFormPath(String value) {
        this.activityFormPath = value;
    }
    private String activityFormPath;
    
    public boolean getIsTheHistoryActorPriority() {
        return isTheHistoryActorPriority;
    }
    public void setIsTheHistoryActorPriority(boolean value) {
        this.isTheHistoryActorPriority = value;
    }
    private boolean isTheHistoryActorPriority;
    
    public boolean getIsActorSpread() {
        return isActorSpread;
    }
    public void setIsActorSpread(boolean value) {
        this.isActorSpread = value;
    }
    private boolean isActorSpread;
    
    public boolean getIsTheEnableWithdraw() {
        return isTheEnableWithdraw;
    }
    public void setIsTheEnableWithdraw(boolean value) {
        this.isTheEnableWithdraw = value;
    }
    private boolean isTheEnableWithdraw;
    
    public boolean getIsTheEnableInvalid() {
        return isTheEnableInvalid;
    }
    public void setIsTheEnableInvalid(boolean value) {
        this.isTheEnableInvalid = value;
    }
    private boolean isTheEnableInvalid;
    
    public int getCirculatedType() {
        return circulatedType;
    }
    public void setCirculatedType(int value) {
        this.circulatedType = value;
    }
    private int circulatedType;
    
    public boolean getAllowTransmit() {
        return allowTransmit;
    }
    public void setAllowTransmit(boolean value) {
        this.allowTransmit = value;
    }
    private boolean allowTransmit;
    
    public String getUrgeRule() {
        return urgeRule;
    }
    public void setUrgeRule(String value) {
        this.urgeRule = value;
    }
    private String urgeRule;
    public String getAdvancedOptions() {
        return advancedOptions;
    }

    public void setAdvancedOptions(String advancedOptions) {
        this.advancedOptions = advancedOptions;
    }

    /**
     * Raw advanced-option text. It is handed to OptionUtil again on each getAdvancedImplOption
     * call and nothing is cached, so a value changed through the setter is used on the next call.
     */
    private String advancedOptions;

  
    /**
     * Returns null while advancedOptions is null or empty. Otherwise it passes the requested
     * OptionType and the raw string to OptionUtil.getImplOption and returns that result unchanged.
     * ActivityInfo calls it with OptionType.approvalAction and casts the result to
     * ApprovalActionOption.
     */
    public IOption getAdvancedImplOption(OptionType optionType){
        IOption option = null;
        if(!StringUtil.isEmpty(getAdvancedOptions()))
        {
             option =  OptionUtil.getImplOption(optionType,getAdvancedOptions());
        }
        return option;
    }
    /**
     * Same pattern as getAdvancedImplOption, but it reads expirationRule instead of
     * advancedOptions; it returns null while that string is null or empty.
     */
    public IOption getExpirationRuleImplOption(OptionType optionType){
        IOption option = null;
        if(!StringUtil.isEmpty(getExpirationRule()))
        {
            option =  OptionUtil.getImplOption(optionType,getExpirationRule());
        }
        return option;
    }


    /**
     * Accessors for the two alias fields declared at the top of the class.
     */
    public String getActivityAlias() {
        return activityAlias;
    }

    public void setActivityAlias(String activityAlias) {
        this.activityAlias = activityAlias;
    }

    public String getActivityAlias2() {
        return activityAlias2;
    }

    public void setActivityAlias2(String activityAlias2) {
        this.activityAlias2 = activityAlias2;
    }
}
