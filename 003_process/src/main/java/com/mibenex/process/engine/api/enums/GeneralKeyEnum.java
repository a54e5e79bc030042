/*
 * Named configuration keys for workflow behavior, such as auto-approval rules, title editing,
 * handling when no handler is found, and sub-workflow multi-instance settings. Each constant
 * carries a Chinese description, and getByName resolves a key string to its constant. The constant
 * names themselves serve as the keys, because the lookup map is keyed by toString().
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum  GeneralKeyEnum
{
    /**
     * 自定义超时返回结果规则
     */
    ruleTimeoutDateTime("自定义超时返回结果规则Key"),
    /**
     * 审核菜单-流程变量中固定的Key
     */
    processVarApproAction("审核菜单-流程变量中固定的Key"),
    /**
     * 流程变量所有缓存key
     */
    procVarAllCachekey("流程变量所有缓存"),
    /**
     * 与上一节点相同审批人自动通过
     */
    theSameApproverAutoPass("与上一节点相同审批人自动通过"),
    /**
     * 调用Rest接口判断是否要尝试自动审批通过
     */
    restAutoApprove("调用Rest接口判断是否要尝试自动审批通过"),

    /**
     * 调用Rest接口判断是否要尝试自动审批通过的配置
     */
    restAutoApproveParms("调用Rest接口判断是否要尝试自动审批通过的配置"),

    /**
     * 与历史相同审批人时自动通过(不包括驳回)
     */
    theSameHistoryApproverAutoPass("与历史相同审批人时自动通过(不包括驳回)"),

    /**
     * 是否允许修改标题
     */
    isModifyProcInstTitle("是否允许修改标题"),
    /**
     * 当前任务是否为阅式审批
     */
    isReadAutoApproval("是否为阅式审批"),
    /**
     * 找不到处理人时由“流程监管员”承接作为处理人
     */
    isNoUserTransferToMonitor("找不到处理人时由“流程监管员”承接作为处理人"),
    /**
     * 找不到处理人尝试通过流转到下一步
     */
    isNoUserTransferToNextActivity("找不到处理人尝试通过流转到下一步"),

    /**
     * 与历史已正常审批节点
     */
    comeInAgainWhetherAutoApprove("与历史已正常审批节点"),

    isSubWorkflowMultiInst("是否启用子流程多实例"),

    isSubWorkflowUseMainForm("是否启用子流程多实例"),

    subWorkflowMultiInstGenerateType("按什么方式产生多实例"),

    subWorkflowMultiInstFormField("按表单分组字段"),

    subWorkflowWiidRelFormField("关系的子流程实例ID字段"),

    subWorkflowUserIdRelFormField("关联的用户ID字段"),

    isCanRejectToMainWorkflow("是否启用子流程驳回主流程"),

    isOnlyCanRejectToMainWorkflow("是否启用子流程仅能驳回主流程"),



    isDistributeStartGroup("是否启用多实例分组标识"),

    isDistributeEndGroup("启用按多实例分组聚合"),

    isDistributeEndEnd("是否聚合的聚合"),

    rejectDirectBackRecalculateActor("直来直往返回时人员重新计算");





    /**
     * Human-readable description only; it plays no part in lookup.
     */
    private String descript;
    GeneralKeyEnum(String descript){
        this.descript = descript;
    }

    public String getDescript()
    {
        return this.descript;
    }

    /**
     * Keyed by toString(), which is the declared constant name because toString is not overridden
     * here; the map is rebuilt on every call.
     */
    private static HashMap<String, GeneralKeyEnum> getMappings()
    {
        HashMap<String, GeneralKeyEnum> mappings = new HashMap<String, GeneralKeyEnum>();
        for(GeneralKeyEnum item:GeneralKeyEnum.values()){
            mappings.put(item.toString(),item);
        }
        return mappings;
    }


    /**
     * Exact, case-sensitive lookup: "restAutoApprove" gives restAutoApprove, while
     * "RestAutoApprove" or null gives null, where valueOf would throw instead.
     */
    public static GeneralKeyEnum getByName(String value)
    {
        return getMappings().get(value);
    }

}
