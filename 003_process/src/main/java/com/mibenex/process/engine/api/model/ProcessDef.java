/*
 * Describes one workflow definition as an extension of the application record. It adds identity,
 * version and audit fields, plus boolean switches for behaviors such as reject, circulation,
 * transmit, withdraw and invalidation. It declares its own private workflowKey, creator and
 * createdTime and overrides their accessors, so those values live in this class, while
 * ProcessApp's same-named fields keep their defaults. Every accessor stores or returns its field
 * unchanged, so the defaults come only from the field initializers: epoch dates and withdraw
 * switched on.
 */
package com.mibenex.process.engine.api.model;

import java.util.Date;

/**
 * 流程定义
 */
public class ProcessDef extends ProcessApp {
    /**
     * 流程管理员用户
     */
    private String monitorUser;

    public String getMonitorUser() {
        return monitorUser;
    }

    public void setMonitorUser(String monitorUser) {
        this.monitorUser = monitorUser;
    }

    /**
     * 流程定义ID
     */
    public String getWorkflowId() {
        return workflowId; 
    }

    public void setWorkflowId(String value) {
         workflowId = value;
    }

    private String workflowId;

    /**
     * 分类ID
     */
    public String getCategoryCode() {
        return categoryCode; 
    }

    public void setCategoryCode(String value) {
         categoryCode = value;
    }

    private String categoryCode;

    /**
     * 流程标识
     */
    @Override
    public String getWorkflowKey() {
        return workflowKey; 
    }

    @Override
    public void setWorkflowKey(String value) {
         workflowKey = value;
    }

    /**
     * The overrides above route both reads and writes of the key here, so callers using a
     * ProcessApp reference still reach this field through dynamic dispatch.
     */
    private String workflowKey;

    /**
     * 流程定义名称
     */
    public String getWorkflowName() {
        return workflowName; 
    }

    public void setWorkflowName(String value) {
         workflowName = value;
    }

    private String workflowName;

    /**
     * 是否当前版流程
     */
    public boolean getIsCurrent() {
        return isCurrent; 
    }

    public void setIsCurrent(boolean value) {
         isCurrent = value;
    }

    private boolean isCurrent;

    /**
     * 版本号
     */
    public int getVersion() {
        return version; 
    }

    public void setVersion(int value) {
         version = value;
    }

    private int version;

    /**
     * 创建人登录名
     */
    @Override
    public String getCreator() {
        return creator; 
    }

    @Override
    public void setCreator(String value) {
         creator = value;
    }

    /**
     * Same override pattern as workflowKey: getCreator and setCreator on a ProcessDef touch only
     * this field, never ProcessApp's creator.
     */
    private String creator;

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
     * 是否删除
     */
    public boolean getIsDeleted() {
        return isDeleted; 
    }

    public void setIsDeleted(boolean value) {
         isDeleted = value;
    }

    /**
     * Only a flag; nothing in this class removes or hides the record when it is true.
     */
    private boolean isDeleted;

    /**
     * 流程图
     */
    public String getWorkflowMap() {
        return workflowMap; 
    }

    public void setWorkflowMap(String value) {
         workflowMap = value;
    }

    /**
     * Stored as a single String; no diagram content is parsed or checked here.
     */
    private String workflowMap;

    /**
     * 是否默认显示流程图
     */
    public boolean getDefaultShowFlowMap() {
        return defaultShowFlowMap; 
    }

    public void setDefaultShowFlowMap(boolean value) {
         defaultShowFlowMap = value;
    }

    private boolean defaultShowFlowMap;

    /**
     * 最后一次修改人
     */
    public String getLastModifier() {
        return lastModifier; 
    }

    public void setLastModifier(String value) {
         lastModifier = value;
    }

    private String lastModifier;

    /**
     * 创建时间
     */
    @Override
    public Date getCreatedTime() {
        return createdTime; 
    }

    @Override
    public void setCreatedTime(Date value) {
         createdTime = value;
    }

    /**
     * This is a separate copy that also starts at the epoch, and the overridden setter writes only
     * here, so ProcessApp's createdTime stays at new Date(0).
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

    /**
     * Starts at the epoch, so a definition that was never modified reports new Date(0) rather than
     * null.
     */
    private Date lastModTime = new Date(0);

    /**
     * 流程描述
     */
    public String getWorkFlowDescription() {
        return workFlowDescription; 
    }

    public void setWorkFlowDescription(String value) {
         workFlowDescription = value;
    }

    private String workFlowDescription;

    /**
     * 地区描述
     */
    public String getAreaDescription() {
        return areaDescription; 
    }

    public void setAreaDescription(String value) {
         areaDescription = value;
    }

    private String areaDescription;

    /**
     * 是否禁用评论
     */
    public boolean getIsComment() {
        return isComment; 
    }

    public void setIsComment(boolean value) {
         isComment = value;
    }

    /**
     * Starts false, like every boolean switch in this class except isEnableWithdraw.
     */
    private boolean isComment;

    /**
     * 是否禁用附件上传
     */
    public boolean getIsAttachment() {
        return isAttachment; 
    }

    public void setIsAttachment(boolean value) {
         isAttachment = value;
    }

    private boolean isAttachment;

    /**
     * 是否表单审批
     */
    public boolean getIsFormApproval() {
        return isFormApproval; 
    }

    public void setIsFormApproval(boolean value) {
         isFormApproval = value;
    }

    private boolean isFormApproval;

    /**
     * 是否启用回退
     */
    public boolean getIsEnableReject() {
        return isEnableReject; 
    }

    public void setIsEnableReject(boolean value) {
         isEnableReject = value;
    }

    private boolean isEnableReject;

    /**
     * 是否启用传阅
     */
    public boolean getIsWorkflowCirculation() {
        return isWorkflowCirculation; 
    }

    public void setIsWorkflowCirculation(boolean value) {
         isWorkflowCirculation = value;
    }

    private boolean isWorkflowCirculation;

    /**
     * 是否启用转交
     */
    public boolean getIsEnableTransmit() {
        return isEnableTransmit; 
    }

    public void setIsEnableTransmit(boolean value) {
         isEnableTransmit = value;
    }

    private boolean isEnableTransmit;

    /**
     * 是否启用撤回
     */
    public boolean getIsEnableWithdraw() {
        return isEnableWithdraw; 
    }

    public void setIsEnableWithdraw(boolean value) {
         isEnableWithdraw = value;
    }

    /**
     * The only switch initialized to true, so a new definition allows withdrawal, while reject,
     * circulation, transmit and invalidation stay off until their setters are called.
     */
    private boolean isEnableWithdraw = true;

    /**
     * 是否启用作废
     */
    public boolean getIsEnableInvalid() {
        return isEnableInvalid; 
    }

    public void setIsEnableInvalid(boolean value) {
         isEnableInvalid = value;
    }

    private boolean isEnableInvalid;

    /**
     * 历史办理人优先
     */
    public boolean getIsHistoryActorPriority() {
        return isHistoryActorPriority; 
    }

    public void setIsHistoryActorPriority(boolean value) {
         isHistoryActorPriority = value;
    }

    private boolean isHistoryActorPriority;

    /**
     * 是否显示流转列表
     */
    public boolean getIsShowCirculationList() {
        return isShowCirculationList; 
    }

    public void setIsShowCirculationList(boolean value) {
         isShowCirculationList = value;
    }

    private boolean isShowCirculationList;

    /**
     * 是否显示审批列表
     */
    public boolean getIsShowApprovalList() {
        return isShowApprovalList; 
    }

    public void setIsShowApprovalList(boolean value) {
         isShowApprovalList = value;
    }

    private boolean isShowApprovalList;

    /**
     * 是否显示评论列表
     */
    public boolean getIsShowCommentList() {
        return isShowCommentList; 
    }

    public void setIsShowCommentList(boolean value) {
         isShowCommentList = value;
    }

    private boolean isShowCommentList;

    /**
     * 结束节点类型(加，减)
     */
    public String getNodeOutType() {
        return nodeOutType; 
    }

    public void setNodeOutType(String value) {
         nodeOutType = value;
    }

    /**
     * Kept as a string; nothing here limits it to the two kinds named in the doc comment.
     */
    private String nodeOutType;

    /**
     * Held as a String, so no numeric parsing or range check happens in this class.
     */
    private String procTimeLimit;

    /**
     * Plain string stored as given, with no doc comment and no check.
     */
    private String procInfoType;

    public String getProcTimeLimit() {
        return procTimeLimit;
    }

    public void setProcTimeLimit(String procTimeLimit) {
        this.procTimeLimit = procTimeLimit;
    }

    public String getProcInfoType() {
        return procInfoType;
    }

    public void setProcInfoType(String procInfoType) {
        this.procInfoType = procInfoType;
    }

}
